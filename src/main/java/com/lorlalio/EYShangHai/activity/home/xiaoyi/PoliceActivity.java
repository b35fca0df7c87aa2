/*
 * Shows police contacts as three dial buttons, plus a title-bar action that opens a map of nearby
 * police. The map opens through NearByMapActivity with type 1 when the last known fix lies inside
 * the Japan bounding box or GPS is on; otherwise the user is prompted to turn GPS on.
 * handleCurrentSearch runs a POI search around a point, cancelling the previous one first.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.map.NearByMapActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.AlertDiaLogUtil;
import com.lorlalio.EYShangHai.utils.DeviceUtil;
import com.lorlalio.EYShangHai.utils.GpsLocationUtil;
import com.lorlalio.EYShangHai.widget.TitleView;
import com.bratetor.sdklibrary.config.SDKLibraryConfiguration;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.model.PoiResult;
import com.bratetor.sdklibrary.request.callback.PoiCallback;
import com.bratetor.sdklibrary.utils.JapanBoundingBoxs;

import net.datacom.zenrin.nw.android2.app.place.Place;
import net.datacom.zenrin.nw.android2.util.TokyoLocation;

/**
 * 警察局
 */

public class PoliceActivity extends BaseActivity {
    private TitleView titleView;
    private SearchCgiRequest mHttp;
    private TextView nearByTV = null;
    private GpsLocationUtil gpsLocationUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.police_activity);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitle("警察局");
        titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        // The title view's function slot is reused as the nearby button, which is made visible and
        // styled here.
        nearByTV = titleView.getFunctionView();
        nearByTV.setVisibility(View.VISIBLE);
        nearByTV.setTextColor(ResourceUtil.getColors(R.color.common_blue_color));
        nearByTV.setText("附近的警察局");
        nearByTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TokyoLocation mGps = Place.self().getLast();
                // && binds tighter than ||, so this reads as (fix known and inside the box) or GPS
                // enabled; a missing fix still passes when GPS is on.
                if (mGps != null && JapanBoundingBoxs.getInstance().isWithin(mGps)
                        || DeviceUtil.isOpenGPS()) {
                    NearByMapActivity.lancherActivity(PoliceActivity.this,1);
                } else {
                    AlertDiaLogUtil.isOpenGps(PoliceActivity.this);
                }
            }
        });

        findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:" + "03-5320-7766");
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:" + "03-5320-7744");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });

        findViewById(R.id.btn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:" + "03-5320-7700");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The GPS helper is stopped only if it exists; the null check covers the case where it was
        // never created.
        if(gpsLocationUtil!=null){
            gpsLocationUtil.stopGps();
        }
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PoliceActivity.class);
        context.startActivity(intent);
    }

    public void handleCurrentSearch(long lat, long lon) {
        // The dial code comes from the launching intent's "code" extra; getStringExtra returns
        // null when it is absent.
        String dialCode = getIntent().getStringExtra("code");
        // Any earlier search is cancelled first, so only the newest request's callbacks matter.
        if (mHttp != null) {
            mHttp.cancelHttp();
        }
        // The radius of 1000 is set on the configuration from getInstance() before the request is
        // built, and it stays set after this call.
        SDKLibraryConfiguration.getInstance().setRadius(1000);
        mHttp = new SearchCgiRequest(this);
        mHttp.requestPoisByLatLon(lat, lon, dialCode, null,0, new PoiCallback() {
            @Override
            public void onSuccess(PoiResult pois) {
                if (pois.getHit() <= 0) {
                }
            }
            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error error) {

            }
        });
    }
}
