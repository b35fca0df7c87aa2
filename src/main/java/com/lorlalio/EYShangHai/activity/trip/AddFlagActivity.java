/*
 * Edits or creates a memo entry in a multi-day trip plan and hands the whole plan back to the
 * caller. The launcher packs the day list and an optional existing TravelBean into the extras. A
 * non-null bean puts the screen in edit mode with its memo and colour preloaded. The colour
 * buttons only update colorStr and the preview. The confirm button then either rewrites the
 * matching bean in place or opens AddToHowDayView so the user picks a day for a new one. Both
 * paths return result code 1001 with the list under "allDayTravel" and the touched day's index
 * under "position", then finish.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class AddFlagActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<EveryDayTravel> allDayTravel;
    private EditText et_memo;
    private ImageView color;
    /**
     * Holds six hex digits of RGB with no alpha and no '#'; this default equals the first palette
     * entry, color_1.
     */
    private String colorStr = "82CEF4";// 默认颜色
    private AddToHowDayView creat_flag_add_to_how_day;
    private TravelBean travelBean;// 如果 Bean不为空 原来已经有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getExtras is dereferenced at once, so the activity must be started with extras, as
        // lancherActivityForResult does.
        Bundle bundle = intent.getExtras();
        allDayTravel = (ArrayList<EveryDayTravel>) bundle.getSerializable("allDayTravel");
        // This is null when the launcher was given a null bean, and null selects create mode.
        travelBean = (TravelBean) bundle.getSerializable("travelBean");
        if (travelBean != null) {
            colorStr = travelBean.colourCode;
        }
        setContentView(R.layout.activity_add_flag);
        initToolbar(StatusBarStyle.NORMAL, true, R.drawable.icon_delete);
        setToolBarTitle("备忘录");
        initView();
    }

    private void initView() {
        color = (ImageView) findViewById(R.id.select_color);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.color_1).setOnClickListener(this);
        findViewById(R.id.color_2).setOnClickListener(this);
        findViewById(R.id.color_3).setOnClickListener(this);
        findViewById(R.id.color_4).setOnClickListener(this);
        findViewById(R.id.color_5).setOnClickListener(this);
        findViewById(R.id.color_6).setOnClickListener(this);
        findViewById(R.id.color_7).setOnClickListener(this);
        findViewById(R.id.color_8).setOnClickListener(this);
        et_memo = (EditText) findViewById(R.id.et_memo);
        creat_flag_add_to_how_day = (AddToHowDayView) findViewById(R.id.creat_flag_add_to_how_day);
        if (travelBean != null) {
            // The stored code has no alpha, so "#FF" is prefixed to make it opaque: "82CEF4"
            // becomes "#FF82CEF4", which parseColor turns into 0xFF82CEF4, the same value that
            // color_1 sets.
            String color16Str = "#FF" + travelBean.colourCode;
            color.setBackgroundColor(Color.parseColor(color16Str));
            et_memo.setText(travelBean.memo);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each case sets the preview and colorStr to the same six digits, so the saved code
            // matches the colour the user picked.
            case R.id.color_1:
                color.setBackgroundColor(0xFF82CEF4);
                colorStr = "82CEF4";
                break;
            case R.id.color_2:
                color.setBackgroundColor(0xFFCDE297);
                colorStr = "CDE297";
                break;
            case R.id.color_3:
                color.setBackgroundColor(0xFF8C96CB);
                colorStr = "8C96CB";
                break;
            case R.id.color_4:
                color.setBackgroundColor(0xFF87CCC9);
                colorStr = "87CCC9";
                break;
            case R.id.color_5:
                color.setBackgroundColor(0xFFBFA0D2);
                colorStr = "BFA0D2";
                break;
            case R.id.color_6:
                color.setBackgroundColor(0xFFFA7262);
                colorStr = "FA7262";
                break;
            case R.id.color_7:
                color.setBackgroundColor(0xFFD0C0A5);
                colorStr = "D0C0A5";
                break;
            case R.id.color_8:
                color.setBackgroundColor(0xFFF0EA92);
                colorStr = "F0EA92";
                break;
            case R.id.btn_confirm:
                // A memo that is empty after trimming stops both the edit and the create path.
                if (et_memo.getText().toString().trim().isEmpty()) {
                    showToastMsg("你还没有填写备注内容");
                    return;
                }
                if (travelBean == null) {
                    newCreateFlag();
                } else {
                    upDateFlag();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 更新已有的备忘小标记
     */
    private void upDateFlag() {
        String memo = et_memo.getText().toString().trim();
        // The label lets the inner break leave both loops at the first match. Beans are matched by
        // seq rather than by reference, and if none matches, no result is set and the screen stays
        // open.
        findTravelBeanAndUpDate:
        for (int i = 0; i < allDayTravel.size(); i++) {
            EveryDayTravel everyDayTravel = allDayTravel.get(i);
            for (TravelBean bean : everyDayTravel.getDayTravel()) {
                if (bean.seq == travelBean.seq) {
                    bean.memo = memo;
                    bean.colourCode = colorStr;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("allDayTravel", allDayTravel);
                    // "position" is the index of the day that holds the edited bean.
                    bundle.putInt("position", i);
                    intent.putExtras(bundle);
                    setResult(1001, intent);
                    finish();
                    break findTravelBeanAndUpDate;
                }
            }
        }
    }

    /**
     * 添加备忘小标记
     */
    public void newCreateFlag() {
        // The view keeps this same list reference, so the confirm callback receives and changes
        // this activity's allDayTravel.
        creat_flag_add_to_how_day.setAllDayTravel(allDayTravel, true);
        creat_flag_add_to_how_day.show();
        creat_flag_add_to_how_day.setConfirmAddToHowDayListener(new AddToHowDayView.ConfirmAddToHowDayListener() {
            @Override
            public void confirm(ArrayList<EveryDayTravel> allDayTravels) {
                String memo = et_memo.getText().toString().trim();
                addCheckDay:
                for (int i = 0; i < allDayTravels.size(); i++) {
                    EveryDayTravel everyDayTravel = allDayTravels.get(i);
                    if (everyDayTravel.isCheck) {
                        List<TravelBean> travelBeans = everyDayTravel.dayTravel;
                        TravelBean bean = new TravelBean();
                        // 备忘录类型
                        bean.itemType = 2;
                        bean.colourCode = colorStr;
                        bean.memo = memo;
                        travelBeans.add(bean);
                        everyDayTravel.isCheck = false;
                        everyDayTravel.isExpanded = true;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("allDayTravel", allDayTravels);
                        bundle.putInt("position", i);
                        intent.putExtras(bundle);
                        setResult(1001, intent);
                        finish();
                        break addCheckDay;
                    }
                }
            }
        });
    }

    /**
     * context is cast to BaseActivity, so this must be called from one; a null travelBean starts
     * create mode and a non-null one starts edit mode.
     */
    public static void lancherActivityForResult(Context context, ArrayList<EveryDayTravel> allDayTravel, TravelBean travelBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("allDayTravel", allDayTravel);
        bundle.putSerializable("travelBean", travelBean);
        IntentUtil.intentForResult((BaseActivity) context, AddFlagActivity.class, (short) 0, bundle);
    }
}
