/*
 * Shows a map of toilets near the user. Once the map SDK calls onMapInitialized, the screen
 * configures the map UI and centres it on the stored location. It then places a my-location icon
 * and starts two async requests: a web request that fills mPoiList with nearby toilets, and an SDK
 * lookup that fills myLoacPoi with the address at the user's position. Tapping an icon maps its id
 * to the location or to a toilet, shows a balloon and reveals a button that opens TransferActivity
 * for the selected place.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.transfer.TransferActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.WcBean;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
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
import net.datacom.zenrin.nw.android2.util.MilliSecond;

public class WCActivity extends BaseActivity implements OnMapInitializedCallback, Constant {

    private MapView mMapView;
    private MapController mMapController;
    private RelativeLayout mapParentRL;
    /**
     * Icons in draw order: index 0 is always myLocationIcon, followed by one icon per toilet in
     * mPoiList order.
     */
    private List<Icon> iconList = new ArrayList<>();
    private Icon myLocationIcon = null;
    /**
     * Currently selected place. It is null until an icon is tapped, and the go-to button does
     * nothing while it is null.
     */
    private PoiWrapper poiWrapper;
    private ImageView goToBtn;
    /**
     * Filled asynchronously by requestMyLoca. It stays null if the lookup has not returned or has
     * failed.
     */
    private PoiWrapper myLoacPoi;

    private List<SmPoi> mPoiList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wc_activity);

        MapConfig.setOfflineMode(CommonSetting.isMapOffline());

        initToolbar();
        setToolBarTitle("附近的厕所");
        mMapView = (MapView) findViewById(R.id.mapview_wc);

        goToBtn = (ImageView) findViewById(R.id.iv_go_to_wc);

        // All map work waits for onMapInitialized, so mMapController is null until then, and
        // onResume, onPause and onDestroy guard for that.
        mMapView.getMapAsync(this);//地图加载完成后会回调WCActivity的onMapInitialized方法
        mapParentRL = (RelativeLayout) findViewById(R.id.map_parent_rl_wc);
        mapParentRL.requestTransparentRegion(mMapView);

        goToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (poiWrapper != null) {
                    TransferActivity.startActivity(WCActivity.this, poiWrapper.getSmPoi(), 1);
                }
            }
        });
    }

    @Override
    public void onMapInitialized(MapController mapController) {
        mMapController = mapController;
        mMapController.setOnMapIconsClickListener(new OnMapIconsClickListener() {
            @Override
            public void onIconClick(List<Icon> icons) {

                // A tap that hits no icon changes nothing and leaves the current selection and
                // balloon as they are.
                if (icons == null || icons.size() == 0) {
                    return;
                }
                goToBtn.setVisibility(View.VISIBLE);
                // Id 0 means the my-location icon, and id n means mPoiList entry n-1. For example,
                // id 3 selects the third toilet.
                int id = icons.get(0).getId();
                if (id == 0) {
                    // If the address lookup has not produced myLoacPoi, the selection is cleared
                    // and the button is hidden again. createBalloon then returns null, so no
                    // balloon appears.
                    if (myLoacPoi == null) {
                        poiWrapper = null;
                        goToBtn.setVisibility(View.GONE);
                    } else {
                        poiWrapper = myLoacPoi;
                    }
                } else {
                    SmPoi poi = mPoiList.get(id - 1);
                    poiWrapper = new PoiWrapper(poi);
                }
                addBalloon(icons.get(0).getPosition());

            }
        });
        /**
         * 地图UI设置
         */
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
        uiSettings.setCompassButtonPosition(getCompassPosition(10, 50));
        uiSettings.setZoomInOutButtonPosition(getCompassPosition(10, 300));
        
        // Decimal lat/lon go to the web request as strings. The minute-unit values go to the SDK
        // address lookup and to move, which takes lon before lat.
        AreaBean areaBean = ObjectUtils.getMyLatLng();
        AreaBean latLng =  ObjectUtils.getMyLatLng();
        double lat = latLng.getLat();
        double lon = latLng.getLon();

        requestPois(lat + "", lon + "");
        requestMyLoca(areaBean.getLatMinute(), areaBean.getLonMinute());
        mMapController.move(areaBean.getLonMinute(), areaBean.getLatMinute());
        // The my-location icon uses the map's draw centre after the move, not the raw location
        // values.
        MilliSecond location = mMapController.getDrawCenter();
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_my_location);
        myLocationIcon = new Icon().setPosition(location).setImage(bmp).setSize(bmp.getWidth(), bmp.getHeight()).setOffset(0, 0);
        // Clears any earlier icons so that only the location icon is shown until the toilet list
        // arrives.
        mMapController.deleteAllIcons();
        iconList.add(myLocationIcon);
        mMapController.addIcons(iconList);


    }

    /**
     * Results are appended to mPoiList without clearing it first. An empty result shows a toast,
     * otherwise addIcons redraws the map. Errors are ignored, which leaves only the location icon.
     */
    private void requestPois(final String lat, final String lon) {
        HashMap<String, String> params = new HashMap();
        params.put("zdclat", lat);
        params.put("zdclon", lon);
        params.put("distance","2000");

        HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getNearToiletPoi", params, WcBean.class, MainUrl.CODE_GET_REQUEST_WC, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                WcBean wc = (WcBean) response;
                for (WcBean.WC w:wc.data){
                    SmPoi smPoi = new SmPoi();
                    smPoi.setLat(w.zenrinLat);
                    smPoi.setLng(w.zenrinLon);
                    smPoi.setAddressText(w.address);
                    smPoi.setText(w.poiName);

                    mPoiList.add(smPoi);
                }
                if (mPoiList.isEmpty()){
                    showToastMsg("附近无厕所");
                }else {
                    addIcons();
                }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {

            }
        });
    }

    /**
     * Receives the minute-unit values. On success it stores the address as the my-location
     * selection target, and on error myLoacPoi stays null.
     */
    private void requestMyLoca(long lat, long lon) {
        SearchCgiRequest mHttp = new SearchCgiRequest(this);
        mHttp.requestAddrByLatLon(lat, lon, new AddrByLatLonCallback() {

            @Override
            public void onSuccess(Poi response) {
                myLoacPoi = new PoiWrapper(response);

            }

            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error error) {

            }
        });
    }

    /**
     * Converts dp offsets to pixels, so the compass and zoom buttons sit at the same physical spot
     * on any screen density.
     */
    private Point getCompassPosition(int mX, int mY) {
        int x = (int) ViewUtil.dip2px(this, mX);
        int y = (int) ViewUtil.dip2px(this, mY);
        Point p = new Point(x, y);
        return p;
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        // Before the map is initialised this call does nothing, because addIcons checks
        // mMapController.
        addIcons();
        super.onResume();

    }

    @Override
    protected void onPause() {
        if (mMapController != null) {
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
        // The map view is told to finish before the activity does.
        mMapView.onFinish();
        super.finish();
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WCActivity.class);
        context.startActivity(intent);
    }

    /**
     * Re-centres the map on the tapped position and replaces any existing balloon with at most one
     * new balloon. It does nothing before the map is ready.
     */
    private void addBalloon(MilliSecond milliSecond) {

        if (mMapController == null)
            return;

        mMapController.move(milliSecond.x, milliSecond.y);
        mMapController.deleteAllBalloons();
        List<Balloon> mBalloons = new ArrayList<>();
        Balloon balloon = createBalloon(milliSecond);
        if (balloon != null) {
            mBalloons.add(balloon);
            mMapController.addBalloons(mBalloons);

        }

    }

    /**
     * Returns null when nothing is selected. For my location, the title is "我的位置" and the text is
     * the looked-up place name. For a toilet, the title is its name and the text is its address.
     */
    private Balloon createBalloon(MilliSecond milliSecond) {
        Balloon mBalloon;
        if (poiWrapper == null)
            mBalloon = null;
        else {
            mBalloon = new Balloon();
            mBalloon.setPosition(milliSecond);
            mBalloon.setShow(true);
            String text = "";
            String title = "";
            if (poiWrapper != null) {
                title = poiWrapper.getSmPoi().getText();
                text = poiWrapper.getSmPoi().getAddressText();
            }

            if (poiWrapper.equals(myLoacPoi)) {
                mBalloon.setTitle("我的位置");
                mBalloon.setText(title);
            } else {
                mBalloon.setTitle(title);
                mBalloon.setText(text);

            }

            mBalloon.setTextColor(android.graphics.Color.BLACK);
            mBalloon.setTextFontStyle(0);
            mBalloon.setTextSize(12);
            mBalloon.setTitleFontStyle(0);
            mBalloon.setTitleSize(12);
            mBalloon.setTitleColor(android.graphics.Color.BLACK);
        }


        return mBalloon;
    }

    /**
     * Rebuilds every icon from scratch, with the location icon first and then toilets in list
     * order, so that icon positions match the id mapping in the click listener. One decoded bitmap
     * is shared by all toilet icons.
     */
    private void addIcons() {

        if (mMapController != null) {
            mMapController.deleteAllIcons();
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_poi_wc);
            iconList.clear();
            iconList.add(myLocationIcon);
            if (mPoiList != null) {
                for (SmPoi poi : mPoiList) {
                    // MilliSecond takes lon first and lat second, the same order that move uses.
                    MilliSecond location = new MilliSecond(poi.getPoint().lon, poi.getPoint().lat);
                    Icon icon = new Icon().setPosition(location).setImage(bmp).setSize(bmp.getWidth(), bmp.getHeight()).setOffset(0, 0);
                    iconList.add(icon);

                }

                mMapController.addIcons(iconList);
            }
        }


    }
}
