/*
 * Drives a flight search form: initView wires the views and seeds defaults (departure today,
 * return two days later, the first cabin option selected, passenger counters), and onClick routes
 * taps to airport picking, swapping origin and destination, date pickers, cabin choice and
 * passenger counts. The form's state lives in the views themselves: the city TextViews carry an
 * AirportBean tag, the date TextViews carry a Date tag, and the cabin is read back from whichever
 * icon holds the shared selected drawable. queryData checks the form. If either city lacks an
 * AirportBean tag, it first fetches the CN and JP airport lists through requestAirport to resolve
 * the tags by city name, and that path calls queryData again once both are found. A successful
 * search builds a Flight and passes it to onGetResponseHasFlight, which subclasses override; the
 * base version does nothing.
 */
package com.lorlalio.EYShangHai.activity.find;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.SelectAirportActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.AirportBeanResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.model.find.Cabinclass;
import com.lorlalio.EYShangHai.model.find.Flight;
import com.lorlalio.EYShangHai.model.find.SearchAirResAllModel;
import com.lorlalio.EYShangHai.model.find.SearchFlightParam;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.DatePickerPopWin;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFlightBaseActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request codes tell onActivityResult which city TextView receives the airport picked in
     * SelectAirportActivity.
     */
    private static final int START_CITY_REQUEST_CODE = 1000;
    private static final int END_CITY_REQUEST_CODE = 1001;

    /**
     * Passenger bounds: adults stay within 1..8 and children within 0..8; the child floor of 0 is
     * written directly in onClick.
     */
    private static final int adultMax = 8;
    private static final int adultMin = 1;
    private static final int childMax = 8;

    // 往返和单程
    public RadioGroup radioGroup = null;
    // 切换按钮/起飞城市/到达城市
    public LinearLayout ll_switch;
    public ImageView iv_swich_back;
    public TextView tv_flight_start_city, tv_flight_end_city;
    // 去程时间/回程时间
    public TextView tv_go_time, tv_back_time;
    // 经济舱/商务舱/头等舱 选择按钮（默认经济舱）
    public LinearLayout ll_flight_class_type_1, ll_flight_class_type_2, ll_flight_class_type_3;
    public ImageView iv_flight_class_type_1, iv_flight_class_type_2, iv_flight_class_type_3;
    /**
     * One Drawable instance is put on the selected cabin icon. getCabinclass finds the selection
     * by comparing each icon's drawable with this object, so a selected icon must get this
     * instance, not a freshly loaded copy of the resource.
     */
    private Drawable cabinclassSelImg = null;
    // 成人和儿童
    public TextView tv_adult, tv_child, adultValueTV, childValueTV;
    public ImageView iv_adult_reduce, iv_child_reduce;

    /**
     * Must run after the layout is set, because it looks up views. It must also run before any
     * click or queryData, because those read the tags set here.
     */
    public void initView() {

        //--------------------------------------------------------------------
        cabinclassSelImg = ResourceUtil.getDrawables(R.drawable.flight_select_press);

        radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);

        ll_switch = (LinearLayout) this.findViewById(R.id.ll_switch);
        ll_switch.setOnClickListener(this);
        iv_swich_back = (ImageView) this.findViewById(R.id.iv_switch_back);

        tv_flight_start_city = (TextView) this.findViewById(R.id.tv_flight_start_city);
        tv_flight_start_city.setOnClickListener(this);
        tv_flight_end_city = (TextView) this.findViewById(R.id.tv_flight_end_city);
        tv_flight_end_city.setOnClickListener(this);

        //------// 时间
        java.util.Date date = new java.util.Date();

        tv_go_time = (TextView) this.findViewById(R.id.tv_go_time);
        tv_go_time.setOnClickListener(this);
        // setShowDate stores the Date as the view's tag. tv_go_time's tag later serves as the
        // lower bound for the return-date picker.
        setShowDate(tv_go_time, DateUtils.getDateWithFormat(date, "yyyyMMdd"));
        // 返程时间 = 现在时间+2天
        date.setDate(date.getDate() + 2);
        tv_back_time = (TextView) this.findViewById(R.id.tv_back_time);
        tv_back_time.setOnClickListener(this);
        setShowDate(tv_back_time, DateUtils.getDateWithFormat(date, "yyyyMMdd"));

        //---当前航班舱位
        ll_flight_class_type_1 = (LinearLayout) this.findViewById(R.id.ll_flight_class_type_1);
        ll_flight_class_type_1.setOnClickListener(this);
        iv_flight_class_type_1 = (ImageView) this.findViewById(R.id.iv_flight_class_type_1);
        // Economy is preselected. This matches the first branch of getCabinclass.
        iv_flight_class_type_1.setImageDrawable(cabinclassSelImg);

        ll_flight_class_type_2 = (LinearLayout) this.findViewById(R.id.ll_flight_class_type_2);
        ll_flight_class_type_2.setOnClickListener(this);
        iv_flight_class_type_2 = (ImageView) this.findViewById(R.id.iv_flight_class_type_2);

        ll_flight_class_type_3 = (LinearLayout) this.findViewById(R.id.ll_flight_class_type_3);
        ll_flight_class_type_3.setOnClickListener(this);
        iv_flight_class_type_3 = (ImageView) this.findViewById(R.id.iv_flight_class_type_3);

        //------// 成人
        tv_adult = (TextView) this.findViewById(R.id.tv_adult);
        tv_adult.setOnClickListener(this);
        adultValueTV = (TextView) this.findViewById(R.id.tv_adult_value);
        adultValueTV.setOnClickListener(this);
        // tv_adult_people1 adds an adult, while tv_adult_people2 adds a child (see onClick).
        this.findViewById(R.id.tv_adult_people1).setOnClickListener(this);
        this.findViewById(R.id.tv_adult_people2).setOnClickListener(this);
        iv_adult_reduce = (ImageView) this.findViewById(R.id.iv_adult_reduce);
        iv_adult_reduce.setOnClickListener(this);


        tv_child = (TextView) this.findViewById(R.id.tv_child);
        tv_child.setOnClickListener(this);
        childValueTV = (TextView) this.findViewById(R.id.tv_child_value);
        childValueTV.setOnClickListener(this);
        iv_child_reduce = (ImageView) this.findViewById(R.id.iv_child_reduce);
        iv_child_reduce.setOnClickListener(this);
    }

    /**
     * 设置当前舱位类型
     */
    private void setFlightClass(int tag) {
        // Resets all three icons to unselected, then marks the one matching the tapped layout id,
        // so at most one icon holds cabinclassSelImg. An unknown id leaves none selected, and
        // getCabinclass then falls through to first class.
        iv_flight_class_type_1.setImageResource(R.drawable.flight_select_unpress);
        iv_flight_class_type_2.setImageResource(R.drawable.flight_select_unpress);
        iv_flight_class_type_3.setImageResource(R.drawable.flight_select_unpress);
        switch (tag) {
            case R.id.ll_flight_class_type_1:
                iv_flight_class_type_1.setImageDrawable(cabinclassSelImg);
                break;
            case R.id.ll_flight_class_type_2:
                iv_flight_class_type_2.setImageDrawable(cabinclassSelImg);
                break;
            case R.id.ll_flight_class_type_3:
                iv_flight_class_type_3.setImageDrawable(cabinclassSelImg);
                break;
            default:
                break;
        }
    }

    private void switchText() {
        // Swaps the shown names and also the AirportBean tags, so a later search sends the swapped
        // airport keys; a tag that is still null is swapped as null.
        String startText = tv_flight_start_city.getText().toString();
        String endText = tv_flight_end_city.getText().toString();
        tv_flight_start_city.setText(endText);
        tv_flight_end_city.setText(startText);

        AirportBeanResponse.AirportBean tempBean = (AirportBeanResponse.AirportBean) tv_flight_start_city.getTag();
        tv_flight_start_city.setTag(tv_flight_end_city.getTag());
        tv_flight_end_city.setTag(tempBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled picker leaves the city unchanged. The chosen
        // airport comes back in the "KEY_SEL_CITY" extra.
        if (resultCode == -1) {
            if (requestCode == START_CITY_REQUEST_CODE) {
                AirportBeanResponse.AirportBean bean = (AirportBeanResponse.AirportBean) data.getSerializableExtra("KEY_SEL_CITY");
                tv_flight_start_city.setText(bean.getCityName());
                // queryData reads this tag to get the airport's third-party key.
                tv_flight_start_city.setTag(bean);
            } else if (requestCode == END_CITY_REQUEST_CODE) {
                AirportBeanResponse.AirportBean bean = (AirportBeanResponse.AirportBean) data.getSerializableExtra("KEY_SEL_CITY");
                tv_flight_end_city.setText(bean.getCityName());
                tv_flight_end_city.setTag(bean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_flight_start_city:
                //起飞城市
            {
                Intent intent = new Intent(this, SelectAirportActivity.class);
                startActivityForResult(intent, START_CITY_REQUEST_CODE);
            }
            break;
            case R.id.ll_switch:
                //切换起点与终点城市
                switchText();
                break;
            case R.id.tv_flight_end_city:
                //终点城市
            {
                Intent intent = new Intent(this, SelectAirportActivity.class);
                startActivityForResult(intent, END_CITY_REQUEST_CODE);
            }
            break;
            case R.id.tv_go_time:
                //去程时间
                selDate(tv_go_time, DateUtils.getDateWithFormat(new java.util.Date(), "yyyyMMdd"));
                break;
            case R.id.tv_back_time:
                //（机票）回程时间
            {
                // The earliest return allowed is the current departure date, held in tv_go_time's
                // tag.
                Date minDate = (Date) tv_go_time.getTag();
                selDate(tv_back_time, minDate);
            }
            break;
            case R.id.ll_flight_class_type_1:
                //经济舱
                setFlightClass(R.id.ll_flight_class_type_1);
                break;
            case R.id.ll_flight_class_type_2:
                //商务舱
                setFlightClass(R.id.ll_flight_class_type_2);
                break;
            case R.id.ll_flight_class_type_3:
                //头等舱
                setFlightClass(R.id.ll_flight_class_type_3);
                break;
            case R.id.tv_adult:
            case R.id.tv_adult_value:
            case R.id.tv_adult_people1: {
                // The count exists only as the displayed text, so it is parsed on each tap. At 7 a
                // tap shows 8; at 8 the toast appears and the value stays.
                int adultNum = Integer.parseInt(adultValueTV.getText().toString());
                if (adultNum < adultMax) {
                    adultValueTV.setText("" + (++adultNum));
                } else {
                    showToastMsg("人数超上限啦");
                }
            }
            break;
            case R.id.iv_adult_reduce:
                // Never drops below one adult.
                int adultNum = Integer.parseInt(adultValueTV.getText().toString());
                if (adultNum > adultMin) {
                    adultValueTV.setText("" + (--adultNum));
                }
                break;
            case R.id.tv_child:
            case R.id.tv_child_value:
            case R.id.tv_adult_people2: {
                int childNum = Integer.parseInt(childValueTV.getText().toString());
                if (childNum < childMax) {
                    childValueTV.setText("" + (++childNum));
                } else {
                    showToastMsg("人数超上限啦");
                }
            }
            break;
            case R.id.iv_child_reduce:
                int childNum = Integer.parseInt(childValueTV.getText().toString());
                // Children can go down to zero but not below.
                if (childNum > 0) {
                    childValueTV.setText("" + (--childNum));
                }
                break;
        }
    }

    /**
     * 往返和单程的点击切换
     *
     * @param group     父容器
     * @param checkedId 改变后的id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // tag_btn_type_1 hides the return date and tag_btn_type_2 shows it. A hidden date keeps
        // its tag, but queryData sends it only when tag_btn_type_2 is checked.
        if (group.getId() == R.id.radioGroup) {
            switch (checkedId) {
                case R.id.tag_btn_type_1: {
                    tv_back_time.setVisibility(View.GONE);
                }
                break;
                case R.id.tag_btn_type_2: {
                    tv_back_time.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * 选择显示日期/时间
     *
     * @param showTV 显示日期/时间的TextView控件
     * @param minDate 最小日期
     */
    public void selDate(final TextView showTV, final Date minDate) {
        // The picker reports a "yyyy-MM-dd" string, which is parsed back to a Date and checked
        // against minDate before it is stored.
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                Date dateNow = DateUtils.parseDate(dateDesc, "yyyy-MM-dd");
                // Departure branch: rejects dates before minDate. On acceptance, if the stored
                // return date is now earlier, it is moved to departure plus two days. For example,
                // with the return on the 10th, picking a departure on the 12th moves the return to
                // the 14th; a return equal to the departure is kept.
                if (showTV.equals(tv_go_time)) {
                    if (dateNow.compareTo(minDate) < 0) {
                        showToastMsg("不能选择已经过去的日期!");
                    } else {
                        setShowDate(showTV, dateNow);
                        Date tempBackDate = (Date) tv_back_time.getTag();
                        if (tempBackDate.compareTo(dateNow) < 0) {
                            Date date = (Date) dateNow.clone();
                            date.setDate(dateNow.getDate() + 2);
                            setShowDate(tv_back_time, date);
                        }
                    }
                } else {
                    // Return branch: rejects any date before the departure passed in as minDate.
                    if (dateNow.compareTo(minDate) < 0) {
                        showToastMsg("返回日期不能小于出发日期!");
                    } else {
                        setShowDate(showTV, dateNow);
                    }
                }
            }
        }).textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(18) // pick view text size
                .minYear(DateUtils.formatYear(minDate)) // min year in loop
                .maxYear(2550) // max year in loop
                .dateChose(DateUtils.formatDate((Date) showTV.getTag(), "yyyy-MM-dd")) // date chose when init popwindow
                .build();
        pickerPopWin.showPopWin(this);
    }

    /**
     * 设置显示的日期
     *
     * @param showTV 第一个参数TextView
     * @param date   第二个参数日期
     */
    public void setShowDate(TextView showTV, Date date) {
        // The tag carries the real Date read by selDate and queryData; the text, month/day plus a
        // weekday description, is for display only.
        showTV.setTag(date);
        showTV.setText(DateUtils.formatDate(date, "MM月dd日") + " " + DateUtils.getWeekOfDateDesc(date));
    }

    /**
     * 获取当前的舱位服务类型
     */
    private String getCabinclass() {
        // If the first icon is selected the result is economy; otherwise, if the second is
        // selected, business; otherwise first class.
        return iv_flight_class_type_1.getDrawable().equals(cabinclassSelImg)
                ? Cabinclass.getCabinclassStr(Cabinclass.CabinclassEconomy.ordinal())
                : iv_flight_class_type_2.getDrawable().equals(cabinclassSelImg)
                ? Cabinclass.getCabinclassStr(Cabinclass.CabinclassBusiness.ordinal())
                : Cabinclass.getCabinclassStr(Cabinclass.CabinclassFirst.ordinal());
    }

    /**
     * Hook called only after a 200 response with non-empty itineraries, after the progress dialog
     * is hidden. Subclasses override it to show results.
     */
    public void onGetResponseHasFlight(Flight flight) {

    }


    public void queryData() {

        if (isNetworkOk(true)) {
            //  出发城市  和  到达城市不能一样
            if (tv_flight_start_city.getText().toString().equals(tv_flight_end_city.getText().toString())) {
                showToastMsg("出发城市和到达城市不能相同哦");
            } else if (ObjectUtils.isNull(tv_flight_start_city.getTag()) || ObjectUtils.isNull(tv_flight_end_city.getTag())) {
                requestAirport("CN", MainUrl.CODE_GET_AIRPORT_CITY_CN);
                requestAirport("JP", MainUrl.CODE_GET_AIRPORT_CITY_JP);
            } else {
                if (isNetworkOk(true)) {
                    showProgressDialog();
                    SearchFlightParam param = new SearchFlightParam();
                    param.originplace = ((AirportBeanResponse.AirportBean) tv_flight_start_city.getTag()).getThirdPartyKey();
                    param.destinationplace = ((AirportBeanResponse.AirportBean) tv_flight_end_city.getTag()).getThirdPartyKey();
                    param.outbounddate = DateUtils.formatDate((Date) tv_go_time.getTag(), "yyyy-MM-dd");
                    // A return date is sent only for a round trip.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.tag_btn_type_2) {
                        param.inbounddate = DateUtils.formatDate((Date) tv_back_time.getTag(), "yyyy-MM-dd");
                    }
                    param.adults = adultValueTV.getText().toString();
                    param.children = childValueTV.getText().toString();
                    // Infants are always sent as "0".
                    param.infants = "0";
                    param.cabinclass = getCabinclass();


                    HttpLoaderJson.post("http://203.0.113.10/api/flight/fetch", param,
                            SearchAirResAllModel.class,
                            10000,
                            new HttpLoader.ResponseListener() {
                                @Override
                                public void onGetResponseSuccess(int requestCode, RBResponse response) {

                                    SearchAirResAllModel searchAirResAllModel = (SearchAirResAllModel) response;
                                    // A 200 response with no itineraries shows a "no flights"
                                    // toast. Any other code goes to the shared error handler with
                                    // a null error.
                                    if (searchAirResAllModel.getCode() == 200) {
                                        if (searchAirResAllModel.data == null || !ObjectUtils.isNotEmpty(searchAirResAllModel.data.itineraries)) {
                                            hideProgressDialog();
                                            showToastMsg("没有查到航班,请稍后再试");
                                        } else {
                                            Flight flight = new Flight();
                                            // The Flight is built from the response plus the
                                            // displayed city names.
                                            flight.ini(searchAirResAllModel,tv_flight_start_city.getText().toString(), tv_flight_end_city.getText().toString());
                                            hideProgressDialog();
                                            onGetResponseHasFlight(flight);
                                        }
                                    } else {
                                        hideProgressDialog();
                                        Util.onGetResponseError(cxt, requestCode, null);
                                    }
                                }

                                @Override
                                public void onGetResponseError(int requestCode, VolleyError error) {
                                    hideProgressDialog();
                                    Util.onGetResponseError(cxt, requestCode, error);
                                }
                            });
                }
            }
        }
    }

    /**
     * cnOrJp becomes the countryId query parameter. The callback acts only while a city tag is
     * still missing, so if the first list resolves both cities, the second list's response is
     * ignored.
     */
    private void requestAirport(final String cnOrJp, int requestCode) {
        Map<String, String> params = new HashMap<>();
        params.put("countryId", cnOrJp);
        HttpLoader.get("http://203.0.113.10/api/ggapp/comm/getAirport", params, AirportBeanResponse.class,
                requestCode, new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse response) {
                        if (!ObjectUtils.isNotNull(tv_flight_start_city.getTag()) || !ObjectUtils.isNotNull(tv_flight_end_city.getTag())) {
                            AirportBeanResponse airportBeanResponse = (AirportBeanResponse) response;
                            if (airportBeanResponse.getCode() == 200) {
                                List<AirportBeanResponse.AirportBean> cnAirports;
                                if (airportBeanResponse.getData() != null) {
                                    cnAirports = airportBeanResponse.getData();
                                    // Matches on exact city name. A bean matching the origin is
                                    // never checked against the destination, and a later match
                                    // overwrites an earlier one.
                                    for (AirportBeanResponse.AirportBean airportBean : cnAirports) {
                                        if (airportBean.getCityName().equals(tv_flight_start_city.getText().toString())) {
                                            tv_flight_start_city.setTag(airportBean);
                                        } else if (airportBean.getCityName().equals(tv_flight_end_city.getText().toString())) {
                                            tv_flight_end_city.setTag(airportBean);
                                        }
                                    }
                                    // Goes back into queryData only when both tags are resolved.
                                    // If either city is absent from this list, this response
                                    // starts no search and shows no message.
                                    if (ObjectUtils.isNotNull(tv_flight_start_city.getTag()) && ObjectUtils.isNotNull(tv_flight_end_city.getTag())) {
                                        queryData();
                                    }
                                }
                            } else {
                                showToastMsg("" + airportBeanResponse.getError());
                            }
                        }
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        hideProgressDialog();
                        // Network failures are reported through the shared handler.
                        Util.onGetResponseError(cxt, requestCode, error);
                    }
                });
    }
}
