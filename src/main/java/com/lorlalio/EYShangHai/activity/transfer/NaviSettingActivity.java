/*
 * Lets the user change navigation settings held in CommonSetting: vibration, footmark, automatic
 * rerouting and sound volume. onCreate loads the stored values into three toggle images and a seek
 * bar. Each toggle tap writes the flipped value at once. The volume is applied live to Sound as
 * the bar moves, and is written back to CommonSetting only in onPause.
 */
package com.lorlalio.EYShangHai.activity.transfer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.IntentUtil;

import net.datacom.zenrin.nw.android2.app.navi.CommonSetting;
import net.datacom.zenrin.nw.android2.app.navi.Sound;

/**
 * 导航设置页面
 */

public class NaviSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The selected state of each image stands for whether its setting is on.
     */
    private ImageView vibration = null;
    private ImageView orbis = null;
    private ImageView auto_route = null;
    private SeekBar seekBar = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_setting);
        initToolbar(BaseActivity.StatusBarStyle.NORMAL, true, R.drawable.icon_title_back);
        toolbar_title.setTextColor(ResourceUtil.getColors(R.color.black));
        toolbar.setBackgroundColor(ResourceUtil.getColors(R.color.white));
        setToolBarTitle("导航设置");

        vibration = (ImageView) findViewById(R.id.vibration);
        vibration.setOnClickListener(this);
        orbis = (ImageView) findViewById(R.id.orbis);
        orbis.setOnClickListener(this);
        auto_route = (ImageView) findViewById(R.id.auto_route);
        auto_route.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes the playing volume at once without storing it; storing happens in
                // onPause through CommonSetting.setVolume.
                Sound.setVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The stored volume is cast to int to match the seek bar's integer progress. Because the
        // listener is already attached, setting the progress here also calls Sound.setVolume
        // whenever the value differs from the bar's current progress.
        int volume = (int) CommonSetting.getVolume();
        seekBar.setProgress(volume);

        vibration.setSelected(CommonSetting.isVibration());
        orbis.setSelected(CommonSetting.isFootmarkEnabled());
        auto_route.setSelected(CommonSetting.isAutoReroute());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vibration:
                // Each case flips the view and the stored flag together. It then reads the flag
                // back, so the image shows what CommonSetting actually holds.
                if (vibration.isSelected()) {
                    vibration.setSelected(false);
                    CommonSetting.setVibration(false);
                } else {
                    vibration.setSelected(true);
                    CommonSetting.setVibration(true);
                }
                vibration.setSelected(CommonSetting.isVibration());
                break;
            case R.id.orbis:
                if (orbis.isSelected()) {
                    orbis.setSelected(false);
                    CommonSetting.setFootmark(false);
                } else {
                    orbis.setSelected(true);
                    CommonSetting.setFootmark(true);
                }
                orbis.setSelected(CommonSetting.isFootmarkEnabled());
                break;
            case R.id.auto_route:
                if (auto_route.isSelected()) {
                    auto_route.setSelected(false);
                    CommonSetting.setAutoreRoute(false);
                } else {
                    auto_route.setSelected(true);
                    CommonSetting.setAutoreRoute(true);
                }
                auto_route.setSelected(CommonSetting.isAutoReroute());
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause runs whenever the screen leaves the foreground, so the bar's final value is
        // saved whether the user goes back or switches away.
        CommonSetting.setVolume(seekBar.getProgress());
    }


    /**
     * Starts this screen with no extras and expects no result.
     */
    public static void lancherActivity(Context context) {
        IntentUtil.intent(context, NaviSettingActivity.class);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
