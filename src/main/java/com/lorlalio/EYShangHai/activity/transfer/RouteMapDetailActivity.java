/*
 * Shows a chosen route on a map and drives live navigation or a simulated run along it. onCreate
 * rebuilds the route response from JSON extras, and handleData sorts its routes into walk, bus and
 * car lists. transferType and position then pick the naviId of the active route. Once the map
 * reports it is ready, setMainView fills the summary panel and loadNaviData fetches guidance data
 * for naviId, which drawRoute hands to a shared NaviController and NaviUIHelper. Tab changes, bus
 * list taps and car scheme taps update naviId and lead back to that load path, while setStatusView
 * switches the screen between browse (0), navigation (1) and simulation (2).
 */
package com.lorlalio.EYShangHai.activity.transfer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cb.utils.ResourceUtil;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.TabView;
import com.bratetor.map.app.util.NaviDialogUtils;
import com.bratetor.navi.app.NaviUIHelper;
import com.bratetor.navisdk.NaviCgiRequest;
import com.bratetor.navisdk.model.route.RouteData;
import com.bratetor.navisdk.model.route.RouteResponse;
import com.bratetor.navisdk.model.route.node.Node;
import com.bratetor.navisdk.route.request.callback.NaviCallback;
import com.bratetor.navisdk.route.request.callback.NaviListener;
import com.bratetor.navisdk.route.request.callback.OnCurrentPlaceListener;
import com.bratetor.sdkapplication.common.Libs;
import com.bratetor.sdklibrary.config.Config;
import com.bratetor.sdklibrary.utils.JapanBoundingBoxs;
import com.bratetor.sdklibrary.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.datacom.zenrin.nw.android2.app.Global;
import net.datacom.zenrin.nw.android2.app.navi.NaviController;
import net.datacom.zenrin.nw.android2.app.navi.enu.NaviMode;
import net.datacom.zenrin.nw.android2.app.navi.enu.RoadType;
import net.datacom.zenrin.nw.android2.app.navi.view.UILib;
import net.datacom.zenrin.nw.android2.app.navi.xml.Result;
import net.datacom.zenrin.nw.android2.app.place.Place;
import net.datacom.zenrin.nw.android2.japanmode.StartModeControl;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.mapview.MapUISetting;
import net.datacom.zenrin.nw.android2.mapview.MapView;
import net.datacom.zenrin.nw.android2.mapview.listener.OnChangeMapScaleListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapInitializedCallback;
import net.datacom.zenrin.nw.android2.util.TokyoLocation;

/**
 * Registers itself as the listener for map readiness, navigation events, current place, clicks,
 * tab reselection and map scale, so every callback below reads and writes the same fields.
 */
public class RouteMapDetailActivity extends BaseActivity implements OnMapInitializedCallback, NaviListener, OnCurrentPlaceListener, View.OnClickListener, TabView.OnTabReselectedListener,OnChangeMapScaleListener {

    private TabView tabView = null;
    private View naviLayout_walk = null;
    private View naviLayout_car = null;
    private View tabLayout = null;
    private View simLayout = null;
    private View naviLayout = null;
    private LinearLayout schemeLayout = null;
    private TextView text = null;
    private TextView detail = null;
    private ListView lv_bus = null;
    private View view_bus = null;
    private View topNaviLayout = null;
    /**
     * Index into busList of the selected bus route. setMainView resets it to 0 for walking, and it
     * is sent to the detail screen together with transferType.
     */
    private int position = 0;
    private MapView mMapView;
    private MapController mMapController;
    /**
     * Source of the three route lists. mRouteResponseJp on the next line is only parsed in
     * onCreate and forwarded unchanged to the detail screen.
     */
    private RouteResponse mRouteResponse = null;
    private RouteResponse mRouteResponseJp = null;
    private int transferType = 1;//0 步行 1 公交车 2 汽车
    /**
     * Identifier passed to requestNaviData. Every route switch sets it before loadNaviData runs,
     * so it always names the route being drawn.
     */
    private String naviId = null;
    /**
     * Created in drawRoute on the first successful result and reused for later routes. It is set
     * back to null when a load yields no data or the activity is destroyed, so most handlers
     * null-check it.
     */
    private NaviController mNaviController;
    private NaviCgiRequest mNaviCgiRequest = null;
    private ImageView img_crossing_view = null;
    private View view_crossing = null;
    private LinearLayout mNaviSectionInfoLane = null;
    private View tv_Dis_Time = null;
    private View bottom;
    private TextView navi_address = null;
    private TextView navi_distance = null;
    private TextView n_nali_fast = null;
    /**
     * Filled once by handleData. onCreate reads index 0, or position for buses, without checking,
     * so the extras must hold at least one route of the requested type.
     */
    private List<RouteData> walkList = new ArrayList<>();
    private List<RouteData> busList = new ArrayList<>();
    private List<RouteData> carList = new ArrayList<>();
    private RelativeLayout mapParentRL;
    private NaviUIHelper mNaviUIHelper = null;

    public static final String SPEED_1X = "x1";
    public static final String SPEED_2X = "x2";
    public static final String SPEED_3X = "x3";
    public static final String SPEED_4X = "x4";

    /**
     * Buckets each route by comparing getUse against three fixed labels; a route matching none of
     * them is dropped. The lists are only appended to, so a second call would add every route
     * again.
     */
    private void handleData() {
        List<RouteData> list = mRouteResponse.getResult().getRoutes();
        String walk = "步行";
        String bus = "电车";
        String car = "汽车";
        for (int i = 0; i < list.size(); i++) {
            if (walk.equals(list.get(i).getUse())) {
                walkList.add(list.get(i));
            }
            if (bus.equals(list.get(i).getUse())) {
                busList.add(list.get(i));
            }
            if (car.equals(list.get(i).getUse())) {
                carList.add(list.get(i));
            }
        }
    }

    /**
     * Reads the extras, chooses the starting route, wires every view, then requests the map
     * asynchronously; nothing touches mMapController here because it is still null.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_route_map_detail);
        // getExtras is dereferenced directly, so the activity must be started with a bundle, as
        // lancherActivity does.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("position")) {
            position = bundle.getInt("position", 0);
        }
        transferType = bundle.getInt("transferType", 1);
        // The key spelling must match the sender and the forwarding code in onClick exactly, or
        // fromJson receives null and mRouteResponse is null.
        mRouteResponse = new Gson().fromJson(bundle.getString("route_restult"), RouteResponse.class);
        mRouteResponseJp = new Gson().fromJson(bundle.getString("route_restult_jp"), RouteResponse.class);
        // Must run before the naviId choice below, because the lists stay empty until it does.
        handleData();
        // A bus route can start at a caller-chosen index, while walk and car always start with
        // their first route.
        if (transferType == 0) {
            naviId = walkList.get(0).getNaviId();
        } else if (transferType == 1) {
            naviId = busList.get(position).getNaviId();
        } else {
            naviId = carList.get(0).getNaviId();
        }
        initToolbar();
        initTabView();
        bottom=findViewById(R.id.bottom);
        findViewById(R.id.btn_navi_walk).setOnClickListener(this);
        findViewById(R.id.btn_navi_car).setOnClickListener(this);
        findViewById(R.id.btn_sim_walk).setOnClickListener(this);
        findViewById(R.id.btn_sim_car).setOnClickListener(this);
        findViewById(R.id.n_nali_del).setOnClickListener(this);
        findViewById(R.id.m_nali_del).setOnClickListener(this);
        tv_Dis_Time = findViewById(R.id.tv_Dis_Time);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_time = (TextView) findViewById(R.id.tv_time);
        view_crossing = findViewById(R.id.view_crossing);
        img_crossing_view = (ImageView) findViewById(R.id.img_crossing_view);
        findViewById(R.id.navi_crossing_close_button).setOnClickListener(this);
        mNaviSectionInfoLane = (LinearLayout) findViewById(R.id.navi_section_info_lane_land);
        navi_address = (TextView) findViewById(R.id.navi_address);
        navi_distance = (TextView) findViewById(R.id.navi_distance);
        lv_bus = (ListView) findViewById(R.id.lv_bus);
        view_bus = findViewById(R.id.view_bus);
        // The adapter receives busList itself and the request's ticket type, so the list rows
        // describe the same routes the item click indexes.
        NaviResultAdapter adapter = new NaviResultAdapter(this, busList, mRouteResponse.getParams().getTicketType());
        lv_bus.setAdapter(adapter);
        // Choosing a bus route hides the list, records the index, then setMainView redraws the
        // summary and reloads guidance for the new naviId before the screen returns to browse
        // mode.
        lv_bus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                view_bus.setVisibility(View.GONE);
                naviId = busList.get(i).getNaviId();
                transferType = 1;
                position = i;
                setMainView();
                setStatusView(0);
            }
        });
        naviLayout_car = findViewById(R.id.naviLayout_car);
        naviLayout_walk = findViewById(R.id.naviLayout_walk);
        naviLayout_walk.setOnClickListener(this);
        schemeLayout = (LinearLayout) findViewById(R.id.schemeLayout);
        tabLayout = findViewById(R.id.tabLayout);
        simLayout = findViewById(R.id.simLayout);
        naviLayout = findViewById(R.id.naviLayout);
        text = (TextView) findViewById(R.id.text);
        detail = (TextView) findViewById(R.id.detail);
        findViewById(R.id.viewDetail).setOnClickListener(this);
        findViewById(R.id.move_to_current).setOnClickListener(this);
        n_nali_fast=(TextView) findViewById(R.id.n_nali_fast);
        n_nali_fast.setOnClickListener(this);
        topNaviLayout = findViewById(R.id.topNaviLayout);
        mNaviSectionInfoDir = (ImageView) findViewById(R.id.navi_section_info_dir_land);
        mMapView = (MapView) findViewById(R.id.mapview);
        // onMapInitialized is called later through this callback; the summary and the first route
        // load wait for it.
        mMapView.getMapAsync(this);
        mapParentRL = (RelativeLayout) findViewById(R.id.map_parent_rl);
        mapParentRL.requestTransparentRegion(mMapView);
    }

    /**
     * The tab labels are in the same order as transferType values 0, 1 and 2, so
     * setSelection(transferType) highlights the matching tab.
     */
    private void initTabView() {
        tabView = (TabView) findViewById(R.id.tabs);
        tabView.setTabTextColor(ResourceUtil.getColors(R.color.black));
        tabView.setIndicatorColorResource(R.color.tranfer_text_navi_blue);
        tabView.setTabs(new String[]{"步行", "公交", "驾车"});
        tabView.setOnTabReselectedListener(this);
        tabView.setSelection(transferType);
    }


    /**
     * Ignored until the map is ready and the route response exists, because setMainView and
     * drawRoute both need them.
     */
    @Override
    public void onTabReselected(int position) {
        if (mMapController == null) {
            return;
        }
        if (mRouteResponse == null) {
            return;
        }
        view_bus.setVisibility(View.GONE);
        // && binds tighter than ||, so this reads as three separate pairs. For example, position 1
        // with an empty busList clears the map, shows the notice and leaves transferType
        // unchanged.
        if (position == 0 && walkList.isEmpty() || position == 1 && busList.isEmpty() || position == 2 && carList.isEmpty()) {
            drawRoute(null);
            showDialog();
            return;
        }
        transferType = position;
        switch (position) {
            case 0:
                naviId = walkList.get(0).getNaviId();
                setMainView();
                setStatusView(0);
                break;
            // The bus tab only reveals the list; nothing is loaded until the user taps an item in
            // it.
            case 1:
                naviId = busList.get(0).getNaviId();
                view_bus.setVisibility(View.VISIBLE);
                break;
            case 2:
                naviId = carList.get(0).getNaviId();
                setMainView();
                setStatusView(0);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The bundle carries the same keys onCreate reads, so the detail screen gets the full
            // response and the current selection. Request code 100 is the one onActivityResult
            // checks.
            case R.id.viewDetail:
                Bundle bundle = new Bundle();
                bundle.putInt("transferType", transferType);
                bundle.putInt("position", position);
                bundle.putString("route_restult", new Gson().toJson(mRouteResponse));
                bundle.putString("route_restult_jp", new Gson().toJson(mRouteResponseJp));
                RouteDetail.lancherActivity(this, bundle, 100);
                break;
            // Both simulation buttons share one path. mNaviController exists only after drawRoute
            // ran with a ready map, so mMapController is non-null inside the check.
            case R.id.btn_sim_walk:
            case R.id.btn_sim_car:
                if (mNaviController != null) {
                    mMapController.setMapScale(24000);
                    mNaviController.startSimulation();
                    setStatusView(2);
                }
                break;
            // Navigation works like simulation but calls startNavi and switches to status 1
            // instead of 2.
            case R.id.btn_navi_walk:
            case R.id.btn_navi_car:
                if (mNaviController != null) {
                    mMapController.setMapScale(24000);
                    mNaviController.startNavi();
                    setStatusView(1);
                }
                break;
            case R.id.n_nali_del:
                stopNavi(0);
                break;
            case R.id.move_to_current:
                TokyoLocation mGps = Place.self().getLast();
                if (mGps != null && !JapanBoundingBoxs.getInstance().isWithin(mGps)) {
                }
                if (mNaviController != null) {
                    mNaviController.moveToCurrentPlace();
                }
                break;
            case R.id.m_nali_del:
                stopNavi(1);
                break;
            case R.id.n_nali_fast:
                mNaviController.changeSpeedSimulation();
                break;
            // Only hides the junction image; a later onShowGuideImage makes it visible again.
            case R.id.navi_crossing_close_button:
                view_crossing.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The controller must be stored first, because setMainView dereferences mMapController and
     * starts the first route load.
     */
    @Override
    public void onMapInitialized(MapController mapController) {
        this.mMapController = mapController;
        MapUISetting uiSettings = mMapController.getUISetting();
        uiSettings.setShowCurrentLocationIcon(false);
        uiSettings.setShowZoomOutButton(false);
        Bitmap compass = BitmapFactory.decodeResource(getResources(), R.drawable.icon_compass);
        // The same compass bitmap is passed for all three compass states.
        mapController.getUISetting().setBitmapCompass(compass, compass, compass);
        uiSettings.setCompassButtonPosition(getCompassPosition());
        setMainView();
        setStatusView(0);
        initScanPosition();
    }

    /**
     * 设置指南针的位置
     */
    private Point getCompassPosition() {
        // Uses one value for both axes, placing the compass 10dp from the left and top edges.
        int y = (int) ViewUtil.dip2px(this, 10);
        Point p = new Point(y, y);
        return p;
    }

    /**
     * Places the zoom buttons 10dp from the left and 350dp above the bottom of the screen. If
     * dip2px(350) gave 1050 pixels on a 1920-pixel-tall screen, y would be 870.
     */
    private void initScanPosition() {
        MapUISetting uiSettings = mMapController.getUISetting();
        uiSettings.setShowZoomOutButton(true);
        int y = ViewUtil.getScreenHeight(this) - (int) ViewUtil.dip2px(this, 350f);
        Point p = new Point((int) ViewUtil.dip2px(this, 10), y);
        uiSettings.setZoomInOutButtonPosition(p);
    }

    /**
     * Fills the summary panel for the current transferType, resets the map UI settings, then
     * always ends in loadNaviData, so each call issues one guidance request.
     */
    private void setMainView() {

        if (transferType == 0) {
            position = 0;
            naviLayout_car.setVisibility(View.GONE);
            naviLayout_walk.setVisibility(View.VISIBLE);
            RouteData route = walkList.get(0);
            String strTime = route.getTotalTime();
            // totalTime is a string of whole minutes; parseInt throws NumberFormatException if it
            // is not numeric. For 135, minute is 15 and hours is 2. For exactly 60, the > test
            // fails, so the result is 0 hours and 60 minutes.
            int times = Integer.parseInt(strTime);
            int minute = times % 60;
            minute = times > 60 ? minute : times;
            int hours = times > 60 ? times / 60 : 0;
            text.setText(Libs.formatTime(hours, minute, this) + "  " + ObjectUtils.getDistanceShow(route.getDistance()));
            List<Node> list = route.getNodes();
            String strTime2 = "";
            if (list != null && list.size() > 0) {
                times = list.get(0).getTimeRide();
                minute = times % 60;
                minute = times > 60 ? minute : times;
                hours = times > 60 ? times / 60 : 0;
                strTime2 = Libs.formatTime(hours, minute, this);
                detail.setText(strTime2 + "  " + ObjectUtils.getDistanceShow(list.get(0).getDistance()));
            } else {
                detail.setText("");
            }
            if (transferType == 0) {
                detail.setText("");
            }
        } else if (transferType == 1) {
            naviLayout_car.setVisibility(View.GONE);
            naviLayout_walk.setVisibility(View.VISIBLE);
            RouteData route = busList.get(position);
            StringBuilder transfer = new StringBuilder();
            // Groups digits in threes, so a fare of 1230 prints as 1,230.
            DecimalFormat formatter = new DecimalFormat("#,###,###");
            int fare;
            // The IC fare is used only when the request asked for ticket type 1 and the route
            // reports an IC fare. Otherwise the plain fare is shown.
            if (mRouteResponse.getParams().getTicketType() == 1 && route.getIcExist() == 1) {
                fare = route.getIcFare();
            } else {
                fare = route.getFare();
            }
            transfer.append("票价  ").append(formatter.format(fare)).append("日元");
            // The transfer count is appended only when it is positive, so direct routes show just
            // the fare.
            if (route.getTransCnt() > 0) {
                transfer.append("  换乘  " + route.getTransCnt() + "回");
            }
            String strTime = route.getTotalTime();
            int times = Integer.parseInt(strTime);
            int minute = times % 60;
            minute = times > 60 ? minute : times;
            int hours = times > 60 ? times / 60 : 0;
            String time = Libs.formatTime(hours, minute, this);
            detail.setText(time + "  " + transfer);
            text.setText(RouteUtil.getRouteLine(route.getNodes()));
        } else {
            naviLayout_walk.setVisibility(View.GONE);
            naviLayout_car.setVisibility(View.VISIBLE);
            // Old scheme items are removed first; otherwise each call would stack another set of
            // cards.
            schemeLayout.removeAllViews();
            fillCarData();
        }
        mMapController.getUISetting().setShowCenterIcon(false);
        mMapController.getUISetting().setEnableGpsButton(false);
        mMapController.getUISetting().setShowCurrentLocationIcon(false);
        mMapController.getUISetting().setShowScaleBar(true);
        // Zooms to the start-mode scale only when it is zero or more; a negative value keeps the
        // current scale.
        int scale = getNaviScale();
        if (scale >= 0) {
            mMapController.setMapScale(scale);
        }
        initialNavi(mMapController);
    }

    /**
     * Sizes the car scheme cards by how many routes there are. One route fills the screen width
     * minus 20dp, two routes take half the screen each, and three or more take a third each. On a
     * 1080-pixel-wide screen, three cards are 360 pixels each. The first card starts selected.
     */
    private void fillCarData() {
        if (carList.size() == 1) {
            ViewGroup.LayoutParams params = schemeLayout.getLayoutParams();
            params.width = ViewUtil.getScreenWidth(this) - (int) ViewUtil.dip2px(this, 20);
            schemeLayout.setLayoutParams(params);
            LinearLayout.LayoutParams RLParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            RLParams.gravity = Gravity.CENTER;
            RLParams.width = ViewUtil.getScreenWidth(this) - (int) ViewUtil.dip2px(this, 20);
            View itemView = createCarItemView(0, carList.get(0), true);
            schemeLayout.addView(itemView, RLParams);
        } else if (carList.size() == 2) {
            schemeLayout.setWeightSum(2);
            ViewGroup.LayoutParams params = schemeLayout.getLayoutParams();
            params.width = ViewUtil.getScreenWidth(this) - (int) ViewUtil.dip2px(this, 20);
            schemeLayout.setLayoutParams(params);
            LinearLayout.LayoutParams RLParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            RLParams.gravity = Gravity.CENTER;
            RLParams.width = ViewUtil.getScreenWidth(this) / 2;
            for (int i = 0; i < carList.size(); i++) {
                RouteData routeData = carList.get(i);
                View itemView = createCarItemView(i, routeData, i == 0 ? true : false);
                schemeLayout.addView(itemView, RLParams);
            }
        } else {
            LinearLayout.LayoutParams RLParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            RLParams.width = ViewUtil.getScreenWidth(this) / 3;
            RLParams.gravity = Gravity.CENTER;
            for (int i = 0; i < carList.size(); i++) {
                RouteData routeData = carList.get(i);
                View itemView = createCarItemView(i, routeData, i == 0 ? true : false);
                schemeLayout.addView(itemView, RLParams);
            }
        }
    }

    /**
     * The position parameter here is the card index and shadows the field of the same name; the
     * click handler below captures this index.
     */
    private View createCarItemView(int position, RouteData route, boolean selected) {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_navi_car_item, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first loop returns early if the tapped card is already selected. Otherwise
                // it stops at the tapped index, so currentIndex ends equal to position.
                int count = schemeLayout.getChildCount();
                int currentIndex = 0;
                for (int i = 0; i < count; i++) {
                    View view = schemeLayout.getChildAt(i);
                    TextView way = (TextView) view.findViewById(R.id.scheme_way);
                    if (way.isSelected() && i == position) {
                        return;
                    } else {
                        if (i == position) {
                            currentIndex = i;
                            break;
                        }
                    }
                }
                // Marks the three text views of the tapped card selected and clears all the
                // others, so exactly one card appears active before its route is loaded.
                for (int i = 0; i < count; i++) {
                    View view = schemeLayout.getChildAt(i);
                    TextView way = (TextView) view.findViewById(R.id.scheme_way);
                    TextView time = (TextView) view.findViewById(R.id.scheme_time);
                    TextView distance = (TextView) view.findViewById(R.id.scheme_distance);
                    if (i == currentIndex) {
                        schemeLayout.getChildAt(i).findViewById(R.id.scheme_way).setSelected(true);
                        schemeLayout.getChildAt(i).findViewById(R.id.scheme_time).setSelected(true);
                        schemeLayout.getChildAt(i).findViewById(R.id.scheme_distance).setSelected(true);
                    } else {
                        schemeLayout.getChildAt(i).findViewById(R.id.scheme_way).setSelected(false);
                        schemeLayout.getChildAt(i).findViewById(R.id.scheme_time).setSelected(false);
                        schemeLayout.getChildAt(i).findViewById(R.id.scheme_distance).setSelected(false);
                    }
                }
                naviId = route.getNaviId();
                loadNaviData();
            }
        });
        TextView scheme_way = (TextView) view.findViewById(R.id.scheme_way);
        TextView scheme_time = (TextView) view.findViewById(R.id.scheme_time);
        TextView scheme_distance = (TextView) view.findViewById(R.id.scheme_distance);
        scheme_way.setSelected(selected);
        scheme_time.setSelected(selected);
        scheme_distance.setSelected(selected);
        // Labels are numbered from 1, so card 0 shows the suffix 1.
        scheme_way.setText("方案" + (position + 1));
        String strTime = route.getTotalTime();
        int times = Integer.parseInt(strTime);
        int minute = times % 60;
        minute = times > 60 ? minute : times;
        int hours = times > 60 ? times / 60 : 0;
        strTime = Libs.formatTime(hours, minute, this);
        scheme_time.setText(strTime);
        int dist = route.getDistance();
        String distance = "";
        // Only distances above 1000 use the kilometre formatter; exactly 1000 still goes through
        // the metre formatter.
        if (dist > 1000) {
            distance = Libs.formatDistKilomet(distance, dist, "");
        } else {
            distance = Libs.formatDistMet(distance, dist, "");
        }
        scheme_distance.setText(distance);
        return view;
    }

    private int statusView;

    /**
     * Status 0 shows the tabs and the route panel, 1 shows the navigation bar with distance and
     * time, and 2 shows the simulation bar. Any other value only updates statusView.
     */
    private void setStatusView(int status) {
        statusView = status;
        if (status == 0) {
            tabLayout.setVisibility(View.VISIBLE);
            simLayout.setVisibility(View.GONE);
            naviLayout.setVisibility(View.GONE);
            topNaviLayout.setVisibility(View.GONE);
            tv_Dis_Time.setVisibility(View.GONE);
            // Bus routes share the walking panel, so every type except 2 shows naviLayout_walk.
            if (transferType == 2) {
                naviLayout_car.setVisibility(View.VISIBLE);
            } else {
                naviLayout_walk.setVisibility(View.VISIBLE);
            }
            view_crossing.setVisibility(View.INVISIBLE);
        } else if (status == 1) {
            tabLayout.setVisibility(View.GONE);
            naviLayout_walk.setVisibility(View.GONE);
            naviLayout_car.setVisibility(View.GONE);
            simLayout.setVisibility(View.GONE);
            naviLayout.setVisibility(View.VISIBLE);
            topNaviLayout.setVisibility(View.VISIBLE);
            tv_Dis_Time.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            tabLayout.setVisibility(View.GONE);
            naviLayout_walk.setVisibility(View.GONE);
            simLayout.setVisibility(View.VISIBLE);
            naviLayout.setVisibility(View.GONE);
            naviLayout_car.setVisibility(View.GONE);
            topNaviLayout.setVisibility(View.VISIBLE);
            tv_Dis_Time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 0 ends live navigation and type 1 ends the simulation. The screen returns to browse
     * mode only when the user confirms; cancelling leaves guidance running.
     */
    private void stopNavi(final int type) {
        String msg = "确认结束本次导航?";
        if (type == 1) {
            msg = "确认结束本次模拟导航?";
        }
        new com.lorlalio.EYShangHai.view.AlertDialog(RouteMapDetailActivity.this).builder().setTitle("温馨提示").setMsg(msg).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    if (mNaviController != null) {
                        mNaviController.stopNavi();
                    }
                } else {
                    if (mNaviController != null) {
                        mNaviController.exitSimulation();
                    }
                }
                setStatusView(0);
            }
        }).setNegativeButton("取消", null).show();
    }

    private int getNaviScale() {
        return StartModeControl.getMapScale();
    }

    /**
     * The mapController argument is not read; this only delegates to loadNaviData.
     */
    private void initialNavi(MapController mapController) {
        loadNaviData();
    }

    /**
     * Without a network, the current route is cleared through drawRoute(null) and no request is
     * made.
     */
    private void loadNaviData() {
        if (!isNetworkOk(true)) {
            drawRoute(null);
            return;
        }
        // Each call creates a fresh request. The progress dialog is shown after the request is
        // issued and is hidden in both callbacks.
        NaviCgiRequest mHttp = new NaviCgiRequest(this);
        mHttp.requestNaviData(naviId, new NaviCallback() {
            @Override
            public void onSuccess(Result result) {
                hideProgressDialog();
                drawRoute(result);
            }

            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
                onRerouteError();
                hideProgressDialog();
            }
        });
        showProgressDialog();
    }

    /**
     * Does nothing until the map is ready. Non-null data builds or reuses the controller and draws
     * the route; null tears the route down.
     */
    private void drawRoute(Result result) {
        if (mMapController != null) {
            if (result != null) {
                bottom.setVisibility(View.VISIBLE);
                // The controller and helper are built once and reused across route switches, until
                // the null branch below discards them.
                if (mNaviController == null) {
                    //初始化路径规划数据
                    mNaviController = new NaviController(this, false);
                    mNaviUIHelper = new NaviUIHelper(mNaviController, mMapController);
                }
                if(mNaviUIHelper==null){
                    mNaviUIHelper=new NaviUIHelper(mNaviController,mMapController);
                }
                // Listeners are attached before setNaviData so that events raised while the data
                // loads reach this activity.
                mMapController.setOnChangeMapScaleListener(this);
                mNaviController.setNaviUiListener(mNaviUIHelper);
                mNaviController.setNaviListener(this);
                mNaviController.setOnCurrentPlaceListener(this);
                mNaviController.setNaviData(result);
                // Fitting the whole route into view is deferred by 200 ms after the data is set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjectRoute();
                    }
                },200);
            } else {
                // Clears the drawn route, hides the bottom bar and recentres on the stored user
                // location. The controller is dropped, so the next successful load creates a new
                // one.
                if (mNaviUIHelper != null) {
                    mNaviUIHelper.clearNavi();
                }
                bottom.setVisibility(View.GONE);
                AreaBean areaBean = ObjectUtils.getMyLatLngNoStore(false);
                mMapController.move(areaBean.getLonMinute(), areaBean.getLatMinute());
                mMapController.setMapScale(36000);
                if (mNaviController != null) {
                    mNaviController.exitNavi();
                    mNaviController = null;
                }
            }
        }
    }

    /**
     * Exits guidance and destroys the map view before finishing; the finish override then also
     * calls onFinish on the map.
     */
    @Override
    public void onBackPressed() {
        if (mNaviController != null) {
            mNaviController.exitNavi();
        }
        bottom.setVisibility(View.GONE);
        mMapView.onDestroy();
        finish();

    }

    /**
     * The direction arrow bitmap is recycled before it is detached from its view.
     */
    @Override
    public void onDestroy() {
        bottom.setVisibility(View.GONE);
        recycleBitmap(mNaviSectionInfoDir);
        mNaviSectionInfoDir.setImageDrawable(null);
        mNaviSectionInfoDir.setBackgroundDrawable(null);
        if (mNaviController != null) {
            mNaviController.exitNavi();
        }
        mMapView.onDestroy();
        mNaviController = null;
        super.onDestroy();
    }

    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Saves the map state before the map view itself pauses.
     */
    protected void onPause() {
        if (mMapController != null) {
            mMapController.saveMapState();
        }
        mMapView.onPause();
        super.onPause();
    }

    public void finish() {
        bottom.setVisibility(View.GONE);
        mMapView.onFinish();
        super.finish();
    }

    /**
     * Recycles only bitmap-backed drawables. A null drawable or any other kind fails the
     * instanceof test and is left alone.
     */
    private void recycleBitmap(ImageView view_direction) {
        Drawable d = view_direction.getDrawable();
        if (d instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) d;
            Bitmap b = bd.getBitmap();
            b.recycle();
        }
    }

    /**
     * Cancels the stored request, if there is one.
     */
    void cancelLastNaviRequest() {
        if (mNaviCgiRequest != null) {
            mNaviCgiRequest.cancel();
        }
    }

    /**
     * The bundle must carry the keys onCreate reads: transferType, optionally position, and the
     * two route JSON strings.
     */
    public static void lancherActivity(Context context, Bundle bundle) {
        IntentUtil.intent(context, RouteMapDetailActivity.class, bundle);
    }

    /**
     * When the detail screen returns RESULT_OK for request 100, a tap on the walk navigation
     * button is simulated. That starts live navigation if a controller exists, whatever the
     * transport type.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                findViewById(R.id.btn_navi_walk).performClick();
            }
        }
    }

    private ImageView mNaviSectionInfoDir = null;


    /**
     * Shows the distance as a number plus a unit from UILib. Zero or negative values print as 0m.
     */
    @Override
    public void onChangeDistance(int mdistanceCurrent) {
        String str = "0";
        if (mdistanceCurrent > 0) {
            str = UILib.getRestNumber(mdistanceCurrent);
        }
        str += mdistanceCurrent > 0 ? UILib.getRestUnit(mdistanceCurrent) : "m";
        navi_distance.setText(str);
    }

    private TextView tv_distance;

    /**
     * Negative remaining distances are ignored, so the label keeps its last value.
     */
    @Override
    public void onChangeDistanceRemaining(int m) {
        if (m >= 0) {
            tv_distance.setText("距离终点:" + ObjectUtils.getDistanceShow(m));
        }
    }

    private TextView tv_time;

    /**
     * Pauses guidance while the road-type dialog is open. Both answers resume guidance before
     * changing the road type: the positive one chooses highway and the negative one normal roads.
     */
    @Override
    public void onChangeRoadType() {
        mNaviController.pauseNavi();
        // 途中一般道変更
        NaviDialogUtils.showDialog(RouteMapDetailActivity.this,
                RouteMapDetailActivity.this.getString(R.string.title_error),
                RouteMapDetailActivity.this.getString(R.string.message_chg_road_type_confirm),
                RouteMapDetailActivity.this.getString(R.string.ok_text_chg_road_type_confirm),
                RouteMapDetailActivity.this.getString(R.string.no_text_chg_road_type_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mNaviController.resumeNavi();
                        mNaviController.changeRoadType(RoadType.ROAD_HIGHWAY);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNaviController.resumeNavi();
                        mNaviController.changeRoadType(RoadType.ROAD_NORMAL);
                        dialog.dismiss();
                    }
                }, false);
    }

    /**
     * Arrival only stops navigation; the panels are reset later through other callbacks or the
     * stop dialog.
     */
    @Override
    public void onGoal() {
        if (mNaviController != null) {
            mNaviController.stopNavi();
        }
    }

    @Override
    public void onGpsError() {

    }

    /**
     * Clears the bitmap as well as hiding the view, so the image view no longer holds a reference
     * to it.
     */
    @Override
    public void onHideGuideImage() {
        img_crossing_view.setImageDrawable(null);
        view_crossing.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNaviExit() {
        if (mNaviController != null) {
            mNaviController.stopNavi();
        }
    }

    @Override
    public void onNaviPause() {

    }

    @Override
    public void onNaviResume() {

    }

    @Override
    public void onNaviStart() {

    }

    @Override
    public void onOffRoute() {

    }

    @Override
    public void onReRouteStart() {

    }

    @Override
    public void onRerouteComplete() {

    }

    @Override
    public void onRerouteConfirm() {

    }

    @Override
    public void onRerouteError() {

    }

    @Override
    public void onShowAkakunImage(Bitmap bitmap) {

    }


    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Chooses the arrow for the current orientation. The tag keeps all three resource ids together
     * with the view.
     */
    @Override
    public void onShowDirectionGuideImage(int drawableResIdBackground, int drawableResIdPortrait, int drawableResIdLandscape) {
        // 矢印画像
        mNaviSectionInfoDir.setBackgroundResource(drawableResIdBackground);
        if (isLandscape()) {
            UILib.setImageResource(RouteMapDetailActivity.this, mNaviSectionInfoDir, drawableResIdLandscape);
        } else {
            UILib.setImageResource(RouteMapDetailActivity.this, mNaviSectionInfoDir, drawableResIdPortrait);
        }
        mNaviSectionInfoDir.setTag(new int[]{drawableResIdBackground, drawableResIdPortrait, drawableResIdLandscape});
    }

    /**
     * Scales the image to a fixed height H and keeps its aspect ratio, then adds BLANK on both
     * axes. A 400x300 bitmap with H 300 and BLANK 20 becomes 420x320. A zero height skips sizing
     * so the division cannot fail.
     */
    @Override
    public void onShowGuideImage(Bitmap bitmap) {
        img_crossing_view.setImageBitmap(bitmap);
        if (bitmap.getHeight() != 0) {
            int H = getImageHeight();
            int BLANK = EDGE_WIDTH * 2 + PADDING;
            ViewGroup.LayoutParams lp = img_crossing_view.getLayoutParams();
            lp.width = (bitmap.getWidth() * H / bitmap.getHeight() + BLANK);
            lp.height = (H + BLANK);
        }
        view_crossing.setVisibility(View.VISIBLE);
    }

    private int getImageHeight() {
        return isLandscape() ? HEIGHT_LANDSCAPE : HEIGHT_PORTRAIT;
    }

    /**
     * Rebuilds the lane row from scratch on each call and skips null entries. The tag holds the
     * full list as received, nulls included.
     */
    @Override
    public void onShowLaneGuideImage(List<Bitmap> landGuideImages) {
        mNaviSectionInfoLane.removeAllViews();
        for (Bitmap bitmap : landGuideImages) {
            if (bitmap != null) {
                ImageView imageView = new ImageView(RouteMapDetailActivity.this);
                imageView.setImageBitmap(bitmap);
                mNaviSectionInfoLane.addView(imageView);
            }
        }
        mNaviSectionInfoLane.setTag(landGuideImages);
    }

    @Override
    public void onShowTextGuide(String guideText) {
        navi_address.setText(guideText);
    }

    @Override
    public void onSimulationExit() {
        setStatusView(0);
    }

    @Override
    public void onSimulationPause() {

    }

    @Override
    public void onSimulationResume() {

    }

    @Override
    public void onSimulationStart() {

    }

    /**
     * Maps the simulation speed values to the digit on the speed button; any unlisted value shows
     * 1.
     */
    @Override
    public void onSpeedChange(int speed) {
        switch (speed){
            case 15://x2
                n_nali_fast.setText("2");
                break;
            case 25://x3
                n_nali_fast.setText("3");
                break;
            case 35://x4
                n_nali_fast.setText("4");
                break;
            case 5://x1
                default:
                    n_nali_fast.setText("1");
                    break;
        }
    }

    @Override
    public void onTimeRemaining(String timeRemaining) {
        tv_time.setText(timeRemaining + "到达");
    }


    @Override
    public void onChanged(boolean terminal) {

    }


    /**
     * Converts a device config value to a map UI scaled size.
     */
    private static int getUISize(String value) {
        return Config.getMapUIScaledInt(Config.getDevice(value));
    }

    /**
     * Multiplies the device value by the crossing scale dimension and adds 0.5 before the int
     * cast, which rounds non-negative results to the nearest pixel.
     */
    private static int getCrossingSize(String value) {
        float scale = Global.getInstance().getResources().getDimension(R.dimen.crossingview_scale);
        return (int) (Config.getDevice(value) * scale + 0.5f);
    }

    /**
     * 大きさ（サイズ）
     */
    private static final int EDGE_WIDTH = getUISize("cross_image_edge_width");
    /**
     * These constants are computed once when the class is initialised, so Global.getInstance must
     * already be usable by then.
     */
    private static final int PADDING = getUISize("cross_image_padding");
    private static final int HEIGHT_PORTRAIT = getCrossingSize("cross_image_height_portrait");
    private static final int HEIGHT_LANDSCAPE = getCrossingSize("cross_image_height_landscape");

    /**
     * Forwards scale changes so the controller can react while a route is loaded; it is ignored
     * when there is no controller.
     */
    @Override
    public void onChangeMapScale(int mapScale) {
        if (mNaviController != null) {
            mNaviController.onChangeMapScale(mapScale);
        }
    }

    @Override
    public void onNaviModeChange(NaviMode naviMode) {

    }
    /**
     * Fits the whole route inside the map view, inset by the 10dp dimension on the top, right and
     * bottom sides but not the left. If it does not fit, a long toast is shown. It relies on
     * drawRoute having created mNaviUIHelper.
     */
    private void adjectRoute() {
        int margin = getDimen(R.dimen._10dp);
        int left = 0, top = margin, right = mMapView.getWidth() - margin,
                bottom = mMapView.getHeight() - margin;

        boolean success = mNaviUIHelper.showEntireRoute(left, top, right, bottom);
        if (!success) {
            ToastUtils.show("路线太长,无法显示所有路线", Toast.LENGTH_LONG);
        }
    }
    private int  getDimen(int id){
        return getResources().getDimensionPixelSize(id);
    }
    /**
     * Shows a notice that cannot be cancelled, telling the user no suitable route exists; the
     * confirm handler does nothing further.
     */
    public  void showDialog(){
        new com.lorlalio.EYShangHai.view.AlertDialog(RouteMapDetailActivity.this).builder()
                .setTitle("温馨提示")
                .setMsg("找不到合适线路,建议更换交通方式")
                .setCancelable(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

}
