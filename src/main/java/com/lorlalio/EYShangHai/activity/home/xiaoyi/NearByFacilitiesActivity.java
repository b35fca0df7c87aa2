/*
 * Shows toilets or ATMs around a point on a map, chosen by the type extra (2 or 4). Once the map
 * reports it is ready, onMapInitialized configures the controls, fetches POIs near the cached
 * position, reverse-geocodes that position into myLoacPoi and puts a my-location icon at the map
 * centre; a long tap repeats both requests for the tapped point. Each successful POI response
 * rebuilds mPoiList and then the icons through addIcons. Tapping an icon selects a PoiWrapper,
 * shows its balloon and enables the button that hands the selection to TransferActivity.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.transfer.TransferActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.NearBean;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.PreferenceUtils;
import com.lorlalio.EYShangHai.utils.SaveUtils;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.HintDialog;
import com.bratetor.map.app.Constant;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.request.callback.AddrByLatLonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.datacom.zenrin.nw.android2.app.navi.CommonSetting;
import net.datacom.zenrin.nw.android2.maps.model.Balloon;
import net.datacom.zenrin.nw.android2.maps.model.Icon;
import net.datacom.zenrin.nw.android2.mapview.MapConfig;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.mapview.MapUISetting;
import net.datacom.zenrin.nw.android2.mapview.MapView;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapIconsClickListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapInitializedCallback;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapLongTapListener;
import net.datacom.zenrin.nw.android2.util.MilliSecond;

/**
 * 附近的厕所和ATM
 */
public class NearByFacilitiesActivity extends BaseActivity implements OnMapInitializedCallback,Constant {
    private MapView mMapView;
    private MapController mMapController;
    /**
     * Set from the launch extras: 2 means toilets and 4 means ATMs; any other value leaves the
     * title, the request and the icon image unchosen.
     */
    private int type = 0;
    private ImageView goToBtn;
    private RelativeLayout mapParentRL;
    /**
     * Shared icon list: addIcons rebuilds it with myLocationIcon first, and the long-tap handler
     * re-adds it as it stands.
     */
    private List<Icon> iconList = new ArrayList<>();
    private Icon myLocationIcon = null;
    /**
     * The current selection from an icon tap; null means there is nothing to navigate to or show
     * in a balloon.
     */
    private PoiWrapper poiWrapper;
    private List<SmPoi> mPoiList = new ArrayList<>();
    /**
     * Address of the last reverse-geocoded point, filled asynchronously by requestMyLoca; it stays
     * null until a lookup succeeds.
     */
    private PoiWrapper myLoacPoi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearbyfacilitics_activity);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt returns 0 when the key is absent, so a launch without the extra keeps
                // type 0.
                type = bundle.getInt("type");
            }
        }
        // The offline setting is applied before the map view is asked for its controller below.
        MapConfig.setOfflineMode(CommonSetting.isMapOffline());
        initToolbar();
        if (type == 2)
            setToolBarTitle("附近的厕所");
        else if (type == 4)
            setToolBarTitle("附近的ATM");
        mMapView = (MapView) findViewById(R.id.mapview_near);
        goToBtn = (ImageView) findViewById(R.id.iv_go_to_near);
        // The controller arrives later in onMapInitialized; until then mMapController stays null,
        // and addIcons and addBalloon return early.
        mMapView.getMapAsync(NearByFacilitiesActivity.this);
        mapParentRL = (RelativeLayout) findViewById(R.id.map_parent_rl_near);
        mapParentRL.requestTransparentRegion(mMapView);
        goToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poiWrapper != null)
                    TransferActivity.startActivity(NearByFacilitiesActivity.this, poiWrapper.getSmPoi(), 1);
            }
        });
    }

    @Override
    public void onMapInitialized(MapController mapController) {
        mMapController = mapController;

        mMapController.setOnMapLongTapListener(new OnMapLongTapListener() {
            @Override
            public void onLongTap(long x, long y) {
               // Tap coordinates come in the map's minute units: the POI service gets them
               // converted to degree strings, while the address lookup takes the raw values.
               showProgressDialog();
                if (type == 2)
                    requestPois("http://203.0.113.10/api/ggapp/discovery/getNearToiletPoi", String.valueOf(ObjectUtils.minute2Degree(x)), String.valueOf(ObjectUtils.minute2Degree(y)));
                else if (type == 4)
                    requestPois("http://203.0.113.10/api/ggapp/discovery/getNearATMPoi", String.valueOf(ObjectUtils.minute2Degree(x)), String.valueOf(ObjectUtils.minute2Degree(y)));

                requestMyLoca(x,y);
                // Both requests are asynchronous, so the icons re-added below are the previous
                // iconList; the new POIs are drawn later, when requestPois succeeds and calls
                // addIcons.
                mMapController.deleteAllIcons();


                mMapController.addIcons(iconList);
            }
        });


        mMapController.setOnMapIconsClickListener(new OnMapIconsClickListener() {
            @Override
            public void onIconClick(List<Icon> iconList) {
                if(iconList == null || iconList.size() == 0 ){
                    return;
                }
                goToBtn.setVisibility(View.VISIBLE);
                Icon icon = iconList.get(0);
                int id = icon.getId();
                // Icon id 0 is taken as the my-location icon and any id n as mPoiList entry n-1,
                // so id 3 selects mPoiList.get(2). Tapping the location before its address has
                // resolved hides the go button and clears the selection.
                if(id == 0){
                    if(myLoacPoi == null) {
                        goToBtn.setVisibility(View.GONE);
                        poiWrapper = null;
                    }
                    else
                        poiWrapper = myLoacPoi;
                }else{
                    SmPoi smPoi = mPoiList.get(id-1);
                    poiWrapper = new PoiWrapper(smPoi);
                }
                // addBalloon recentres the map on the icon and shows no balloon when the selection
                // is null.
                addBalloon(icon.getPosition());
            }
        });
        MapUISetting uiSettings = mMapController.getUISetting();
        uiSettings.setShowScaleBar(false);
        uiSettings.setShowZoomInButton(true);
        uiSettings.setShowZoomOutButton(true);
        uiSettings.setShowCompassButton(true);
        uiSettings.setShowGpsButton(false);
        uiSettings.setShowCenterIcon(false);
        mMapController.setMapScale(36000);
        uiSettings.setShowCurrentLocationIcon(false);
        Bitmap compass = BitmapFactory.decodeResource(getResources(), R.drawable.icon_compass);
        uiSettings.setBitmapCompass(compass, compass, compass);

        // Control positions are given in dp and converted for the map by getCompassPosition.
        uiSettings.setCompassButtonPosition(getCompassPosition(10,50));
        uiSettings.setZoomInOutButtonPosition(getCompassPosition(10, 300));

        // The same cached position supplies degrees for the POI request and minutes for the
        // address lookup and the map move; move takes longitude first.
        AreaBean areaBean =  ObjectUtils.getMyLatLng();
        AreaBean smPoi = ObjectUtils.getMyLatLng();
        String lat = "" + smPoi.getLat();
        String lon = "" + smPoi.getLon();
        if(type == 2)
            requestPois("http://203.0.113.10/api/ggapp/discovery/getNearToiletPoi", lat, lon);
        else if(type == 4)
            requestPois("http://203.0.113.10/api/ggapp/discovery/getNearATMPoi", lat, lon);
        requestMyLoca(areaBean.getLatMinute(), areaBean.getLonMinute());


        mMapController.move(areaBean.getLonMinute(), areaBean.getLatMinute());


        // The icon uses the draw centre read after the move, so it marks the cached position
        // rather than the map's previous centre.
        MilliSecond location = mMapController.getDrawCenter();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_my_location);
        myLocationIcon = new Icon().setPosition(location)
                .setImage(bmp).setSize(bmp.getWidth(), bmp.getHeight())
                .setOffset(0, 0);

        mMapController.deleteAllIcons();
        iconList.add(myLocationIcon);
        mMapController.addIcons(iconList);

        // The hint dialog appears once: the flag is saved as true after showing it, so later
        // openings skip it.
        boolean isFirstInMap = PreferenceUtils.getBooleanPreference(this, "file_is_first_in_map", "key_of_first_in_map");
        if (!isFirstInMap) {
            HintDialog.showDialogData(this);
            SaveUtils.saveIsFistInMap(this, true);
        }
    }

    /**
     * lat and lon are degree strings. Success replaces mPoiList and redraws, with a toast when it
     * is empty. The progress dialog is hidden on success and on error.
     */
    private void requestPois(String url, String lat, String lon) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("zdclat", lat);
        map.put("zdclon", lon);
        map.put("distance", "2000");
        HttpLoader.get(url, map, NearBean.class,
                MainUrl.CODE_GET_REQUEST_NEAR, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse rs) {
                        NearBean nearBeans = (NearBean) rs;
                        mPoiList.clear();
                        // Each result becomes an SmPoi with its lat/lng, address and name; this
                        // list order is the order of the POI icons after myLocationIcon.
                        for (NearBean.Near n : nearBeans.data) {
                            SmPoi smPoi = new SmPoi();
                            smPoi.setLat(n.zenrinLat);
                            smPoi.setLng(n.zenrinLon);
                            smPoi.setAddressText(n.address);
                            smPoi.setText(n.poiName);
                            mPoiList.add(smPoi);
                        }
                        addIcons();
                        if (mPoiList.isEmpty()) {
                            if (type == 2)
                                showToastMsg("附近无厕所");
                            else if (type == 4) {
                                showToastMsg("附近无ATM");
                            }
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        hideProgressDialog();
                        if (type == 4)
                            showToastMsg("获取ATM失败");
                    }
                });
    }

    private void requestMyLoca(long zdclat, long zdclon){
        // A new request object is made per call; the callback replaces myLoacPoi only on success,
        // so an error keeps the previous address, or null.
        SearchCgiRequest mHttp = new SearchCgiRequest(this);
        mHttp.requestAddrByLatLon(zdclat, zdclon, new AddrByLatLonCallback() {
            @Override
            public void onSuccess(Poi pois) {
                myLoacPoi = new PoiWrapper(pois);
            }

            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
            }
        });
    }


    /**
     * Passes each dp offset through ViewUtil.dip2px and truncates it to int for the map UI
     * settings.
     */
    private Point getCompassPosition(int mX, int mY){
        int x = (int) ViewUtil.dip2px(this, mX);
        int y = (int) ViewUtil.dip2px(this, mY);
        Point p = new Point(x,y);
        return p;
    }

    @Override
    protected void onResume() {
        // Redraws from the current mPoiList when the screen returns; on the first resume addIcons
        // returns early because the map is not ready yet.
        mMapView.onResume();
        addIcons();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(mMapController != null){
            // Map state is saved only once a controller exists, since onPause can come before the
            // map callback.
            mMapController.saveMapState();
        }
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mMapController != null) {
            mMapController.deleteAllIcons();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The map view is told to finish before the activity itself does.
        mMapView.onFinish();
        super.finish();
    }

    public static void lancherActivity(Context context, int type){
        Intent intent = new Intent(context, NearByFacilitiesActivity.class);
        Bundle bundle = new Bundle();
        // The type under key "type" is what onCreate reads back.
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 移动到指定位置并显示气球
     */
    private void addBalloon(MilliSecond point){
        if (mMapController == null){
            return;
        }
        // Recentres the map on the point, and removes all existing balloons first, so at most one
        // balloon is shown at a time.
        mMapController.move(point.x,point.y);
        mMapController.deleteAllBalloons();
        List<Balloon> mBalloons = new ArrayList<>();
        Balloon balloon = createBalloon(point);
        if (balloon != null){
            mBalloons.add(balloon);
            mMapController.addBalloons(mBalloons);
        }
    }

    /**
     * 新建气球
     */
    private Balloon createBalloon(MilliSecond point){
        // Returns null when nothing is selected, and addBalloon then adds no balloon.
        Balloon mBalloon = null;
        if(poiWrapper == null)
            return mBalloon;
        mBalloon =new Balloon();
        //显示气球时的位置
        mBalloon.setPosition(point);
        mBalloon.setShow(true);

        // When the selection equals myLoacPoi, the title is a fixed label and the text is the
        // resolved place name; for a POI, the title is its name and the text its address.
        String title = "";
        String content = "";
        if (poiWrapper != null) {
            title = poiWrapper.getSmPoi().getText();
            content = poiWrapper.getSmPoi().getAddressText();
        }
        //设置气球标题文字内容
        if (poiWrapper.equals(myLoacPoi)) {
            mBalloon.setTitle("我的位置");
            mBalloon.setText(title);
        } else {
            mBalloon.setTitle(title);
            mBalloon.setText(content);
        }
        //气球文字颜色
        mBalloon.setTextColor(Color.BLACK);
        //气球文字字体样式
        mBalloon.setTextFontStyle(0);
        //气球文字字体大小
        mBalloon.setTextSize(12);
        //气球标题字体样式
        mBalloon.setTitleFontStyle(0);
        //标题字体大小
        mBalloon.setTitleSize(12);
        //气球标题颜色
        mBalloon.setTitleColor(Color.BLACK);
        return mBalloon;
    }

    private void addIcons(){
        if (mMapController == null){
            return;
        }
        mMapController.deleteAllBalloons();
        // Balloons are cleared along with the icons, so any open balloon closes whenever the POIs
        // are redrawn.
        mMapController.deleteAllIcons();

        Bitmap bmp = null;
        // type chooses one bitmap that every POI icon shares.
        if(type == 2)
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_poi_wc);
        else if(type == 4)
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_poi_atm);

        iconList.clear();
        // myLocationIcon always goes first, so POI k sits at list index k+1, the order the icon
        // click handler assumes for ids.
        iconList.add(myLocationIcon);
        if(mPoiList != null) {

            for (SmPoi smPoi : mPoiList) {
                // MilliSecond takes longitude then latitude, the same x, y order as the map's move
                // calls.
                MilliSecond position = new MilliSecond(smPoi.getPoint().lon, smPoi.getPoint().lat);

                Icon icon = new Icon().setPosition(position)
                        .setImage(bmp).setSize(bmp.getWidth(), bmp.getHeight())
                        .setOffset(0, 0);
                iconList.add(icon);
            }
            mMapController.addIcons(iconList);
        }
    }
}
