/*
 * Shows the convenience-store screen, with a title bar whose back action closes the screen and
 * whose function text opens a map of nearby stores. Tapping that text reads the last known
 * location from Place. The map opens with argument 3 when that location exists and lies inside
 * JapanBoundingBoxs, or when DeviceUtil reports GPS as on. Otherwise AlertDiaLogUtil.isOpenGps is
 * shown.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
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
import com.bratetor.sdklibrary.utils.JapanBoundingBoxs;

import net.datacom.zenrin.nw.android2.app.place.Place;
import net.datacom.zenrin.nw.android2.util.TokyoLocation;

/**
 * 便利店
 *
 */

public class StoreActivity extends BaseActivity {

    private TitleView titleView;
    private TextView nearByTV = null;
    private GpsLocationUtil gpsLocationUtil = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity);
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setTitle("便利店");
        titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        // The title bar's function view is reused as the nearby-stores link, so it is made
        // visible, coloured and labelled here.
        nearByTV = titleView.getFunctionView();
        nearByTV.setVisibility(View.VISIBLE);
        nearByTV.setTextColor(ResourceUtil.getColors(R.color.common_blue_color));
        nearByTV.setText("附近的便利店");

        nearByTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getLast may return null, so the check below tests for null before the
                // bounding-box test.
                TokyoLocation mGps = Place.self().getLast();

                if ((mGps != null && JapanBoundingBoxs.getInstance().isWithin(mGps)) || DeviceUtil.isOpenGPS()) {
                    NearByMapActivity.lancherActivity(StoreActivity.this, 3);

                } else {
                    AlertDiaLogUtil.isOpenGps(StoreActivity.this);
                }


            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // gpsLocationUtil is only stopped when it is non-null, so destroy does not fail when no
        // GpsLocationUtil was created.
        if (gpsLocationUtil != null) {
            gpsLocationUtil.stopGps();
        }
    }



    /**
     * Starts this screen from any Context with an explicit Intent and no extras.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, StoreActivity.class);
        context.startActivity(intent);
    }
}
