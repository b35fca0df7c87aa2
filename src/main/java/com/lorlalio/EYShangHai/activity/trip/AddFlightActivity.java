/*
 * Lets the user add a transport item to a multi-day trip, either by searching a flight or by
 * typing in some other transport. The caller passes the list of days and an optional start day
 * through the extras. The start day pre-fills the inherited outbound and return dates. On the
 * flight tab, confirm runs the inherited query. A found flight opens a result screen, whose result
 * code 1003 is passed back as 1001. On the other tab, three text fields are checked, a day picker
 * is shown, and a TravelBean is added to the chosen days before returning 1001 with the same
 * extras keys.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.find.SearchFlightBaseActivity;
import com.lorlalio.EYShangHai.activity.find.SearchFlightResForAddActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.model.find.Flight;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.lorlalio.EYShangHai.view.TabView;
import com.lorlalio.EYShangHai.view.picker.MinuteSecondPickerPopWin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 添加飞机航班
 */
public class AddFlightActivity extends SearchFlightBaseActivity implements TabView.OnTabReselectedListener, View.OnClickListener {
    private TabView tabView = null;
    // 飞机航班
    private LinearLayout ll_flight;
    /**
     * Free-text transport panel. Which of the two panels is visible decides what the confirm
     * button does in onClick.
     */
    private LinearLayout ll_other_traffic;
    // 飞机航班 start
    // 交通
    private EditText trafficNameET;
    // 出发时间
    private Button departureTimeBtn;
    // 出发地点
    private EditText departurePlaceET;
    // 到达地点
    private EditText arrivalPlaceET;
    // 日多张数->加入到哪天view
    private AddToHowDayView add_to_how_day;

    /**
     * Day list received from the caller. It is handed both to the day picker view and to the
     * flight result screen.
     */
    private ArrayList<EveryDayTravel> allDayTravel;
    /**
     * Expected as yyyyMMdd text. Only its first eight characters are read.
     */
    String startDay;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_flight);

        initToolbar(BaseActivity.StatusBarStyle.NORMAL, true, R.drawable.icon_delete);
        setToolBarTitle("添加交通");

        // initView must run before the tab setup and before add_to_how_day is used at the end of
        // onCreate.
        initView();

        tabView = (TabView) findViewById(R.id.tabs);
        tabView.setTextColor(ResourceUtil.getColors(R.color.black));
        // Tab index 0 is the flight panel and index 1 is the other-transport panel, matching the
        // branches in onSelectTab.
        tabView.setTabs(new String[]{"飞机航班", "其他交通"});
        tabView.setOnTabReselectedListener(this);

        Bundle bundle = getIntent().getExtras();  // 从Intent当中根据key取得value
        // These keys are the ones written by lancherActivityForResult.
        allDayTravel = (ArrayList<EveryDayTravel>) bundle.get("allDayTravel");
        startDay = (String) bundle.get("startDay");

        if (startDay != null && !startDay.equals("")) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // Length above 7 ensures that substring(6, 8) is in range. yyyyMMdd is rebuilt as
                // yyyy-MM-dd for the parser. Extra characters after the eighth are ignored.
                if (startDay.length() > 7) {
                    Date date = simpleDateFormat.parse(startDay.substring(0, 4) + '-' + startDay.substring(4, 6) + '-' + startDay.substring(6, 8));
                    //避免选择日期在当前日期之前
                    if (date.compareTo(DateUtils.getDateWithFormat(new Date(), "yyyyMMdd")) >= 0) {
                        setShowDate(tv_go_time, date);

                        // Works on a copy so the outbound date is not changed. setDate adds two
                        // days, and Date rolls over month ends, so the 30th of a 31-day month
                        // becomes the 1st of the next month.
                        Date backTime = new Date(date.getTime());
                        backTime.setDate(date.getDate() + 2);
                        setShowDate(tv_back_time, backTime);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        add_to_how_day.setAllDayTravel(allDayTravel, true);
    }


    @Override
    public void initView() {
        // Base class setup runs before this class looks up its own views.
        super.initView();

        ll_flight = (LinearLayout) findViewById(R.id.ll_flight);
        ll_other_traffic = (LinearLayout) findViewById(R.id.ll_other_traffic);

        trafficNameET = (EditText) findViewById(R.id.id_traffic_name);
        departurePlaceET = (EditText) findViewById(R.id.id_departure_place);
        arrivalPlaceET = (EditText) findViewById(R.id.id_arrival_place);

        departureTimeBtn = (Button) findViewById(R.id.id_departure_time);
        // Both this button and the confirm button are routed to onClick below.
        departureTimeBtn.setOnClickListener(this);

        findViewById(R.id.btn_confirm).setOnClickListener(this);

        // 日多张数->加入到哪天view
        add_to_how_day = (AddToHowDayView) findViewById(R.id.add_to_how_day);
    }

    @Override
    public void onTabReselected(int position) {
        onSelectTab(position);
    }

    private void onSelectTab(int position) {
        // The flight panel needs no typing, so the keyboard is hidden. The other panel opens the
        // keyboard on the transport name field.
        if (position == 0) {
            ll_flight.setVisibility(View.VISIBLE);
            hideSoftKeyboard();
            ll_other_traffic.setVisibility(View.GONE);
        } else {
            ll_flight.setVisibility(View.GONE);
            ll_other_traffic.setVisibility(View.VISIBLE);
            showSoftKeyboard(trafficNameET);
        }
    }

    @Override
    public void onClick(View view) {
        // Passed to the base class first so that its own clickable views keep working.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_confirm:
                // The same confirm button either searches a flight or adds a free-text item,
                // depending on the visible panel.
                if (ll_flight.getVisibility() == View.VISIBLE) {
                    queryData();
                } else {
                    // 将交通数据加入到行程里
                    showAddToHowDay();
                }
                break;
            case R.id.id_departure_time:
                // 显示 分/秒
                hideSoftKeyboard();
                // The picker starts at 0 and 0 unless the button already shows a time. Otherwise
                // the text is read as two-digit parts around a colon, so "08:30" gives 8 and 30.
                // hasSelTime guards these substring calls.
                int min = 0;
                int sec = 0;
                if (hasSelTime()) {
                    String time = departureTimeBtn.getText().toString();
                    min = Integer.parseInt(time.substring(0, 2));
                    sec = Integer.parseInt(time.substring(3, 5));
                }
                MinuteSecondPickerPopWin pickerPopWin = new MinuteSecondPickerPopWin.Builder(cxt, new MinuteSecondPickerPopWin.OnMinuteSecondPickerListener() {
                    @Override
                    public void onMinuteSecondPickerCompleted(int min, int sec, String data) {
                        // Writes the button text in the colon form that the parser above reads
                        // back when the picker is reopened. The picker's data string is kept in
                        // the tag.
                        departureTimeBtn.setText(ObjectUtils.format2LenStr(min) + ":" + ObjectUtils.format2LenStr(sec));
                        departureTimeBtn.setTag(data);
                    }
                })
                        .textConfirm("确定")
                        .textCancel("取消")
                        .btnTextSize(16)
                        .viewTextSize(18)
                        .minute(min)
                        .second(sec)
                        .build();
                pickerPopWin.showPopWin((Activity) cxt);
                break;
        }
    }

    /**
     * Fields are checked in order, and the first empty one shows a toast and stops. The day picker
     * opens only when all three are filled. The departure time is not required.
     */
    private void showAddToHowDay() {
        final String trafficName = trafficNameET.getText().toString().trim();
        if (trafficName.isEmpty()) {
            showToastMsg("交通工具不能为空~");
            return;
        }
        final String departurePlace = departurePlaceET.getText().toString().trim();
        if (departurePlace.isEmpty()) {
            showToastMsg("出发地不能为空~");
            return;
        }
        final String arrivalPlace = arrivalPlaceET.getText().toString().trim();
        if (arrivalPlace.isEmpty()) {
            showToastMsg("到达地不能为空~");
            return;
        }

        add_to_how_day.show();

        // The fields are read again at confirm time, so edits made while the picker is open are
        // used.
        add_to_how_day.setConfirmAddToHowDayListener(new AddToHowDayView.ConfirmAddToHowDayListener() {
            @Override
            public void confirm(ArrayList<EveryDayTravel> allDayTravels) {
                String trafficName = trafficNameET.getText().toString().trim();
                String departurePlace = departurePlaceET.getText().toString().trim();
                String arrivalPlace = arrivalPlaceET.getText().toString().trim();
                String departureTime = departureTimeBtn.getText().toString().trim();

                // Each checked day is unchecked, expanded and given a new item. finish() does not
                // end the loop, so when several days are checked, each gets the item and the
                // result carries the index of the last one. If no day is checked, nothing is
                // returned and the screen stays open.
                for (int i = 0; i < allDayTravels.size(); i++) {
                    final EveryDayTravel everyDayTravel = allDayTravels.get(i);
                    if (everyDayTravel.isCheck) {
                        everyDayTravel.isCheck = false;
                        everyDayTravel.isExpanded = true;

                        TravelBean travelBean = new TravelBean();
                        // Item type 3 with traffic type 0 is what this screen writes for a
                        // free-text transport entry.
                        travelBean.itemType = 3;
                        travelBean.trafficType = 0;
                        travelBean.trafficName = trafficName;
                        travelBean.departureTime = departureTime;
                        travelBean.departurePlace = departurePlace;
                        travelBean.arrivalPlace = arrivalPlace;
                        everyDayTravel.dayTravel.add(travelBean);

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("allDayTravel", allDayTravels);
                        bundle.putInt("position", i);
                        intent.putExtras(bundle);
                        AddFlightActivity.this.setResult(1001, intent);
                        AddFlightActivity.this.finish();
                    }
                }
            }
        });

    }

    @Override
    public void onGetResponseHasFlight(Flight bean) {
        // Opens the flight result screen with the current day list. Its answer returns through
        // onActivityResult.
        SearchFlightResForAddActivity.lancherActivityForResult(cxt, allDayTravel, bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 用来接收回传值的方法
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            Bundle bundle = data.getExtras();
            // Only result code 1003 is handled, and other codes are ignored. The updated list and
            // position are forwarded under the same keys and code 1001 as the free-text path, so
            // the caller handles both paths the same way.
            switch (resultCode) {
                case 1003:
                    ArrayList<EveryDayTravel> newAllDayTravel = (ArrayList<EveryDayTravel>) bundle.get("allDayTravel");
                    int position = bundle.getInt("position");
                    //传递数据给前一个页面
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putSerializable("allDayTravel", newAllDayTravel);
                    b.putInt("position", position);
                    intent.putExtras(b);
                    AddFlightActivity.this.setResult(1001, intent);
                    AddFlightActivity.this.finish();
                    break;
            }
        }
    }

    /**
     * True only for non-empty text that contains a colon and has at least five characters. This is
     * exactly what the "mm:ss" parsing in onClick needs.
     */
    public boolean hasSelTime() {
        String time = departureTimeBtn.getText().toString();
        return StringUtils.isNotEmpty(time) && time.contains(":") && time.length() >= 5;
    }

    /**
     * Writes the extras read in onCreate and starts the screen with request code 0. The context is
     * cast to BaseActivity, so any other context type throws ClassCastException.
     */
    public static void lancherActivityForResult(Context context, ArrayList<EveryDayTravel> allDayTravel, String startDay) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("allDayTravel", allDayTravel);
        bundle.putString("startDay", startDay);
        IntentUtil.intentForResult((BaseActivity) context, AddFlightActivity.class, 0, bundle);
    }
}
