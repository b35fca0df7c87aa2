/*
 * Hosts an interactive map in a lazily loaded tab fragment. The map view loads asynchronously;
 * once its controller arrives, the fragment sets up the controls, asks for fine-location
 * permission and marks either the user's position or a stored default area. Each shown position is
 * turned into an address through SearchCgiRequest, whose callback fills the address panel and then
 * moves the zoom buttons above it. The location button toggles that panel and flashes the marker
 * through timed handler posts, and a broadcast receiver, registered between onResume and onPause,
 * repeats the lookup once the map is ready.
 */
package com.lorlalio.EYShangHai.activity.map;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.home.TabTopHomeActivity;
import com.lorlalio.EYShangHai.activity.transfer.NaviSettingActivity;
import com.lorlalio.EYShangHai.activity.transfer.TransferActivity;
import com.lorlalio.EYShangHai.base.BaseLazyLoadFragment;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.bratetor.map.app.Constant;
import com.bratetor.map.app.listener.OnEditBalloonListener;
import com.bratetor.map.app.listener.OnEditCircleListener;
import com.bratetor.map.app.listener.OnEditIconListener;
import com.bratetor.map.app.listener.OnEditPolylineListener;
import com.bratetor.map.app.util.CurrentSearchManager;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.request.callback.AddrByLatLonCallback;
import com.bratetor.sdklibrary.utils.DialogUtils;
import com.bratetor.sdklibrary.utils.JapanBoundingBoxs;

import java.util.ArrayList;
import java.util.List;

import net.datacom.zenrin.nw.android2.app.navi.CommonSetting;
import net.datacom.zenrin.nw.android2.app.place.Place;
import net.datacom.zenrin.nw.android2.maps.model.Balloon;
import net.datacom.zenrin.nw.android2.maps.model.Circle;
import net.datacom.zenrin.nw.android2.maps.model.Icon;
import net.datacom.zenrin.nw.android2.maps.model.Polyline;
import net.datacom.zenrin.nw.android2.mapview.MapConfig;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.mapview.MapUISetting;
import net.datacom.zenrin.nw.android2.mapview.MapView;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapInitializedCallback;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapPinchZoomListener;
import net.datacom.zenrin.nw.android2.util.MilliSecond;
import net.datacom.zenrin.nw.android2.util.TokyoLocation;

public class FragmentMap extends BaseLazyLoadFragment implements OnMapInitializedCallback, View.OnClickListener, OnEditPolylineListener, OnEditBalloonListener, OnEditIconListener, OnEditCircleListener,
        SharedPreferences.OnSharedPreferenceChangeListener, Constant {
    private MapView mMapView;
    /**
     * Stays null until onMapInitialized runs, so every method that uses it depends on the map
     * having finished loading first; onResume and loadCurrentLocation check for null.
     */
    private MapController mMapController;
    /**
     * Holds the last zoom value reported by the pinch listener; it is stored here and printed, but
     * no shown code reads it.
     */
    private int pinchZoom;
    private RelativeLayout mapParentRL;
    /**
     * Request code passed to every ActivityCompat.requestPermissions call for
     * ACCESS_FINE_LOCATION.
     */
    private final int PERMISSION_LOCATION_REQUEST_CODE = 2;
    /**
     * Source for addBalloon and for the getLat/getLon position helpers; getLat and getLon read
     * this field directly, so it must be non-null before either is called.
     */
    private Poi mPoi = null;
    private List<Balloon> mBalloons;
    /**
     * Grows by one balloon on each long-click addBalloon call and is never cleared here.
     */
    private List<Balloon> mLstBalloonClick = new ArrayList<Balloon>();
    private View bottom_layout_parent = null;
    private View my_addr_layput = null;
    private View map_btn_gone = null;

    private View map_btn_go = null;
    private View map_point_btn = null;
    /**
     * Shared by requestAddress and loadCurrentLocation; it holds either the latest fix or a
     * location built from the stored area, in the map's MilliSecond units with x as longitude and
     * y as latitude.
     */
    private TokyoLocation mGps = null;


    private TextView map_detail_2 = null;

    /**
     * Set to true after a reverse-geocode request is issued and reset by either callback;
     * loadCurrentLocation checks it so it does not start a second lookup while one is pending.
     */
    private boolean isRequestAddress = false;
    /**
     * Keeps the in-flight request so the next requestLatLngAddress can cancel it before starting a
     * new one.
     */
    private SearchCgiRequest mHttp;
    private TabTopHomeActivity mActivity;

    @Override
    protected int inflateViewResId() {
        return R.layout.activity_map;
    }

    @Override
    public void initView(View view) {
        mMapView = view.findViewById(R.id.mapview);
        // The controller is delivered later through onMapInitialized, so nothing in initView may
        // touch mMapController.
        mMapView.getMapAsync(this);//异步加载
        mapParentRL = view.findViewById(R.id.map_parent_rl);
        mapParentRL.requestTransparentRegion(mMapView); //触摸地图响应操作生效

        map_point_btn = view.findViewById(R.id.map_point_btn);
        map_point_btn.setOnClickListener(this);

        bottom_layout_parent = view.findViewById(R.id.bottom_layout_parent);


        my_addr_layput = view.findViewById(R.id.my_addr_layput);
        my_addr_layput.setOnClickListener(this);

        map_btn_gone = view.findViewById(R.id.map_btn_gone);
        map_btn_gone.setOnClickListener(this);

        map_btn_go = view.findViewById(R.id.map_btn_go);
        map_btn_go.setOnClickListener(this);

        View route_plan = view.findViewById(R.id.map_tab_btn_1);
        route_plan.setOnClickListener(this);

        View shopping_map = view.findViewById(R.id.map_tab_btn_2);
        shopping_map.setOnClickListener(this);

        View navigation_set = view.findViewById(R.id.map_tab_btn_3);
        navigation_set.setOnClickListener(this);


        // Cast fails if the fragment is attached to any other activity type; mActivity is only
        // used as the dialog context.
        mActivity = (TabTopHomeActivity) getActivity();

        map_detail_2 = (TextView) view.findViewById(R.id.map_detail_2);


    }

    @Override
    protected void onLazyLoad() {

    }

    @Override
    public void onMapInitialized(MapController controller) {
        //MapController初期化完了後に呼ばれます。
        isInited = true;
        requestPermissions();
        this.mMapController = controller;
        mMapController.setOnMapPinchZoomListener(new OnMapPinchZoomListener() {
            @Override
            public void onPinchZoom(int i) {
                pinchZoom = i;
                System.out.println("pinchZoom==" + pinchZoom);
            }
        });


        // Both calls need mMapController, so they must stay after the assignment above;
        // requestAddress also moves the camera and starts the first address lookup.
        mapSettingLoading();
        requestAddress();
    }

    /**
     * Applies the full set of control and gesture options once per initialized controller;
     * onResume re-applies the visibility subset after the fragment returns.
     */
    private void mapSettingLoading() {
        MapUISetting uiSettings = mMapController.getUISetting();
        Bitmap compass = BitmapFactory.decodeResource(getResources(), R.drawable.icon_compass);
        uiSettings.setBitmapCompass(compass, compass, compass);
        uiSettings.setCompassButtonPosition(getCompassPosition());
        mMapController.setDefaultDoubleTap(true);
        mMapController.setDefaultMapMove(true);
        mMapController.setDefaultRotate(true);
        mMapController.setDefaultPinch(true);
        mMapController.setShowGPSAccurracy(true);
        uiSettings.setEnableZoomInButton(true);
        uiSettings.setEnableZoomOutButton(true);
        uiSettings.setEnableCompassButton(true);
        uiSettings.setShowScaleBar(false);
        uiSettings.setShowCenterIcon(false);
        uiSettings.setShowZoomInButton(true);
        uiSettings.setShowZoomOutButton(true);
        uiSettings.setShowCompassButton(true);
        uiSettings.setShowGpsButton(true);
        uiSettings.setShowCurrentLocationIcon(false);
        uiSettings.setEnableGpsButton(false);
        // getGpsButtonPosition reads layout positions, so this is correct only if the views have
        // already been laid out when the map finishes loading.
        uiSettings.setZoomInOutButtonPosition(getGpsButtonPosition());
        //指定語のラベルは、専用画像を使用して表示します。
        MapConfig.setLanguages(
                CommonSetting.getLanguage(),
                "zh-cn"
        );
    }

    /**
     * 获取缩放按钮坐标（位于定位按钮上方）
     */
    private Point getGpsButtonPosition() {
        // Places the zoom buttons above the location button and the bottom panel. For example,
        // bottom_layout_parent top 1500, button height 120 and a dip2px result of 150 give y =
        // 1500 - 120 - 150 = 1230, with x taken from the button's left edge.
        int y = bottom_layout_parent.getTop() - map_point_btn.getHeight() - (int) ViewUtil.dip2px(this.getActivity(), 50f);
        Point p = new Point(map_point_btn.getLeft(), y);
        return p;
    }

    /**
     * 获取Compass 坐标
     */
    private Point getCompassPosition() {
        // The same converted 10f value is used for both x and y, so the compass sits an equal
        // distance from the top and left edges.
        int y = (int) ViewUtil.dip2px(this.getActivity(), 10f);
        Point p = new Point(y, y);
        return p;
    }

    /**
     * Builds a single balloon from mPoi and replaces mBalloons with a one-element list. On a long
     * click, the balloon returned by the controller, rather than the local one, is remembered, so
     * index 0 assumes addBalloons returns at least one entry.
     */
    private void addBalloon(MapController controller, boolean isLongClick) {
        if (mPoi != null) {
            mBalloons = new ArrayList<Balloon>();
            Balloon mBalloon = createBalloon(mPoi);
            mBalloons.add(mBalloon);
            List<Balloon> balloonsAdded = controller.addBalloons(mBalloons);
            if (isLongClick) {
                mLstBalloonClick.add(balloonsAdded.get(0));
            }
        }
    }

    private Balloon createBalloon(Poi mPoi) {
        Balloon mBalloon = new Balloon();
        MilliSecond mMilliSecond = new MilliSecond(getLon(), getLat());
        mBalloon.setPosition(mMilliSecond);//バルーンの表示位置
        mBalloon.setShow(true);//吹き出しタイトルを表示する
        // Favored POIs show their history text as the title, and all others show their plain text.
        mBalloon.setTitle(mPoi.isFavored() ? mPoi.getTextHistory() : mPoi.getText());//吹き出しタイトル
        mBalloon.setTitleFontStyle(0);//吹き出しタイトルの書体
        mBalloon.setTitleSize(12);//吹き出しタイトル文字サイズ
        mBalloon.setTitleColor(Color.RED);//吹き出しタイトル文字色
        // The POI id becomes the balloon id, so balloons created from the same POI share an id.
        mBalloon.setId(mPoi.getId());//バルーンを区別するIDを指定します。
        return mBalloon;
    }

    private int getLat() {
        // Prefers the long-click point when present and otherwise uses the POI's own point; the
        // cast to int drops any fractional part.
        return mPoi.getPointAtLongClick() != null ? (int) mPoi.getPointAtLongClick().getLat() : (int) mPoi
                .getPoint().getLat();
    }

    private int getLon() {
        return mPoi.getPointAtLongClick() != null ? (int) mPoi.getPointAtLongClick().getLon() : (int) mPoi
                .getPoint().getLon();
    }

    @Override
    public void onClick(View v) {
        // The location and hide buttons both call the same toggle; the go button and second tab
        // both open TransferActivity with mode 1. Other ids reach default with no action.
        switch (v.getId()) {
            case R.id.map_point_btn:
                loadCurrentLocation();
                break;
            case R.id.map_btn_gone:
                loadCurrentLocation();
                break;
            case R.id.map_btn_go:
            case R.id.map_tab_btn_2:
                TransferActivity.startActivity(getActivity(), 1);
                break;

            case R.id.map_tab_btn_3:
                NaviSettingActivity.lancherActivity(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onEditCircle(Circle circle) {

    }

    @Override
    public void onEditIcon(Icon icon) {

    }

    @Override
    public void onEditBalloon(Balloon balloon) {

    }

    @Override
    public void onEditPolyline(Polyline polyline) {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    public void showAlertDialog() {
        // Pressing cancel does not just close the dialog; it leads into showAlertDialog2, which
        // explains that the default area is in use.
        new AlertDialog(mActivity).builder()
                .setTitle("打开\"定位服务\"\n允许\"Yi游日本\"获取您的位置")
                .setMsg("信息位置不包含用户特定信息")
                .setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGPS();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog2();
            }
        }).show();
    }

    public void showAlertDialog2() {
        new AlertDialog(mActivity).builder()
                .setTitle("无法确认您的位置信息\n请您手动定位区域")
                .setMsg("目前默认设置为东京地区")
                .setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setNegativeButton("取消", null).show();
    }

    public void openGPS() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets the settings screen start even when the caller is not an activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置ACTION_LOCATION_SOURCE_SETTINGS为当前intent，存在位置相关的设置页面则启动对应页面，如果不存在则启动系统设置页面
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //设置ACTION_SETTINGS为当前intent，直接启动系统设置页面
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void requestPermissions() {
        // Shows the rationale dialog first only when the platform says the user has already
        // declined once. In both not-granted branches, Place updates are not started here; they
        // start only when permission is already granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                DialogUtils.showDialog(getActivity(), null, getString(R.string.request_permission_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION_REQUEST_CODE);
                    }
                }, null);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_LOCATION_REQUEST_CODE);
            }
        } else {
            // Starts the location source that Place.self().getLast() later reads in
            // loadCurrentLocation.
            Place.self().start();
        }
    }

    /**
     * Acts as a toggle keyed on the address panel's visibility. When hidden, it either falls back
     * to the stored area, if no fix exists or the fix lies outside JapanBoundingBoxs, or it moves
     * to the fix. When visible, it hides the panel and moves the zoom buttons back down.
     */
    public void loadCurrentLocation() {
        if (mMapController != null) {
            if (my_addr_layput.getVisibility() == View.GONE) {
                mGps = Place.self().getLast();

                if (mGps == null || !JapanBoundingBoxs.getInstance().isWithin(mGps)) {
                    AreaBean areaBean = Store.getBelongArea();
                    // Converts the stored area's degrees with degree2Minute and passes them as
                    // (lon, lat), matching the x-is-longitude order used throughout.
                    long lat = ObjectUtils.degree2Minute(areaBean.getLat());
                    long lon = ObjectUtils.degree2Minute(areaBean.getLon());
                    MilliSecond milliSecond = new MilliSecond(lon, lat);
                    mGps = new TokyoLocation(milliSecond);
                    mMapController.move(milliSecond.x, milliSecond.y);
                    // The marker is placed at the controller's draw center after the move, not at
                    // the computed point, so it follows any adjustment the controller applies.
                    MilliSecond location = mMapController.getDrawCenter();
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_my_location_1);
                    Icon icon = new Icon().setPosition(location).setImage(bmp).setSize(bmp.getWidth(), bmp.getHeight()).setOffset(0, 0);
                    // Clears every icon first, so only one location marker exists before the
                    // flashing starts.
                    mMapController.deleteAllIcons();
                    List<Icon> icons = new ArrayList<Icon>();
                    icons.add(icon);
                    mMapController.addIcons(icons);
                    if (!isRequestAddress) {
                        requestLatLngAddress(mGps.pos.y, mGps.pos.x);
                    }
                    // The flash sequence starts even though the panel stays hidden in this
                    // fallback branch; the panel appears only when the address callback succeeds.
                    handler.sendEmptyMessage(0);
                } else {
                    if (!isRequestAddress) {
                        requestLatLngAddress(mGps.pos.y, mGps.pos.x);
                    }
                    // An empty address label means no lookup has succeeded yet, so the fix is not
                    // shown and the user is told that locating is in progress.
                    if (!map_detail_2.getText().toString().trim().equals("")) {
                        String add = mGps.provider;
                        System.out.println(add + "");
                        mMapController.move(mGps.pos.x, mGps.pos.y);
                        MilliSecond location = mMapController.getDrawCenter();
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_my_location_1);
                        Icon icon = new Icon().setPosition(location).setImage(bmp).setSize(bmp.getWidth(), bmp.getHeight()).setOffset(0, 0);
                        mMapController.deleteAllIcons();
                        List<Icon> icons = new ArrayList<Icon>();
                        icons.add(icon);
                        mMapController.addIcons(icons);
                        my_addr_layput.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(0);
                        // Delayed so the panel has been laid out as visible before
                        // getGpsButtonPosition reads its top edge.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MapUISetting uiSettings = mMapController.getUISetting();
                                uiSettings.setZoomInOutButtonPosition(getGpsButtonPosition());
                            }
                        }, 200);
                    } else {
                        showToast("正在定位当前位置");
                    }
                }
            } else {
                my_addr_layput.setVisibility(View.GONE);

                // The shorter 100 ms delay gives the hidden panel time to leave the layout before
                // positions are measured.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MapUISetting uiSettings = mMapController.getUISetting();
                        uiSettings.setZoomInOutButtonPosition(getGpsButtonPosition());
                    }
                }, 100);
            }

        }

    }

    /**
     * Each message schedules three add/remove pairs: adds at 500, 1500 and 2500 ms and removes at
     * 1000, 2000 and 3000 ms, so the marker flashes three times in about three seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //定位图标闪烁三次，每0.5秒切换一次
            handler.postDelayed(addRunnable, 500);
            handler.postDelayed(removeRunnable, 1000);
            handler.postDelayed(addRunnable, 1500);
            handler.postDelayed(removeRunnable, 2000);
            handler.postDelayed(addRunnable, 2500);
            handler.postDelayed(removeRunnable, 3000);
        }
    };

    /**
     * Adds a second-style marker at the current draw center on each flash, reading the center
     * again at run time in case the map has moved.
     */
    private Runnable addRunnable = new Runnable() {
        public void run() {
            MilliSecond location = mMapController.getDrawCenter();
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_my_location_2);
            Icon icon = new Icon().setPosition(location).setImage(bmp).setSize(bmp.getWidth(), bmp.getHeight()).setOffset(0, 0);
            List<Icon> icons = new ArrayList<>();
            icons.add(icon);
            mMapController.addIcons(icons);
        }
    };

    private Runnable removeRunnable = new Runnable() {
        public void run() {
            // Removes the icon with id 1 through the controller.
            mMapController.deleteIcon(1);
        }
    };


    /**
     * Checked by the broadcast receiver so requestAddress never runs before mMapController exists.
     */
    private boolean isInited = false;

    /**
     * Starts from the stored area's coordinates and replaces them with the current location only
     * when ObjectUtils.isWithinJapan accepts it. It then redraws the single marker, centers the
     * map and requests the address for that point.
     */
    private void requestAddress() {
        AreaBean areaBean = Store.getBelongArea();
        long lat = ObjectUtils.degree2Minute(areaBean.getLat());
        long lon = ObjectUtils.degree2Minute(areaBean.getLon());
        mGps = CurrentSearchManager.locationCurrent(getActivity(), true);

        if (ObjectUtils.isWithinJapan(mGps)) {
            lat = mGps.pos.y;
            lon = mGps.pos.x;
        }

        MilliSecond location = new MilliSecond(lon, lat);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_my_location_1);
        Icon icon = new Icon().setPosition(location).setImage(bmp).setSize(bmp.getWidth(), bmp.getHeight()).setOffset(0, 0);
        mMapController.deleteAllIcons();
        List<Icon> icons = new ArrayList<Icon>();
        icons.add(icon);
        mMapController.addIcons(icons);
        // Called as (lon, lat) for the move, while requestLatLngAddress takes (lat, lon); the two
        // orders must be kept apart when editing.
        mMapController.move(lon, lat);
        requestLatLngAddress(lat, lon);
    }

    protected void requestLatLngAddress(long lat, long lon) {
        if (mHttp != null) {
            // Cancelling the previous request keeps a slower earlier reply from overwriting the
            // label after a newer request has started.
            mHttp.cancelHttp();
        }
        mHttp = new SearchCgiRequest(getActivity());
        mHttp.requestAddrByLatLon(lat, lon, new AddrByLatLonCallback() {

            @Override
            public void onSuccess(Poi mPoi) {
                map_detail_2.setText(mPoi.getText());
                isRequestAddress = false;
                my_addr_layput.setVisibility(View.VISIBLE);
                // Delayed for the same reason as in loadCurrentLocation: the panel has just become
                // visible, and its top edge must be measured after layout.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MapUISetting uiSettings = mMapController.getUISetting();
                        uiSettings.setZoomInOutButtonPosition(getGpsButtonPosition());
                    }
                }, 200);
            }

            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
                System.out.println(error);
                // On failure the label keeps its previous text, so loadCurrentLocation keeps
                // treating the position as still being located while the label is empty.
                isRequestAddress = false;
            }
        });
        // Set after dispatch, so the flag stays true until one of the callbacks clears it.
        isRequestAddress = true;
    }

    @Override
    public void onResume() {
        // MapViewのライフサイクルを管理
        mMapView.onResume();

        // UI設定を実行
        if (mMapController != null) {

            // Re-applies the visibility flags only when the map had already been initialized; on
            // the first resume the controller is still null and mapSettingLoading covers it later.
            MapUISetting uiSettings = mMapController.getUISetting();

            uiSettings.setEnableZoomInButton(true);// ズームインボタンの表示有無
            uiSettings.setEnableZoomOutButton(true); // ズームアウトボタンの表示有無
            uiSettings.setEnableCompassButton(true); // コンパスの表示有無
            uiSettings.setShowScaleBar(false); // スケールバーの表示有無
            uiSettings.setShowCenterIcon(false);// 地図中央にフォーカスアイコンを置くか
            uiSettings.setShowZoomInButton(true);// ズームインボタンの画像を設定・表示する
            uiSettings.setShowZoomOutButton(true);// ズームアウトボタンの画像を設定・表示する
            uiSettings.setShowCompassButton(true);// コンパスの画像を設定・表示する
            uiSettings.setShowGpsButton(true);// GPSボタンの画像を設定する
            uiSettings.setShowCurrentLocationIcon(false);// GPS連続取得中アイコンを表示する
            uiSettings.setEnableGpsButton(false); // GPSボタンの表示有無
        }
        // The receiver registered here is removed again in onPause.
        register();
        super.onResume();
    }

    @Override
    public void onPause() {
        // MapViewのライフサイクルを管理
        mMapView.onPause();
        // Pairs with register in onResume; unregistering here is what keeps the receiver from
        // being registered twice.
        unRegister();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // MapViewのライフサイクルを管理
        handler.removeCallbacksAndMessages(null);
        // Pending flash posts are removed before the map view is destroyed, so no queued runnable
        // touches the controller afterwards.
        mMapView.onDestroy();
        super.onDestroy();
    }

    ////////////////////////广播接收定位信息///////////////////////////
    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        // Registered on the host activity with this fragment's receiver instance, so unRegister
        // must use the same activity and receiver.
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private void unRegister() {
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Broadcasts with this action trigger a new position and address refresh through the receiver.
     */
    public static final String action = "com.cx.epaytrip.activity.map.BroadcastReceiver";

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent itent) {
            // Broadcasts that arrive before the map has initialized are ignored rather than
            // queued.
            if (isInited) {
                requestAddress();
            }
        }
    };

    /**
     * Uses the same toggle as the location button, so calling it while the address panel is
     * visible hides the panel instead of refreshing it.
     */
    public void refreshMap() {
        loadCurrentLocation();
    }

}
