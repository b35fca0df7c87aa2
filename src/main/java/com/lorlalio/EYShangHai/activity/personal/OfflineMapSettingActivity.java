/*
 * Provides two offline-map switches: download only on Wi-Fi, and download automatically on Wi-Fi.
 * Each switch is a boolean in AppCache, under "only_wifi" (default true) and "loading_wifi"
 * (default false). The switch's ImageView selected state shows that boolean.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.IntentUtil;

/**
 * 离线地图设置界面
 *
 */
public class OfflineMapSettingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView onlyWiFi=null;
    private ImageView mWiFiAuto=null;//wifi自动下载
    /**
     * Both fields mirror the stored values read in onCreate; the initializers are overwritten
     * there.
     */
    private boolean isOnlyWifi=true;
    private boolean isLoadingWifi=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because it sets the layout and binds the views selected below.
        initView();
        isOnlyWifi=AppCache.getBoolean("only_wifi",true);
        if(isOnlyWifi){
            onlyWiFi.setSelected(true);
        }else {
            onlyWiFi.setSelected(false);
        }
        isLoadingWifi=AppCache.getBoolean("loading_wifi",false);
        if (isLoadingWifi){
            mWiFiAuto.setSelected(true);
        }else {
            mWiFiAuto.setSelected(false);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_offline_map_setting);
        initToolbar(BaseActivity.StatusBarStyle.NORMAL, true, R.drawable.icon_title_back);
        toolbar_title.setTextColor(ResourceUtil.getColors(R.color.black));
        toolbar.setBackgroundColor(ResourceUtil.getColors(R.color.white));
        setToolBarTitle("离线地图设置");
        onlyWiFi= (ImageView) findViewById(R.id.only_wifi);
        onlyWiFi.setOnClickListener(this);
        mWiFiAuto= (ImageView) findViewById(R.id.wifi_auto);
        mWiFiAuto.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.only_wifi:
                // Each tap sets the view to the opposite of the current flag. It then flips the
                // flag and saves the new value at once, so the stored setting and the view stay in
                // step.
                if(isOnlyWifi){
                    onlyWiFi.setSelected(false);
                }else {
                    onlyWiFi.setSelected(true);
                }
                isOnlyWifi=isOnlyWifi ? false:true;
                AppCache.putBoolean("only_wifi",isOnlyWifi);
                break;
            case R.id.wifi_auto:
                if(isLoadingWifi){
                    mWiFiAuto.setSelected(false);
                }else {
                    mWiFiAuto.setSelected(true);
                }
                isLoadingWifi=isLoadingWifi ? false:true;
                AppCache.putBoolean("loading_wifi",isLoadingWifi);

                break;
        }

    }

    /**
     * Starts this screen through IntentUtil from any context.
     */
    public static void lancherActivity(Context context) {
        IntentUtil.intent(context, OfflineMapSettingActivity.class);
    }
}
