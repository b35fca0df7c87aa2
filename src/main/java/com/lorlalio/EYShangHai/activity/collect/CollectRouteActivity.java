/*
 * Shows a saved route on a map and lets the user start real or simulated navigation along it.
 * onCreate reads the serialized route from the launch extras and asks the map view for its
 * controller. onMapInitialized then fills the summary text and requests the navigation data by the
 * route's id. When that arrives, drawRoute builds the navigation controller and fits the whole
 * route on screen. setStatusView switches between the idle summary (0), navigation (1) and
 * simulation (2) panels, and the navigation callbacks keep the distance, time, speed and guide
 * views current.
 */
package com.lorlalio.EYShangHai.activity.collect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.transfer.RouteDetail;
import com.lorlalio.EYShangHai.activity.transfer.RouteUtil;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.bratetor.map.app.util.NaviDialogUtils;
import com.bratetor.navi.app.NaviUIHelper;
import com.bratetor.navisdk.NaviCgiRequest;
import com.bratetor.navisdk.model.route.RouteData;
import com.bratetor.navisdk.route.request.callback.NaviCallback;
import com.bratetor.navisdk.route.request.callback.NaviListener;
import com.bratetor.navisdk.route.request.callback.OnCurrentPlaceListener;
import com.bratetor.sdkapplication.common.Libs;
import com.bratetor.sdklibrary.config.Config;
import com.bratetor.sdklibrary.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.List;

import net.datacom.zenrin.nw.android2.app.Global;
import net.datacom.zenrin.nw.android2.app.navi.NaviController;
import net.datacom.zenrin.nw.android2.app.navi.enu.NaviMode;
import net.datacom.zenrin.nw.android2.app.navi.enu.RoadType;
import net.datacom.zenrin.nw.android2.app.navi.view.UILib;
import net.datacom.zenrin.nw.android2.app.navi.xml.Result;
import net.datacom.zenrin.nw.android2.japanmode.StartModeControl;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.mapview.MapView;
import net.datacom.zenrin.nw.android2.mapview.listener.OnChangeMapScaleListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapInitializedCallback;

/**
 * The activity is its own listener for map initialization, navigation events, current-place
 * updates, clicks and map-scale changes, so every SDK callback lands on this instance and reads
 * its fields.
 */
public class CollectRouteActivity extends BaseActivity implements OnMapInitializedCallback, NaviListener,
        OnCurrentPlaceListener, View.OnClickListener, OnChangeMapScaleListener {
    /**
     * Summary panel shown while idle. setMainView makes it visible for both walking and transit
     * routes.
     */
    private View naviLayout_walk = null;//步行
    //模拟导航
    private View simLayout = null;
    //正式导航
    private View naviLayout = null;
    private TextView text = null;
    private TextView detail = null;
    private View topNaviLayout = null;
    private ImageView mNaviSectionInfoDir = null;
    /**
     * Route id copied from routeData in onCreate and sent to requestNaviData when the map is
     * ready.
     */
    private String naviId = null;
    private TextView n_nali_fast = null;
    private NaviCgiRequest mNaviCgiRequest = null;
    private TextView navi_address = null,navi_distance = null;
    private MapController mMapController;
    /**
     * Required input. onCreate finishes the activity when it is absent, so later methods rely on
     * it being set.
     */
    private RouteData routeData = null;
    /**
     * Stays null until drawRoute runs after the navigation data loads, which is why several
     * handlers check it before use.
     */
    private NaviController mNaviController;
    private MapView mMapView;
    private RelativeLayout mapParentRL;
    private View tv_Dis_Time = null;
    private TextView tv_distance, tv_time;
    public static final String SPEED_1X = "x1";
    public static final String SPEED_2X = "x2";
    public static final String SPEED_3X = "x3";
    public static final String SPEED_4X = "x4";
    /**
     * 0 selects the walking summary and 1 the transit summary. Only onCreate changes it, setting 0
     * when the route's use is 步行 (walking).
     */
    private int transferType = 1;// 默认乘车
    /**
     * The request in flight. loadNaviData cancels it before starting a new one, so a stale
     * response cannot draw over a newer one.
     */
    private NaviCgiRequest mHttp;
    private NaviUIHelper mNaviUIHelper = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_route_map_detail);
        // The route must arrive as a Serializable under the key "routeData", which is how the
        // detail screen and lancherActivity pass it.
        Bundle bundle = getIntent().getExtras();
        if(bundle.containsKey("routeData")){
            routeData = (RouteData) bundle.getSerializable("routeData");
        }
        // Without a route there is nothing to draw, so the activity shows a failure toast and
        // returns before any views or the map are set up.
        if(routeData == null){
            showToastMsg("获取路线信息失败");
            finish();
            return;
        }
        if ("步行".equals(routeData.getUse()))
            transferType = 0;
        naviId = routeData.getNaviId();
        initToolbar();
        setToolBarTitle("保存路线");
        findViewById(R.id.btn_navi_walk).setOnClickListener(this);
        findViewById(R.id.btn_sim_walk).setOnClickListener(this);
        navi_address = (TextView) findViewById(R.id.navi_address);
        navi_distance = (TextView) findViewById(R.id.navi_distance);
        naviLayout_walk = findViewById(R.id.naviLayout_walk);
        naviLayout_walk.setOnClickListener(this);

        simLayout = findViewById(R.id.simLayout);
        naviLayout = findViewById(R.id.naviLayout);
        tv_Dis_Time = findViewById(R.id.tv_Dis_Time);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_time = (TextView) findViewById(R.id.tv_time);
        text = (TextView) findViewById(R.id.text);
        detail = (TextView) findViewById(R.id.detail);
        findViewById(R.id.viewDetail).setOnClickListener(this);
        findViewById(R.id.move_to_current).setOnClickListener(this);
        n_nali_fast = (TextView) findViewById(R.id.n_nali_fast);
        n_nali_fast.setOnClickListener(this);
        topNaviLayout = findViewById(R.id.topNaviLayout);
        mNaviSectionInfoDir = (ImageView) findViewById(R.id.navi_section_info_dir_land);
        mMapView = (MapView) findViewById(R.id.mapview);
        // Asynchronous: onMapInitialized is called later with the controller, and all map and
        // navigation setup waits for it.
        mMapView.getMapAsync(this);
        mapParentRL = (RelativeLayout) findViewById(R.id.map_parent_rl);
        mapParentRL.requestTransparentRegion(mMapView);
        findViewById(R.id.n_nali_del).setOnClickListener(this);
        findViewById(R.id.m_nali_del).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the detail screen with request code 100. onActivityResult starts navigation
            // when that screen returns RESULT_OK.
            case R.id.viewDetail:
                Bundle bundle = new Bundle();
                bundle.putSerializable("routeData",routeData);
                RouteDetail.lancherActivity(this,bundle,100);
                break;
            case R.id.btn_sim_walk:
                // The start buttons do nothing until the route has loaded: mMapController exists
                // only after onMapInitialized, and mNaviController only after the route data has
                // loaded.
                if (mNaviController == null) {
                    break;
                }
                // Both start buttons zoom to the same fixed scale before starting. setStatusView
                // then shows the simulation panel (2) here or the navigation panel (1) below.
                mMapController.setMapScale(24000);
                mNaviController.startSimulation();
                setStatusView(2);
                break;
            case R.id.btn_navi_walk:
                if (mNaviController == null) {
                    break;
                }
                mMapController.setMapScale(24000);
                mNaviController.startNavi();
                setStatusView(1);
                break;
            // The two stop buttons both ask for confirmation. n_nali_del ends real navigation
            // (type 0) and m_nali_del ends simulation (type 1).
            case R.id.n_nali_del:
                stopNavi(0);
                break;
            case R.id.move_to_current:
                mNaviController.moveToCurrentPlace();
                break;
            case R.id.m_nali_del:
                stopNavi(1);
                break;
            // Only requests the next simulation speed. The label changes later, when the
            // controller reports the new speed through onSpeedChange.
            case R.id.n_nali_fast: {
                mNaviController.changeSpeedSimulation();
                break;
            }
        }
    }

    @Override
    public void onMapInitialized(MapController controller) {
        // Stored first because setMainView and later handlers all reach the map through this
        // field.
        this.mMapController = controller;
        Bitmap compass = null;
        compass = BitmapFactory.decodeResource(getResources(), R.drawable.icon_compass);
        // The same compass bitmap is passed for all three compass images.
        controller.getUISetting().setBitmapCompass(compass, compass, compass);
        setMainView();
        setStatusView(0);
    }

    /**
     * Builds the summary text and then triggers the data load, so it must run after mMapController
     * is set. Total minutes are split into hours and minutes: 135 gives hour 2, minute 15, and 45
     * gives hour 0, minute 45.
     */
    private void setMainView() {
        if (transferType == 0) {
            naviLayout_walk.setVisibility(View.VISIBLE);
            int totalTime = Integer.parseInt(routeData.getTotalTime());
            int minute = totalTime > 60 ? totalTime % 60 : totalTime;
            int hour = totalTime > 60 ? totalTime / 60 : 0;
            text.setText(Libs.formatTime(hour, minute, this) + "  " + ObjectUtils.getDistanceShow(routeData.getDistance()));
            detail.setText("");
        } else if (transferType == 1) {
            naviLayout_walk.setVisibility(View.VISIBLE);
            StringBuilder trans = new StringBuilder();
            DecimalFormat a = new DecimalFormat("#,###,###");
            int price = 0;
            // The IC fare is shown only when the ticket type is 1 and an IC fare exists. Otherwise
            // the regular fare is shown.
            if (routeData.getTicketType() == 1 && routeData.getIcExist() == 1) {
                price = routeData.getIcFare();
            } else {
                price = routeData.getFare();
            }

            // The grouping pattern inserts thousands separators, so a price of 1230 renders as "票价
            // 1,230日元" (fare in yen).
            trans.append("票价  ").append(a.format(price)).append("日元");
            // The transfer count is appended only when there is at least one transfer.
            if (routeData.getTransCnt() > 0) {
                trans.append("  换乘  " + routeData.getTransCnt() + "回");
            }
            int totalTime = Integer.parseInt(routeData.getTotalTime());
            int minute = totalTime > 60 ? totalTime % 60 : totalTime;
            int hour = totalTime > 60 ? totalTime / 60 : 0;
            String time = Libs.formatTime(hour, minute, this);
            detail.setText(time + "  " + trans);
            // For transit, the first line lists the route's nodes and the second line holds time,
            // fare and transfers. The walking branch puts time and distance on the first line and
            // clears the second.
            text.setText(RouteUtil.getRouteLine(routeData.getNodes()));
        }

        mMapController.getUISetting().setShowCenterIcon(false);//去掉地标
        mMapController.getUISetting().setEnableGpsButton(false);
        mMapController.getUISetting().setShowCurrentLocationIcon(false);

        // A negative scale leaves the map at its current zoom.
        int scale = getNaviScale();
        if (scale >= 0) {
            mMapController.setMapScale(scale);
        }
        initialNavi(mMapController);
    }

    /**
     * Makes exactly one mode's controls visible. The top guidance bar and the distance/time row
     * appear in both modes 1 and 2. Any other status value changes nothing.
     */
    private void setStatusView(int status) {
        if (status == 0) {
            simLayout.setVisibility(View.GONE);
            naviLayout.setVisibility(View.GONE);
            topNaviLayout.setVisibility(View.GONE);
            tv_Dis_Time.setVisibility(View.GONE);
            // Neither branch of onCreate sets transferType to 2, so the summary panel returns
            // whenever the view goes back to idle.
            if (transferType != 2) {
                naviLayout_walk.setVisibility(View.VISIBLE);
            }
        } else if (status == 1) {
            naviLayout_walk.setVisibility(View.GONE);
            simLayout.setVisibility(View.GONE);
            naviLayout.setVisibility(View.VISIBLE);
            topNaviLayout.setVisibility(View.VISIBLE);
            tv_Dis_Time.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            naviLayout_walk.setVisibility(View.GONE);
            simLayout.setVisibility(View.VISIBLE);
            naviLayout.setVisibility(View.GONE);
            topNaviLayout.setVisibility(View.VISIBLE);
            tv_Dis_Time.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirms before stopping. On confirm, type 0 stops real navigation and any other type exits
     * simulation; both then return the screen to the idle state. Cancel leaves everything running.
     */
    private void stopNavi(final int type) {
        String msg = "确认结束本次导航?";
        if (type == 1) {
            msg = "确认结束本次模拟导航?";
        }
        new AlertDialog(this).builder().setTitle("温馨提示").setMsg(msg)
                .setPositiveButton("确认", new View.OnClickListener() {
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
     * The map controller argument is not used; this only starts the data load.
     */
    private void initialNavi(MapController mapController) {
        loadNaviData();

    }

    /**
     * The progress dialog opens after the request is issued and is hidden in both the success and
     * error callbacks. On error the empty onRerouteError is called and a failure toast is shown.
     */
    private void loadNaviData() {
        if (mHttp != null) {
            mHttp.cancel();
        }
        mHttp = new NaviCgiRequest(this);
        mHttp.requestNaviData(naviId, new NaviCallback() {
            @Override
            public void onSuccess(Result result) {
                hideProgressDialog();
                drawRoute(result);

            }

            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error error) {
                onRerouteError();
                showToastMsg("获取路线信息失败");
                hideProgressDialog();
            }
        });
        showProgressDialog();
    }
/**
 * Creates a fresh controller on each load. The helper becomes the UI listener, and this activity
 * the navigation and current-place listener. The scale listener is registered only here, so
 * onChangeMapScale can rely on mNaviController existing. Fitting the route is posted 200 ms later,
 * after setNaviData has returned.
 */
private void drawRoute(Result result){
    mNaviController = new NaviController(this, false);
    mNaviUIHelper = new NaviUIHelper(mNaviController, mMapController);
    mMapController.setOnChangeMapScaleListener(this);
    mNaviController.setNaviUiListener(mNaviUIHelper);
    mNaviController.setNaviListener(this);
    mNaviController.setOnCurrentPlaceListener(this);
    mNaviController.setNaviData(result);
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            adjectRoute();
        }
    }, 200);
}
    /**
     * Exits navigation and tears down the map before finishing. finish() also notifies the map
     * view through onFinish.
     */
    @Override
    public void onBackPressed() {
        if (mNaviController != null) {
            mNaviController.exitNavi();
        }
        mMapView.onDestroy();
        finish();
    }

    /**
     * The direction image's bitmap is recycled before its drawable is cleared, because
     * recycleBitmap reads the drawable that is still attached.
     */
    @Override
    public void onDestroy() {
        if (mNaviSectionInfoDir != null) {
            recycleBitmap(mNaviSectionInfoDir);
            mNaviSectionInfoDir.setImageDrawable(null);
            mNaviSectionInfoDir.setBackground(null);
        }
        if (mNaviController != null) {
            mNaviController.exitNavi();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The map view gets resume and pause events before the activity's own handling.
     */
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * The map view is told it is finishing before the activity finishes.
     */
    @Override
    public void finish() {
        if (mMapView != null) {
            mMapView.onFinish();
        }
        super.finish();
    }

    /**
     * Only BitmapDrawable images are recycled. Any other drawable type is left alone.
     */
    private void recycleBitmap(ImageView iv) {
        Drawable d = iv.getDrawable();
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            b.recycle();
        }
    }

    void cancelLastNaviRequest() {
        if (mNaviCgiRequest != null) {
            mNaviCgiRequest.cancel();
        }
    }

    /**
     * The bundle must carry a RouteData under "routeData", or onCreate closes the screen right
     * away.
     */
    public static void lancherActivity(Context context,Bundle bundle) {
        IntentUtil.intent(context, CollectRouteActivity.class, bundle);
    }

    private int getDimen(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * Fits the whole route into the map view inset by the padding. For a 1080x1920 view and 30 px
     * padding, the bounds passed are 0, 30, 1050 and 1890. When the helper cannot fit the route, a
     * long toast says the route is too long to show in full.
     */
    private void adjectRoute() {
        int padding = getDimen(R.dimen._10dp);
        boolean isSuc = mNaviUIHelper.showEntireRoute(0,
                padding,
                mMapView.getWidth() - padding,
                mMapView.getHeight() - padding);
        if (!isSuc) {
            ToastUtils.show("路线太长,无法显示所有路线", Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from the detail screen (code 100) with RESULT_OK simulates a tap on the
        // navigation start button. That tap still does nothing if the route data has not loaded
        // yet.
        if(requestCode == 100){
            if(resultCode == RESULT_OK){
                findViewById(R.id.btn_navi_walk).performClick();
            }
        }
    }

    @Override
    public void onChangeDistance(int meter) {
        // A distance of zero or less shows empty text. Otherwise the number and unit come from
        // UILib, and every "m" is removed from the combined string before display.
        String restNum = meter <= 0 ? "" : UILib.getRestNumber(meter);
        String m_restUnit = (meter <= 0 ? "" : UILib.getRestUnit(meter));
        String dis = restNum + m_restUnit;
        if (dis != null)
            dis = dis.replace("m", "");
        navi_distance.setText(dis);

    }

    @Override
    public void onChangeDistanceRemaining(int meter) {
        // Negative values are ignored. Others are shown after the 距离终点 (distance to destination)
        // label.
        if (meter >= 0) {
            tv_distance.setText("距离终点:"+ObjectUtils.getDistanceShow(meter));
        }
    }

    private static int getUISize(String key) {
        return Config.getMapUIScaledInt(Config.getDevice(key));
    }

    private static int getCrossingSize(String key) {
        float scale = Global.getInstance().getResources().getDimension(R.dimen.crossingview_scale);
        // Scales the device value by a dimension resource and rounds it. Adding 0.5 before the
        // truncating cast rounds non-negative results to the nearest integer: 33 × 1.5 = 49.5,
        // plus 0.5 gives 50.
        return (int) (Config.getDevice(key) * scale + 0.5F);
    }

    @Override
    public void onChangeMapScale(int scale) {
        // Forwards zoom changes so the controller can adjust its route drawing.
        mNaviController.onChangeMapScale(scale);
    }

    @Override
    public void onTimeRemaining(String time) {
        // Appends 到达 (arrive) to the time string supplied by the controller.
        tv_time.setText(time + "到达");
    }

    @Override
    public void onSpeedChange(int speed) {
        // Maps the reported speed to the multiplier label: 15 shows 2, 25 shows 3, 35 shows 4, and
        // any other value shows 1.
        switch (speed) {
            case 15:
                n_nali_fast.setText("2");
                break;
            case 25:
                n_nali_fast.setText("3");
                break;
            case 35:
                n_nali_fast.setText("4");
                break;
            default:
                n_nali_fast.setText("1");
                break;
        }
    }

    @Override
    public void onChangeRoadType() {
        // Navigation is paused while the dialog is open. Both choices resume it before applying
        // the chosen road type: highway on the positive button, normal road on the negative.
        mNaviController.pauseNavi();
        NaviDialogUtils.showDialog(this,
                getString(R.string.title_error),
                getString(R.string.message_chg_road_type_confirm),
                getString(R.string.ok_text_chg_road_type_confirm),
                getString(R.string.no_text_chg_road_type_confirm), new DialogInterface.OnClickListener() {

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

    @Override
    public void onChanged(boolean b) {

    }

    @Override
    public void onNaviModeChange(NaviMode naviMode) {

    }

    /**
     * On arrival, stops navigation if a controller exists.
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

    @Override
    public void onHideGuideImage() {

    }

    @Override
    public void onNaviExit() {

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
     * The background always uses resid, and the foreground image follows the current orientation.
     * All three ids are kept in the view's tag so they stay available after the image is set.
     */
    @Override
    public void onShowDirectionGuideImage(int resid, int residPortrait, int residLand) {
        mNaviSectionInfoDir.setBackgroundResource(resid);
        if (isLandscape()) {
            UILib.setImageResource(this, mNaviSectionInfoDir, residLand);
        } else {
            UILib.setImageResource(this, mNaviSectionInfoDir, residPortrait);
        }

        mNaviSectionInfoDir.setTag(new int[]{resid, residPortrait, residLand});

    }

    @Override
    public void onShowGuideImage(Bitmap bitmap) {

    }

    @Override
    public void onShowLaneGuideImage(List<Bitmap> list) {

    }

    @Override
    public void onShowTextGuide(String string) {
        // The controller's text guidance replaces the address line of the navigation panel.
        navi_address.setText(string);

    }

    @Override
    public void onSimulationExit() {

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
}
