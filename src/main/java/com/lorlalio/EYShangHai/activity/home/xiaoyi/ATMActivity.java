/*
 * Shows ATMs near the user's stored position on a map, lets the user pick one, and then opens
 * TransferActivity for it. onCreate inflates the layout and asks for the map asynchronously.
 * onMapInitialized configures the map UI, starts a nearby-ATM request and an address lookup for
 * the user's position, moves the map there and places a my-location icon. The ATM response fills
 * mPoiList, and addIcons redraws the icons with the my-location icon first. Tapping an icon sets
 * poiWrapper and shows a balloon, and the go button passes the selected point on.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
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

public class ATMActivity extends BaseActivity implements OnMapInitializedCallback, Constant {

    private MapController mMapController;
    private MapView mMapView;
    /**
     * Icon list handed to the map controller. addIcons rebuilds it with myLocationIcon at index 0,
     * followed by one icon per mPoiList entry in list order.
     */
    private List<Icon> iconList = new ArrayList<Icon>();
    private Icon myLocationIcon = null;
    /**
     * ATM points from the nearby request, appended in response order. Entry n-1 belongs to the
     * icon the click handler sees with id n.
     */
    private List<SmPoi> mPoiList = new ArrayList<SmPoi>();
    private ImageView goToBtn;
    /**
     * Null until an icon is tapped. It is reset to null when the my-location icon is tapped before
     * its lookup has succeeded. While it is null, the go button does nothing and createBalloon
     * returns null.
     */
    private PoiWrapper poiWrapper;//当前点击的poi
    private RelativeLayout mapParentRL;
    private PoiWrapper myLoacPoi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_activity);

        MapConfig.setOfflineMode(CommonSetting.isMapOffline());
        initToolbar();
        setToolBarTitle("附近的ATM");
        mMapView = (MapView) findViewById(R.id.mapview_atm);

        goToBtn = (ImageView) findViewById(R.id.iv_go_to_atm);

        // Map setup continues in onMapInitialized. Until that callback runs, mMapController is
        // null, which onPause, onDestroy, addBalloon and addIcons all check for.
        mMapView.getMapAsync(this);

        mapParentRL = (RelativeLayout) findViewById(R.id.map_parent_rl_atm);
        mapParentRL.requestTransparentRegion(mMapView);

        goToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no selection the tap is ignored; otherwise the selected SmPoi goes to
                // TransferActivity with the argument 1.
                if (poiWrapper == null) {

                } else {
                    TransferActivity.startActivity(ATMActivity.this, poiWrapper.getSmPoi(), 1);
                }

            }
        });

    }

    @Override
    public void onMapInitialized(MapController mapController) {
        mMapController = mapController;

        mMapController.setOnMapIconsClickListener(new OnMapIconsClickListener() {
            @Override
            public void onIconClick(List<Icon> iconList) {
                // Null or empty tap results are ignored, and when several icons are hit only the
                // first one is used.
                if (iconList == null || iconList.size() == 0)
                    return;
                goToBtn.setVisibility(View.VISIBLE);
                // Ids follow the order in which addIcons adds icons: 0 is myLocationIcon and n is
                // mPoiList entry n-1, so id 3 selects the ATM at index 2.
                int clickId = iconList.get(0).getId();
                if (clickId == 0) {//点击到我的位置了
                    if (myLoacPoi == null) {//没有找到当前我的位置
                        goToBtn.setVisibility(View.GONE);
                        poiWrapper = null;
                    } else {
                        poiWrapper = myLoacPoi;
                    }
                } else {
                    SmPoi poi = mPoiList.get(clickId - 1);
                    poiWrapper = new PoiWrapper(poi);
                }

                // addBalloon also recenters the map on the tapped icon's position before it draws
                // the balloon.
                addBalloon(iconList.get(0).getPosition());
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


        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_compass);
        uiSettings.setBitmapCompass(bitmap, bitmap, bitmap);
        // Positions are given in dp and converted to pixels, so the compass sits at 10 by 50 dp
        // and the zoom buttons at 10 by 300 dp.
        uiSettings.setCompassButtonPosition(getCompassPosition(10, 50));


        uiSettings.setZoomInOutButtonPosition(getCompassPosition(10, 300));


        // The stored position is read twice. The minute values of areaBean feed the address lookup
        // and the map move, while cBean's plain lat and lon go as strings into the ATM request.
        AreaBean areaBean = ObjectUtils.getMyLatLng();
        AreaBean cBean = ObjectUtils.getMyLatLng();
        double currentLon, currentLat;
        currentLat = cBean.getLat();
        currentLon = cBean.getLon();

        // Both requests report back through callbacks, which fill mPoiList and myLoacPoi later.
        requestPois("" + currentLat, "" + currentLon);
        requestMyLoca(areaBean.getLatMinute(), areaBean.getLonMinute());

        //移动到我的位置
        mMapController.move(areaBean.getLonMinute(), areaBean.getLatMinute());

        // 在地图中心显示我的位置图标
        MilliSecond coordinate = mMapController.getDrawCenter();
        // The icon is placed at the draw center read right after the move, which is the user's
        // position.
        Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_my_location);
        myLocationIcon = new Icon()
                .setPosition(coordinate)
                .setImage(bitmap2)
                .setSize(bitmap2.getWidth(), bitmap2.getHeight())
                .setOffset(0, 0);


        // Clears the existing map icons, then adds myLocationIcon to the list and hands the list
        // to the map. ATM icons are added later by addIcons.
        mMapController.deleteAllIcons();
        iconList.add(myLocationIcon);
        mMapController.addIcons(iconList);
    }

    /**
     * Asks the server for ATMs within a distance of 2000 of the given point. On success, each
     * result becomes an SmPoi appended to mPoiList, and then the icons are redrawn.
     */
    private void requestPois(String lat, final String lon) {
        HashMap<String, String> params = new HashMap<>();
        params.put("zdclat", lat);
        params.put("zdclon", lon);
        params.put("distance", "2000");
        Log.i("123456","http://203.0.113.10/api/ggapp/discovery/getNearATMPoi"+"zdclat="+lat+"&zdclon="+lon);
        // The cache mode is passed as the ordinal of CacheReadTypeWebOnly, and the ATM request code comes back as
        // requestCode.
        HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getNearATMPoi", params, WcBean.class, MainUrl.CODE_GET_REQUEST_ATM, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                WcBean wc = (WcBean) response;
                // Each result's zenrin lat and lon, address and name are set on a new SmPoi.
                for(WcBean.WC w:wc.data){
                    SmPoi smPoi = new SmPoi();
                    smPoi.setLat(w.zenrinLat);
                    smPoi.setLng(w.zenrinLon);
                    smPoi.setAddressText(w.address);
                    smPoi.setText(w.poiName);
                    mPoiList.add(smPoi);
                }
                // If the list is still empty after the loop, a "no ATM nearby" toast is shown and
                // no redraw happens.
                if (mPoiList.isEmpty()) {
                    showToastMsg("附近无ATM");
                } else {
                    addIcons();
                }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                // Errors only show a failure toast; mPoiList and the icons are left as they are.
                showToastMsg("获取ATM失败");
            }
        });

    }

    /**
     * Looks up the address for the user's lat and lon minute values and keeps the result as
     * myLoacPoi. Errors are ignored, so myLoacPoi stays null.
     */
    private void requestMyLoca(long lat, long lon) {
        SearchCgiRequest mHttp = new SearchCgiRequest(this);
        mHttp.requestAddrByLatLon(lat, lon, new AddrByLatLonCallback() {
            @Override
            public void onSuccess(Poi poi) {
                 myLoacPoi = new PoiWrapper(poi);
            }

            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error error) {

            }
        });
    }

    /**
     * Converts a dp offset into a pixel Point through ViewUtil.dip2px, truncating each value to
     * int.
     */
    private Point getCompassPosition(int mX, int mY) {
        int x = (int) ViewUtil.dip2px(this, mX);
        int y = (int) ViewUtil.dip2px(this, mY);
        Point pt = new Point(x, y);
        return pt;
    }

    @Override
    protected void onResume() {
        // addIcons redraws the icons on every resume, but does nothing while mMapController is
        // still null, for example before the map callback has run.
        mMapView.onResume();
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
        mMapView.onFinish();

        super.finish();
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ATMActivity.class);
        context.startActivity(intent);
    }

    /**
     * addBalloon
     *
     * @param mMillisecond
     */
    private void addBalloon(MilliSecond mMillisecond) {
        // Recenters on the point and replaces all balloons with one for the current selection.
        // With no selection, the old balloons are still removed and none is added.
        if (mMapController == null) {
            return;
        }
        mMapController.move(mMillisecond.x, mMillisecond.y);

        mMapController.deleteAllBalloons();
        List<Balloon> mBalloons = new ArrayList<Balloon>();
        Balloon balloon = createBalloon(mMillisecond);
        if (balloon == null) {
            return;
        }
        mBalloons.add(balloon);
        mMapController.addBalloons(mBalloons);
    }

    /**
     * createBalloon
     *
     * @param mMilliSecond
     * @return Balloon
     */
    private Balloon createBalloon(MilliSecond mMilliSecond) {
        // Returns null when nothing is selected; otherwise returns a balloon at the given point
        // with a black, size-12 title and text.
        Balloon mBalloon;
        if (poiWrapper == null) {
            mBalloon = null;
        } else {
            mBalloon = new Balloon();
            mBalloon.setPosition(mMilliSecond);
            mBalloon.setShow(true);
            String title = "";
            String text = "";
            if (poiWrapper != null) {
                title = poiWrapper.getSmPoi().getText();
                text = poiWrapper.getSmPoi().getAddressText();
            }

            // For the my-location selection, the title is "我的位置" and the body shows the looked-up
            // point's text. For an ATM, the title is its name and the body is its address.
            if (poiWrapper.equals(myLoacPoi)) {
                mBalloon.setTitle("我的位置");
                mBalloon.setText(title);
            } else {
                mBalloon.setTitle(title);
                mBalloon.setText(text);
            }

            mBalloon.setTextColor(Color.BLACK);
            mBalloon.setTextFontStyle(0);
            mBalloon.setTextSize(12);
            mBalloon.setTitleFontStyle(0);
            mBalloon.setTitleSize(12);
            mBalloon.setTitleColor(Color.BLACK);
        }
        return mBalloon;
    }

    /**
     * Rebuilds every icon: deletes the map's icons, puts myLocationIcon first, then adds one ATM
     * bitmap icon per mPoiList entry. This keeps the order that the click handler's id mapping
     * relies on.
     */
    private void addIcons() {
        if (mMapController == null) {
            return;
        }
        mMapController.deleteAllIcons();

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_poi_atm);

        iconList.clear();
        iconList.add(myLocationIcon);

        if (mPoiList != null) {
            for (SmPoi poi : mPoiList) {
                // Longitude is passed first and latitude second, the same lon-then-lat order used
                // for move.
                MilliSecond position = new MilliSecond(poi.getPoint().lon, poi.getPoint().lat);
                Icon mMapIcon = new Icon().setImage(bitmap)
                        .setSize(bitmap.getWidth(), bitmap.getHeight()).setOffset(0, 0)
                        .setPosition(position);
                iconList.add(mMapIcon);
            }

            mMapController.addIcons(iconList);
        }
    }
}
