/*
 * Lets the user turn one timeline item of a trip into an "other traffic" entry with a vehicle
 * name, departure and arrival places, and a departure time. It receives the whole multi-day list
 * and the item to edit, and fills the form from that item. On confirm it finds the item by seq
 * inside the list, rewrites it, and returns the full list with the index of the day that holds it.
 * The departure time comes from a minute/second picker and is kept as the button's text.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.lorlalio.EYShangHai.view.picker.MinuteSecondPickerPopWin;

import java.util.ArrayList;

/**
 * @ClassName: OtherTrafficActivity
 * @Description: 其他交通
 */
public class OtherTrafficActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Every day of the trip; the matching item is changed in place within it, and the whole list
     * is sent back as the result.
     */
    private  ArrayList<EveryDayTravel> allDayTravel;
    /**
     * The item to edit; its fields prefill the form, and only its seq links it back to the
     * matching entry in allDayTravel.
     */
    private TravelBean travelBean;

    private EditText trafficNameET;
    private EditText departurePlaceET;
    private EditText arrivalPlaceET;
    private Button departureTimeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_traffic);

        initToolbar();
        setToolBarTitle("其他交通");

        Bundle extras = getIntent().getExtras();
        allDayTravel = (ArrayList<EveryDayTravel>) extras.getSerializable("allDayTravel");
        travelBean = (TravelBean) extras.getSerializable("travelBean");
        initView();
    }

    private void initView() {
        trafficNameET = (EditText) findViewById(R.id.id_traffic_name);
        departurePlaceET = (EditText) findViewById(R.id.id_departure_place);
        arrivalPlaceET = (EditText) findViewById(R.id.id_arrival_place);
        departureTimeBtn = (Button) findViewById(R.id.id_departure_time);
        departureTimeBtn.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        trafficNameET.setText(travelBean.trafficName);
        departurePlaceET.setText(travelBean.departurePlace);
        arrivalPlaceET.setText(travelBean.arrivalPlace);
        // A null or empty time leaves the button with its layout text.
        if(travelBean.departureTime != null && !travelBean.departureTime.isEmpty()){
            departureTimeBtn.setText(travelBean.departureTime);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_departure_time:
                hideSoftKeyboard();
                int minute = 0;
                int second = 0;
                // The picker opens on the current value when the button already shows a time: for
                // "07:30" the substrings give minute 7 and second 30; otherwise it starts at 0 and
                // 0.
                if (hasSelTime()) {
                    String time = departureTimeBtn.getText().toString();
                    minute = Integer.parseInt(time.substring(0, 2));
                    second = Integer.parseInt(time.substring(3, 5));
                }

                MinuteSecondPickerPopWin pickerPopWin = new MinuteSecondPickerPopWin.Builder(cxt, new MinuteSecondPickerPopWin.OnMinuteSecondPickerListener() {
                    @Override
                    public void onMinuteSecondPickerCompleted(int minute, int second, String desc) {
                        // The chosen value is written back as text joined by a colon, which is
                        // what the next opening parses, and the picker's description is kept in
                        // the tag.
                        departureTimeBtn.setText(ObjectUtils.format2LenStr(minute) + ":" + ObjectUtils.format2LenStr(second));
                        departureTimeBtn.setTag(desc);
                    }
                }).textConfirm("确定")//text of confirm button
                        .textCancel("取消")//text of cancel button
                        .btnTextSize(16)// button text size
                        .viewTextSize(18) // pick view text size
                        .minute(minute)
                        .second(second)
                        .build();
                pickerPopWin.showPopWin((Activity) cxt);
                break;
            case R.id.btn_confirm:
                updateOtherTraffic();
                break;
        }
    }

    private void updateOtherTraffic() {
        String trafficName = trafficNameET.getText().toString().trim();
        // The three text fields are checked in this order, and the first empty one stops with a
        // toast; the departure time is not checked, so the button's current text is stored as it
        // is.
        if (trafficName.isEmpty()){
            showToastMsg("交通工具不能为空~");
            return;
        }

        String departurePlace = departurePlaceET.getText().toString().trim();
        if (departurePlace.isEmpty()){
            showToastMsg("出发地不能为空~");
            return;
        }

        String arrivalPlace = arrivalPlaceET.getText().toString().trim();
        if (arrivalPlace.isEmpty()){
            showToastMsg("到达地不能为空~");
            return;
        }

        String departureTime = departureTimeBtn.getText().toString().trim();

        // j is the day index: the first item in any day whose seq equals the edited one is
        // rewritten, and j is returned as position so the caller knows which day changed.
        for (int j = 0; j < allDayTravel.size(); j++) {
            EveryDayTravel everyOne = allDayTravel.get(j);
            for (TravelBean everyDayOne : everyOne.getDayTravel()) {
                if(everyDayOne.seq == travelBean.seq){
                    // itemType 3 marks the item as other traffic, and trafficType is set to 0.
                    everyDayOne.itemType = 3;//修改为其他交通
                    everyDayOne.trafficType = 0;
                    everyDayOne.trafficName = trafficName;
                    everyDayOne.departureTime = departureTime;
                    everyDayOne.departurePlace = departurePlace;
                    everyDayOne.arrivalPlace = arrivalPlace;

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("allDayTravel", allDayTravel);
                    bundle.putInt("position", j);
                    intent.putExtras(bundle);
                    // Result code 1001 carries the updated list; if no seq matches, no result is
                    // set and the screen stays open.
                    OtherTrafficActivity.this.setResult(1001, intent);
                    finish();
                    return;
                }
            }
        }
    }


    /**
     * Requires a colon and at least five characters, enough for the two two-character slices that
     * onClick parses.
     */
    public boolean hasSelTime() {
        String time = departureTimeBtn.getText().toString();
        return StringUtils.isNotEmpty(time) && time.contains(":") && time.length() >= 5;
    }

    /**
     * The context is cast to BaseActivity to start this screen with request code 0, so the result
     * returns to that activity's onActivityResult.
     */
    public static void lancherActivityForResult(Context context,ArrayList<EveryDayTravel> allDayTravel,TravelBean travelBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("allDayTravel", allDayTravel);
        bundle.putSerializable("travelBean", travelBean);
        IntentUtil.intentForResult((BaseActivity) context, OtherTrafficActivity.class, 0, bundle);
    }
}
