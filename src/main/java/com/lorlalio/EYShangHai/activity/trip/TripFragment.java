/*
 * A home screen fragment lists recommended trips in a paged pull-to-refresh list and, through a
 * list header, collects the city, start date and day count for a new trip. Lazy loading first
 * calls initData, which resets the list and city selection and requests the first page; onRefresh
 * and onLoadMore reuse the same request with the shared start offset. Header taps open a city
 * picker activity, a date popup or a day-count popup, and the next button posts a create request
 * built from the stored days, date and selectedCity. onActivityResult receives the chosen cities
 * and updated like and read counts from opened trips.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.trip.adapter.TripHomeAdapter;
import com.lorlalio.EYShangHai.application.AppApplication;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.base.BaseLazyLoadFragment;
import com.lorlalio.EYShangHai.bean.CreateTripResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.TripResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.request.CreateTripRequest;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.view.DatePickerPopWin;
import com.lorlalio.EYShangHai.view.SinglePickerPopWin;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripFragment extends BaseLazyLoadFragment implements View.OnClickListener, XListView.IXListViewListener {

    private TextView select_address;
    private TextView select_dates;
    private TextView select_days = null;
    private BaseActivity mActivity = null;
    private XListView xListView = null;
    private TripHomeAdapter mAdapter = null;

    /**
     * Cities returned by the address picker; sent back to that picker as its current selection and
     * turned into the create request's codes and names.
     */
    private ArrayList<AreaBean> selectedCity = null;

    private ArrayList<TripBean> trips = null;

    /**
     * Chosen trip length; 0 means nothing picked yet, which blocks the next button and makes the
     * day picker open on 3.
     */
    private int days = 0;

    /**
     * Paging offset sent as the start parameter; it grows by each page's size and is reset to 0
     * only by onRefresh.
     */
    private int start = 0;

    private int length = 10;

    /**
     * Start date text in the format returned by DateUtils.getDate; creatTripRequest strips its
     * dashes to form startDay.
     */
    private String date = "";

    @Override
    protected int inflateViewResId() {
        return R.layout.fragment_trip;
    }

    @Override
    public void initView(View view) {
        // The header must be added before setAdapter because it is inserted with addHeaderView on
        // the same list.
        mActivity = (BaseActivity) getActivity();
        xListView = (XListView) view.findViewById(R.id.x_list_view);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        addHeaderView();
        mAdapter = new TripHomeAdapter(mActivity, trips);
        xListView.setAdapter(mAdapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isNetworkOk(true)) {
                    return;
                }

                // the first two rows are list headers
                if (position >= 2) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tripBean", trips.get(position - 2));
                    Intent intent = new Intent(mActivity, TripWebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void addHeaderView()
    {
        View v = View.inflate(mActivity, R.layout.fragment_trip_header, null);
        select_address = (TextView) v.findViewById(R.id.select_address);
        select_dates = (TextView) v.findViewById(R.id.select_dates);
        select_days = (TextView) v.findViewById(R.id.select_days);
        select_days.setOnClickListener(this);

        // The label's tag keeps the date as a Date so selectDate can reopen the popup on the
        // current choice; the text and the date field keep the formatted form.
        Date date = new Date();
        this.date = "" + DateUtils.getDate(date);
        select_dates.setText(this.date);
        select_dates.setTag(date);

        select_days.setText("天数");

        v.findViewById(R.id.ll_select_address).setOnClickListener(this);
        v.findViewById(R.id.ll_select_date).setOnClickListener(this);
        v.findViewById(R.id.next).setOnClickListener(this);
        xListView.addHeaderView(v);
    }

    @Override
    protected void onLazyLoad() {
        initData();
    }

    /**
     * Runs on lazy load, creating the lists that the adapter, the paging callback and
     * creatTripRequest all read.
     */
    private void initData() {
        trips = new ArrayList<TripBean>();

        selectedCity = new ArrayList<AreaBean>();
        mAdapter.upDataView(trips);

        select_address.setText("上海");
        requestRecommedTrip();
    }

    /**
     * Requests one page of recommended trips using start and length plus the stored user id; every
     * outcome stops the list's refresh and load-more spinners, including the no-network path.
     */
    private void requestRecommedTrip() {
        if (!isNetworkOk(true)) {
            xListView.stopLoadMore();
            xListView.stopRefresh();
        } else {
            String userId = AppApplication.getInstance().SP.getString("user_id", "");
            Map<String, String> map = new HashMap<String, String>();
            map.put("start", start + "");
            map.put("length", length + "");
            map.put("userId", userId);
            HttpLoader.get("http://203.0.113.10/api/ggapp/travel/getRecommendTravels", map, TripResponse.class, 12200, false,
                HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse response) {
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                        TripResponse tripResponse = (TripResponse) response;
                        if (tripResponse.getCode()==200) {
                            List<TripBean> tripBeans = tripResponse.getData();
                            if (tripBeans ==null || tripBeans.isEmpty()) {
                                showToast("暂无更多数据");
                            } else {
                                // A zero offset means a first load or refresh, so the old rows are
                                // dropped before the new page is appended.
                                if (start == 0) {
                                    trips.clear();
                                }
                                trips.addAll(tripBeans);
                                mAdapter.upDataView(trips);
                                // Advancing by the returned count keeps paging aligned: a first
                                // page of 10 trips moves start to 10, and the next load-more asks
                                // from 10.
                                start += tripBeans.size();
                            }
                        } else {
                            showToast("请求失败:" + tripResponse.getError());
                        }
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                        showToast("请求失败");
                    }
                });
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches header taps; all of them register this fragment as listener in addHeaderView.
        switch (v.getId()) {
            case R.id.select_days:
                selectDays();
                break;
            case R.id.ll_select_address:
                Intent intent = new Intent(mActivity, SelectAddressActivity.class);
                intent.putExtra("areas", selectedCity);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_select_date:
                selectDate();
                break;
            case R.id.next:
                // Creating a trip needs a logged-in user and a picked day count, checked in that
                // order before any network call.
                if (!mActivity.isLogin()) {
                    mActivity.loginDialog();
                    return;
                }

                if (days==0) {
                    showToast("请选择天数~");
                    return;
                }

                creatTripRequest();
                break;
            default:
                break;
        }

    }

    /**
     * Builds the create request from the selected cities, days and date, shows a progress dialog,
     * and opens the created trip only when the response code is 200 and carries a trip.
     */
    private void creatTripRequest()
    {
        if (isNetworkOk(true)) {
            CreateTripRequest createTripRequest = new CreateTripRequest();
            StringBuffer sbCode = new StringBuffer();
            StringBuffer sbCity = new StringBuffer();

            // Each city adds its code followed by a semicolon and its name followed by an
            // enumeration comma, so every entry, including the last, ends with its separator.
            for (AreaBean areaBean : selectedCity) {
                sbCode.append(areaBean.symbolAreaStr + ";");
                sbCity.append(areaBean.cityName  + "、");
            }

            createTripRequest.destinationCode = sbCode.substring(0,sbCode.length()).toString();
            createTripRequest.destinationName = sbCity.substring(0,sbCity.length()).toString();
            createTripRequest.travelName = "上海之游";
            createTripRequest.travelDay = days;
            // Removing dashes from the date text, for example 2020-01-05 becoming 20200105, gives
            // the compact startDay form.
            createTripRequest.startDay = new String(date).replace("-","");
            createTripRequest.userId = mActivity.getUserId_2();

            showProgressDialog();

            HttpLoaderJson.post("http://203.0.113.10/api/ggapp/travel/me/createMaster", createTripRequest, CreateTripResponse.class, MainUrl.CODE_POST_CREATE_UPDATE_TRIP, new HttpLoader.ResponseListener() {
                @Override
                public void onGetResponseSuccess(int requestCode, RBResponse response) {
                    hideProgressDialog();
                    // Only a CreateTripResponse for request code CODE_POST_CREATE_UPDATE_TRIP opens the created trip;
                    // anything else shows the failure toast.
                    if (requestCode == MainUrl.CODE_POST_CREATE_UPDATE_TRIP && response instanceof CreateTripResponse) {
                        CreateTripResponse travelBySeqResponse = (CreateTripResponse) response;
                        TripBean tripBean = travelBySeqResponse.data;
                        if (travelBySeqResponse.getCode() == 200 && tripBean != null) {
                            TripActivity_copy.lancherActivity(mActivity, tripBean);
                        } else {
                            showToast("请求错误:" + travelBySeqResponse.getCode());
                        }
                    } else {
                        showToast("行程创建失败,请稍候再试");
                    }
                }

                @Override
                public void onGetResponseError(int requestCode, VolleyError error) {
                    hideProgressDialog();
                    showToast("行程创建失败,请稍候再试");
                }
            }, false);
        }
    }


    /**
     * Opens a number picker from 1 to 100 and stores the picked count in days and in the header
     * label.
     */
    private void selectDays()
    {
        int chosenDays;
        if (days ==0) {
            chosenDays=3;
        } else {
            chosenDays = days;
        }
        // The builder gets chosenDays minus one as its initial choice, so an unset count of 0
        // opens with "2".
        SinglePickerPopWin pickerPopWin1 = new SinglePickerPopWin.Builder(mActivity, new SinglePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int dayCount) {
                days = dayCount;
                select_days.setText(days +"天");
            }
        }).textConfirm("确定") // text of confirm button
            .textCancel("取消") // text of cancel button
            .btnTextSize(16) // button text size
            .viewTextSize(18) // pick view text size
            .minYear(1) // min value in loop
            .maxYear(100) // max value in loop
            .dateChose("" + (chosenDays-1)) // value chosen when the popup opens
            .build();
        pickerPopWin1.showPopWin(mActivity);
    }

    private void selectDate() {
        DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(mActivity, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                // Adding one day to the picked date's midnight allows today: for today, midnight
                // plus 24 hours is still later than now, while any earlier date falls below now
                // and is rejected.
                long time = DateUtils.strtoDate(dateDesc + " 00:00:00").getTime() + 24 * 3600 * 1000;
                if (time < new Date().getTime()) {
                    showToast("不能选择已经过去的日期!");
                } else {
                    date = dateDesc;
                    select_dates.setText(dateDesc);
                    // Subtracting the added day stores the picked date's midnight as the tag for
                    // the next time the popup opens.
                    select_dates.setTag(new Date(time -24 * 3600 * 1000));
                }
            }
        }).textConfirm("确定").textCancel("取消").btnTextSize(16).viewTextSize(18).minYear(1970).maxYear(2550)
                .dateChose(DateUtils.getDate((Date)select_dates.getTag())).build();
        pickerPopWin.showPopWin(mActivity);
    }


    @Override
    public void onRefresh() {
        // Resetting the offset makes the success callback clear the list before adding the fresh
        // first page.
        start = 0;
        requestRecommedTrip();
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current offset, so the page after the rows already shown is
        // requested.
        requestRecommedTrip();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code, not request code, tells the sources apart, since both the city picker and
        // the trip page are started with request code 0.
        if (data!=null) {
            switch (resultCode) {
                // City picker result: the cities are joined with a trailing separator, and the
                // last character is cut off before display.
                case 1999:
                    selectedCity = (ArrayList<AreaBean>) data.getSerializableExtra("selected_citys");
                    StringBuffer sb = new StringBuffer();
                    for (AreaBean cityInfo : selectedCity) {
                        sb.append(cityInfo.getCityName() + "、");
                    }
                    select_address.setText(sb.substring(0,sb.length()-1));
                    break;
                // Trip page result: the returned trip is matched by seq, and only its like count,
                // read count and like state are copied into the listed trip before the adapter is
                // refreshed.
                case 2000:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        TripBean tripBean = (TripBean) bundle.getSerializable("tripBean");
                        if (tripBean != null) {
                            for (TripBean bean : trips) {
                                if (tripBean.getSeq() == bean.getSeq()) {
                                    bean.setLikeCnt(tripBean.getLikeCnt());
                                    bean.setReadCnt(tripBean.getReadCnt());
                                    bean.setIsLike(tripBean.getIsLike());
                                    mAdapter.upDataView(trips);
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }
}
