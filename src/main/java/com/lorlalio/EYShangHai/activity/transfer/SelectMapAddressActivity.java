/*
 * Lets the user pick a place on a map and returns it to the caller as a Poi in the "poi" result
 * extra. Once the map reports it is ready, the activity centres on the stored current location and
 * reverse-geocodes positions through requestLatLngAddress. A finished swipe looks up the map
 * centre and shows its address in a bottom panel with a confirm button. A long tap looks up the
 * pressed point and pins it with a balloon. The confirm button and a shown balloon both end the
 * screen with RESULT_OK, returning mPoi, the latest lookup result.
 */
package com.lorlalio.EYShangHai.activity.transfer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.database.model.poi.Point;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.request.callback.AddrByLatLonCallback;

import java.util.ArrayList;
import java.util.List;

import net.datacom.zenrin.nw.android2.app.navi.CommonSetting;
import net.datacom.zenrin.nw.android2.maps.model.Balloon;
import net.datacom.zenrin.nw.android2.mapview.MapConfig;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.mapview.MapUISetting;
import net.datacom.zenrin.nw.android2.mapview.MapView;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapClickBalloonListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapInitializedCallback;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapLongTapListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapSwipeListener;
import net.datacom.zenrin.nw.android2.util.MilliSecond;

public class SelectMapAddressActivity extends BaseActivity implements OnMapInitializedCallback {

    private MapView mMapView;
    private RelativeLayout mapParentRL;
    /**
     * Holds only the most recent address request; a new lookup and onDestroy both cancel it.
     */
    private SearchCgiRequest mHttp;


    /**
     * Null until onMapInitialized runs, so code that can run before the map is ready must check
     * it, as onPause does.
     */
    private MapController mMapController;
    private List<Balloon> mBalloons;//点


    /**
     * The last reverse-geocoded place, or null after a failed lookup; the confirm button returns
     * it only when it is non-null.
     */
    private Poi mPoi = null;
    private View bottomLayout = null;
    private View btn_confirm = null;
    private TextView address = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_select_address);

        // Applies the stored offline preference to the map configuration before map initialization
        // is requested through getMapAsync.
        MapConfig.setOfflineMode(CommonSetting.isMapOffline());
        initToolbar();
        setToolBarTitle("地图选点");


        mMapView = (MapView) findViewById(R.id.mapview);
        // Initialization is asynchronous; all setup that needs the controller waits for
        // onMapInitialized.
        mMapView.getMapAsync(this);

        mapParentRL = (RelativeLayout) findViewById(R.id.map_parent_rl);
        mapParentRL.requestTransparentRegion(mMapView);

        bottomLayout = findViewById(R.id.bottomLayout);
        // Stays hidden until a swipe or initial lookup succeeds and gives an address to confirm.
        bottomLayout.setVisibility(View.GONE);

        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoi != null) {

                    Intent intent = new Intent();
                    intent.putExtra("poi", mPoi);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });


        address = (TextView) findViewById(R.id.address);
        address.setText("");
    }


    @Override
    public void onDestroy() {
        if (mHttp != null) {
            mHttp.cancelHttp();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A pause before the map has finished initializing has no controller, so saving the map
        // state is skipped.
        if (mMapController != null) {
            mMapController.saveMapState();
        }
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void finish() {
        // The map view is told before the activity finishes; both result exits pass through here.
        mMapView.onFinish();
        super.finish();
    }

    @Override
    public void onMapInitialized(MapController controller) {
        mMapController = controller;
        mMapController.setOnMapLongTapListener(new OnMapLongTapListener() {
            @Override
            public void onLongTap(long lat, long lon) {
                // lat,lon は長押しされたポイントの緯度経度を取得する
                requestLatLngAddress(lat, lon, false);
            }
        });

        mMapController.setOnMapSwipeListener(new OnMapSwipeListener() {
            @Override
            public void onStartSwipe() {

            }

            @Override
            public void onEndSwipe() {
                // The draw centre holds longitude in x and latitude in y, so y is passed as lat
                // and x as lon.
                MilliSecond milliSecond = mMapController.getDrawCenter();
                requestLatLngAddress(milliSecond.y, milliSecond.x, true);
            }
        });

        controller.setOnMapBalloonsClickListener(new OnMapClickBalloonListener() {
            @Override
            public void onClickBalloon(List<Balloon> balloons) {
                // Only the first balloon of the clicked group is checked; addBalloon replaces all
                // balloons with the single one for mPoi.
                Balloon balloon = balloons.get(0);
                if (balloon.isShow()) {
                    Intent intent = new Intent();
                    intent.putExtra("poi", mPoi);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });


        MapUISetting uiSettings = mMapController.getUISetting();
        uiSettings.setShowScaleBar(false);
        uiSettings.setShowZoomInButton(false);
        uiSettings.setShowZoomOutButton(false);
        uiSettings.setShowCompassButton(false);
        uiSettings.setShowGpsButton(false);
        uiSettings.setShowCenterIcon(false);
        uiSettings.setShowCurrentLocationIcon(false);

        AreaBean bean = ObjectUtils.getMyLatLng();

        // The initial lookup uses isMove true, so the starting position fills the bottom panel
        // instead of placing a pin. move takes longitude first.
        requestLatLngAddress(bean.getLatMinute(), bean.getLonMinute(), true);
        mMapController.move(bean.getLonMinute(), bean.getLatMinute());
        mMapController.setMapScale(36000);
    }

    protected void requestLatLngAddress(final long lat, final long lon, final boolean isMove) {
        // Cancels any request still held before replacing it with a new one.
        if (mHttp != null) {
            mHttp.cancelHttp();
        }

        mHttp = new SearchCgiRequest(this);
        mHttp.requestAddrByLatLon(lat, lon, new AddrByLatLonCallback() {

            @Override
            public void onSuccess(Poi response) {
                mPoi = response;
                // Records the queried coordinates on the result, so that createBalloon pins the
                // exact pressed or centred point rather than the POI's own point.
                mPoi.setPointAtLongClick(new Point(lat, lon));

                // Swipe and initial lookups update the text panel; long-tap lookups pin a balloon
                // without showing the panel.
                if (isMove) {
                    address.setText(mPoi.getText());
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    addBalloon(mMapController, true);
                }
            }

            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
                // A failed lookup clears the previous selection, the panel and all balloons, so
                // neither exit can return a stale place.
                mPoi = null;
                address.setText("");
                bottomLayout.setVisibility(View.GONE);
                mMapController.deleteAllBalloons();
            }
        });
    }


    private Balloon addBalloon(MapController controller, boolean isLongClick) {
        Balloon mBalloon;
        // Returns null without touching the map when there is no place to pin.
        if (mPoi == null) {
            return null;
        }
        mMapController.deleteAllBalloons();

        mBalloons = new ArrayList<>();
        mBalloon = createBalloon(mPoi);
        mBalloons.add(mBalloon);
        // ピンを追加する
        controller.addBalloons(mBalloons);

        return mBalloon;
    }

    private Balloon createBalloon(Poi mPoi) {
        Balloon mBalloon = new Balloon();

        MilliSecond mMilliSecond = new MilliSecond(getLon(mPoi), getLat(mPoi));
        mBalloon.setPosition(mMilliSecond); // 設置位置
        mBalloon.setShow(true);
        // A favoured place shows its history text as the title; any other place shows its plain
        // text.
        mBalloon.setTitle(mPoi.isFavored() ? mPoi.getTextHistory() : mPoi.getText());// 設置標題
        mBalloon.setTitleFontStyle(0);// 設置標題字體樣式
        mBalloon.setTitleSize(12); // 設置標題字體大小
        mBalloon.setTitleColor(Color.RED); // 設置標題顏色
        mBalloon.setId(mPoi.getId());
        return mBalloon;
    }


    private int getLat(Poi mPoi) {
        // Prefers the point stored by requestLatLngAddress and falls back to the POI's own
        // coordinates; the long value is narrowed to int for the balloon position.
        return mPoi.getPointAtLongClick() != null ? (int) mPoi.getPointAtLongClick().getLat() : (int) mPoi.getPoint().getLat();
    }

    private int getLon(Poi mPoi) {
        return mPoi.getPointAtLongClick() != null ? (int) mPoi.getPointAtLongClick().getLon() : (int) mPoi.getPoint().getLon();
    }

    public static void lancherActivity(Activity context, int requestCode) {
        IntentUtil.intentForResult(context, SelectMapAddressActivity.class, requestCode);
    }

}
