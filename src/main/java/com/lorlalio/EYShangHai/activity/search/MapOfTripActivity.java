/*
 * Shows a trip of several days on a Baidu map and a sliding card with details of one stop. The
 * static launcher puts a list of days, each an ordered list of PoiWrapper, into the intent.
 * loadData reads that list back and wires the day selector and the marker taps. showAllPoi draws
 * the selected day's numbered markers, a connecting line and the user's position, while
 * showPoiInfo fills the compact card for one stop. isShowDetail switches between the compact card
 * and an expanded panel, which iniDetail fills on first expansion and which loads comments and
 * coupons asynchronously. The shared counter animNum blocks toggles and swipe handling while any
 * slide animation is running.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.adapter.search.DaysAdapter;
import com.lorlalio.EYShangHai.adapter.search.SmallImagesAdapter;
import com.lorlalio.EYShangHai.bean.CommentDatas;
import com.lorlalio.EYShangHai.bean.CouponBean;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.enums.SMCodeType;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.CoordsTrans;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.HorizontalListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles every click on the screen in one onClick switch keyed by view id, and fills in the base
 * activity's setup hooks loadXml, initViews, setListener and loadData.
 */
public class MapOfTripActivity extends BaseMapActivity implements View.OnClickListener {

    private RelativeLayout back;
    private ImageButton locaMe;
    private ImageButton locaGps;
    private RatingBar ratingBar;
    private TextView score;
    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageButton addZoom;
    private ImageButton reduceZoom;
    private ImageView map_btn_go;
    private ImageView map_btn_go1;
    private ImageView map_order;
    private LinearLayout layout_buttom;
    private ImageView navBarLike, poi_like1;
    private TextView map_detail_tel;

    private ImageView poi_like2;
    private View layoutBigImage;
    private View layoutBigImage1;
    private View layoutImages;
    private View layoutIntro;
    private View layoutMoreComment;
    private View layoutWorktime;
    private View layoutTraffic;
    private LinearLayout layout_coupon;
    private ScrollView layout_scroll_view;
    private View layout_more;
    private View layout_price;
    private TextView poi_price;
    private ImageView up_down;
    private ImageView poi_bigImage, poi_bigImage1;
    private TextView poi_holiday;
    private TextView poi_intro;
    private TextView poi_workinghour;
    private TextView poi_zipcode;
    private LinearLayout layout_zipcode;
    private View navBarLayout, layout_background;
    private HorizontalListView poi_images;
    private TextView poi_traffic;
    private TextView poi_comment_count;
    private TextView tv;
    private LinearLayout poi_comments;

    /**
     * Latest device position from getLocaSucc; it stays 0,0 until the first fix arrives, and the
     * my-location marker is drawn there meanwhile.
     */
    private double mLat, mLng;
    /**
     * Set in onAttachedToWindow from the first stop of the selected day, parsed from its latitude
     * string.
     */
    private double inLat; //给进来的经纬度
    private double inLatDouble;
    private double inLng; //给进来的经纬度
    private double inLngDouble; //给进来的经纬度
    /**
     * Pivot for the zoom buttons. It starts at the first stop and is moved to the day's midpoint
     * when the locate button is pressed.
     */
    private double temLat; //地图中心点
    private double temLng; //地图中心点
    /**
     * Midpoint of the bounding box of the selected day's stops, recomputed on each showAllPoi run.
     */
    private double midLat; //地图中心点
    private double midLng; //地图中心点

    private LocationClient mLocationClient;

    private int comeFrom = COME_FROM_CATEGORY; //来源
    /**
     * Outer index is the day and the inner list is that day's stops in visiting order; it stays
     * empty when the intent carries no extras.
     */
    private List<List<PoiWrapper>> poiWrapperAllDay = new ArrayList<>(); //点集合(传递)
    /**
     * Built in loadData by passing poiWrapperAllDay through Util's byte conversion and back.
     */
    private List<List<PoiWrapper>> backUpPoiWrappers = new ArrayList<>();

    private String text; //名称
    private String code;
    private int codeType;
    private SmPoi smPoi; //点信息
    private MPoi mPoi;

    /**
     * Parallel lists: entry i holds the map position and the numbered marker bitmap of stop i of
     * the selected day. Both are cleared at the start of every redraw.
     */
    private List<LatLng> iconPoiList = new ArrayList<>();
    private List<Bitmap> iconList = new ArrayList<>();
    /**
     * Pixel bounds computed once, after the first layout pass, in loadData's global layout
     * listener.
     */
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;
    private HorizontalListView daysHlv = null;
    private DaysAdapter daysAdapter = null;

    /**
     * Bundle keys shared by launcherActivity, which writes them, and loadData, which reads them.
     */
    private static final String KEY_TRIP_POIWRAPPERS = "KEY_TRIP_POIWRAPPERS";
    private static final String KEY_SEL_DAY = "KEY_SEL_DAY";
    /**
     * Request code for the comment-writing screen; onClickBack also uses it as the result code.
     */
    public static final int ACTIVITY_REQUEST_CODE_FOR_COMMENT = 1000;
    public static final int COME_FROM_CATEGORY = 3;
    public static final int ACTIVITY_RESULT_NEAR = 1001;
    /**
     * Zero-based index into poiWrapperAllDay; it must stay below the number of days, which every
     * reader checks before use.
     */
    private int selDay = 0; //0表示第一天
    /**
     * True only after the GPS button is pressed, so the next location fix recenters the map on the
     * user.
     */
    private boolean isMine = false;
    /**
     * Reset to true by showPoiInfo, so the next expansion runs iniDetail again for the newly
     * selected stop.
     */
    public boolean isFirstShowDetail = true;
    private List<CouponBean> coupons = null;
    private TextView map_detail_text = null;
    private TextView map_detail_address = null;
    private TextView distanceTV = null;
    /**
     * Number of slide animations in progress: incremented on start and decremented on end.
     * isShowDetail and the touch listener do nothing unless it is zero.
     */
    private int animNum = 0;

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_map_of_trip);
        getLocation();
    }

    @Override
    protected void initViews() {
        initToolbar();
        layout_buttom = (LinearLayout) findViewById(R.id.layout_buttom);
        back = (RelativeLayout) findViewById(R.id.rl_back2);
        locaMe = (ImageButton) findViewById(R.id.map_point_btn);
        locaGps = (ImageButton) findViewById(R.id.map_point_btn_gps);
        ratingBar = (RatingBar) findViewById(R.id.poi_star_0);
        score = (TextView) findViewById(R.id.score);
        mapView = (MapView) findViewById(R.id.mapview);
        navBarLayout = findViewById(R.id.toolbar_layout);
        addZoom = (ImageButton) findViewById(R.id.map_point_btn_add);
        reduceZoom = (ImageButton) findViewById(R.id.map_point_btn_reduce);
        findViewById(R.id.map_btn_gone).setOnClickListener(this);
        map_btn_go = (ImageView) findViewById(R.id.map_btn_go);
        map_btn_go1 = (ImageView) findViewById(R.id.map_btn_go1);
        map_btn_go.setOnClickListener(this);
        map_btn_go1.setOnClickListener(this);
        map_order = (ImageView) findViewById(R.id.map_order);
        map_order.setOnClickListener(this);
        findViewById(R.id.rl_back2).setOnClickListener(this);
        findViewById(R.id.rl_back1).setOnClickListener(this);
        navBarLike = (ImageView) findViewById(R.id.toolbar_like);
        navBarLike.setOnClickListener(this);
        navBarLike.setVisibility(View.VISIBLE);
        findViewById(R.id.like_2).setOnClickListener(this);
        findViewById(R.id.like_1).setOnClickListener(this);
        poi_like2 = (ImageView) findViewById(R.id.poi_like2);
        poi_like1 = (ImageView) findViewById(R.id.poi_like1);
        map_detail_text = (TextView) findViewById(R.id.map_detail_text);
        map_detail_tel = (TextView) findViewById(R.id.map_detail_tel);
        layoutBigImage = findViewById(R.id.layout_bigimage);
        layoutBigImage1 = findViewById(R.id.layout_bigimage1);
        layoutImages = findViewById(R.id.layout_images);
        layoutIntro = findViewById(R.id.layout_intro);
        layoutWorktime = findViewById(R.id.layout_worktime);
        layoutTraffic = findViewById(R.id.layout_traffic);
        layout_coupon = (LinearLayout) findViewById(R.id.layout_coupon);
        layoutMoreComment = findViewById(R.id.layout_more_comment);
        layout_scroll_view = (ScrollView) findViewById(R.id.layout_scroll_view);
        layout_more = findViewById(R.id.layout_more);
        layout_buttom = (LinearLayout)findViewById(R.id.layout_buttom);
        layout_price = findViewById(R.id.layout_price);
        layout_price.setOnClickListener(this);
        poi_price = (TextView)findViewById(R.id.poi_price);
        up_down = (ImageView) findViewById(R.id.up_down);
        poi_bigImage = (ImageView) findViewById(R.id.big_image);
        poi_bigImage1 = (ImageView) findViewById(R.id.big_image1);
        poi_holiday = (TextView) findViewById(R.id.poi_holiday);
        poi_intro = (TextView) findViewById(R.id.poi_intro);
        poi_workinghour = (TextView) findViewById(R.id.poi_workinghour);
        findViewById(R.id.poi_write_comment).setOnClickListener(this);
        poi_zipcode = (TextView) findViewById(R.id.poi_zipcode);
        layout_zipcode = (LinearLayout) findViewById(R.id.layout_zipcode);
        layout_background = findViewById(R.id.layout_background);
        poi_images = (HorizontalListView) findViewById(R.id.poi_images);
        poi_traffic = (TextView) findViewById(R.id.poi_traffic);
        poi_comment_count = (TextView) findViewById(R.id.poi_comment_count);
        tv = (TextView) findViewById(R.id.tv);
        poi_comments = (LinearLayout) findViewById(R.id.poi_comments);
        map_detail_address = (TextView) findViewById(R.id.map_detail_address);
        distanceTV = (TextView) findViewById(R.id.distance);

        findViewById(R.id.poi_all_comment).setOnClickListener(this);
        // Lets swipes on the detail scroll view open or close the panel; see setOnTouch.
        setOnTouch(layout_scroll_view);
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        locaMe.setOnClickListener(this);
        locaGps.setOnClickListener(this);
        up_down.setOnClickListener(this);
        layout_scroll_view.setOnClickListener(this);
        addZoom.setOnClickListener(this);
        reduceZoom.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        Bundle bundle = getIntent().getExtras();
        if (ObjectUtils.isNotNull(bundle)) {
            // Unchecked cast of the serialized extra. Without extras both lists keep their empty
            // initial values and selDay stays 0.
            poiWrapperAllDay = (List<List<PoiWrapper>>) bundle.getSerializable(KEY_TRIP_POIWRAPPERS);
            backUpPoiWrappers = Util.getClass(Util.getByteData(poiWrapperAllDay), List.class);
            // Bundle.getInt returns 0 when the key is absent, so the first day is the default.
            selDay = bundle.getInt(KEY_SEL_DAY);
        }

        // Inflates the bottom toolbar into layout_buttom before the day list below is looked up.
        layout_buttom.addView(getLayoutInflater().inflate(R.layout.activity_address_map_tool_bar_for_one_trip2, null));

        //天数切换列表
        daysHlv = (HorizontalListView) findViewById(R.id.days_hlv);
        // The adapter gets the number of days and the highlighted day; updView moves the highlight
        // on later taps.
        daysAdapter = new DaysAdapter(this, poiWrapperAllDay.size(), selDay);
        daysHlv.setAdapter(daysAdapter);
        daysHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the item id as the day index. Tapping the day already selected does
                // nothing, and an empty day shows a toast and keeps the current selection.
                int pos = (int)id;
                if(pos != selDay) {
                    List<PoiWrapper> poiWrappers = poiWrapperAllDay.get(pos);
                    if(ObjectUtils.isEmpty(poiWrappers)) {
                        showToastMsg(R.string.today_not_poi);
                    } else {
                        // selDay must be set first because showAllPoi and showPoiInfo both read
                        // it; showPoiInfo(0) then selects the first stop of the new day.
                        selDay = pos;
                        daysAdapter.updView(pos);
                        showAllPoi();
                        showPoiInfo(0);
                    }
                }
            }
        });


        // Views report width 0 before layout, so the margins are computed on the first global
        // layout pass.
        ViewTreeObserver viewTreeObserver = locaMe.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the margins are measured only once.
                locaMe.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: locaMe at left 20 px, 120 px wide, with 40dp = 80 px, gives marginLeft
                // 220. marginBottom is the screen height minus 220dp.
                marginLeft = locaMe.getWidth() + locaMe.getLeft() + getResources().getDimensionPixelSize(R.dimen._40dp);
                marginTop = getResources().getDimensionPixelSize(R.dimen._40dp);
                marginRight = activity.getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen._40dp);
                marginBottom = activity.getWindowManager().getDefaultDisplay().getHeight() - getResources().getDimensionPixelSize(R.dimen._220dp);
            }
        });

        //地图图标点击事件
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                moveToCenter(baiduMap, marker.getPosition());
                if(marker.getExtraInfo() != null) {
                    showPoiInfo(marker.getExtraInfo().getInt("pos"));
                }
                // Returning true consumes the tap, so the map applies no default marker handling.
                return true;
            }
        });
    }

    @Override
    public void onAttachedToWindow() {

        // With 2 days and selDay 2, the guard fails and nothing is selected; an empty day is
        // skipped as well.
        if(ObjectUtils.isNotNull(poiWrapperAllDay) && selDay < poiWrapperAllDay.size()) {
            List<PoiWrapper> poiWrapperOneDay = poiWrapperAllDay.get(selDay);
            if(ObjectUtils.isNotEmpty(poiWrapperOneDay)) {
                poiWrapper = poiWrapperOneDay.get(0);
                smPoi = poiWrapper.getSmPoi();
                inLat = Double.parseDouble(smPoi.getLat());
                inLng = Double.parseDouble(smPoi.getLng());
                temLat = inLat;
                temLng = inLng;
                inLatDouble = smPoi.getLatDouble();
                inLngDouble = smPoi.getLngDouble();
                code = smPoi.getCode();
                text = smPoi.getText();
                codeType = smPoi.getCodeType();
                showPoiInfo(0);
            }
        }

        // The base class call is made after the fields are filled.
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_point_btn:
                // Recenters on the trip midpoint and makes it the zoom pivot.
                isMine = false;
                temLat = midLat;
                temLng = midLng;
                moveToCenter(baiduMap, temLat, temLng);
                break;
            case R.id.map_point_btn_gps:
                // isMine is set before the request so that getLocaSucc recenters on the user.
                isMine = true;
                getLocation();
                break;
            case R.id.map_point_btn_add:
                // Both zoom buttons pivot around temLat and temLng, the first stop or the
                // midpoint.
                reduceZoom(baiduMap, new LatLng(temLat, temLng));
                break;
            case R.id.map_point_btn_reduce:
                magZoom(baiduMap, new LatLng(temLat, temLng));
                break;
            case R.id.rl_back2:
            case R.id.rl_back1:
                onClickBack();
                break;
            case R.id.like_2:
            case R.id.like_1:
            case R.id.toolbar_like:
                onClickZan(smPoi, poi_like1, poi_like2, navBarLike);
                break;
            case R.id.map_btn_gone://上下按钮
                // Toggles the panel; isShowDetail ignores the call while an animation runs.
                if(isShowDetail) {
                    isShowDetail(false);
                } else{
                    isShowDetail(true);
                }
                break;
            case R.id.poi_write_comment:
                // Writing a comment needs a logged-in user id; otherwise a login dialog opens. The
                // result comes back through onActivityResult, which reloads the comments.
                if (StringUtils.isEmpty(Store.getUserId())) {
                    loginDialog();
                } else {
                    PicPublishedActivity.startActivityForResult(this, ACTIVITY_REQUEST_CODE_FOR_COMMENT,
                            smPoi.getText(), smPoi.getCode(), smPoi.getCodeType(), true, true);
                }
                break;
            case R.id.poi_all_comment:
                // Passes the current stop's whole wrapper to the comment list under the key
                // "mPoi".
                Intent i = new Intent(activity, AllCommentActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bu = new Bundle();
                bu.putSerializable("mPoi", poiWrapper);
                i.putExtras(bu);
                startActivity(i);
                break;
        }
    }

    @Override
    public void getLocaSucc(double mLat, double mLng) {
        this.mLat = mLat;
        this.mLng = mLng;
        showAllPoi();
        addIconOverlay(baiduMap, mLat, mLng, R.drawable.icon_my_location_copy);
        if(isMine) {
            moveToCenter(baiduMap, mLat, mLng);
        }
        // setDistence reads the poiWrapper field, which must belong to the same stop as smPoi.
        setDistence(smPoi);
    }

    @Override
    public void getLocaErr() {
        super.getLocaErr();
    }

    //申明销毁
    @Override
    public void onDestroy() {
        // The map view is destroyed before the base activity's own teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    //启动该activity
    public static  void launcherActivity(Activity context, List<List<PoiWrapper>> poiWrappers,
                                         int selDay, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_TRIP_POIWRAPPERS, (Serializable) poiWrappers);
        bundle.putInt(KEY_SEL_DAY, selDay);
        IntentUtil.intentForResult(context, MapOfTripActivity.class, requestCode, bundle);
    }

    /**
     * True while the expanded panel is shown; it is flipped at the start of isShowDetail, before
     * the animations run.
     */
    public boolean isShowDetail = false;
    /**
     * Measured height of map_btn_go; 0 means it has not been measured yet.
     */
    private int goToHeight = 0;
    /**
     * Expands or collapses the detail panel by moving layout_scroll_view between bottom and top
     * alignment and sliding views in. Calls made while animNum is non-zero are dropped.
     */
    public void isShowDetail(boolean isShow) {

        if(animNum == 0) {
            layout_background.setVisibility(View.GONE);
            isShowDetail = isShow;
            // Measured only once and then reused for the half-height offsets below.
            if (goToHeight == 0) {
                goToHeight = ViewUtil.getViewHeight(map_btn_go);
            }
            // INVISIBLE keeps the background's space while the layout changes; the expand branch
            // makes it visible at the end.
            layout_background.setVisibility(View.INVISIBLE);
            if (isShow) {
                // Fills the detail views only on the first expansion after showPoiInfo, which also
                // starts the comment and coupon requests only once per selected stop.
                if(isFirstShowDetail) {
                    isFirstShowDetail = false;
                    iniDetail();
                }
                // Screen y of the scroll view minus the status bar height, captured once on the
                // first expansion.
                if(topMa == 0) {
                    int[] location = new int[2];
                    layout_scroll_view.getLocationOnScreen(location);
                    int y = location[1];
                    topMa = y - getStatusBarHeight(this);
                }

                up_down.setImageResource(R.drawable.icon_map_detail_arraw_down);
                layout_more.setVisibility(View.VISIBLE);

                // Without a large image, the toolbar takes the top and the panel is pinned under
                // it.
                if(StringUtils.isEmpty(smPoi.getBImgUrl())) { //没有大图
                    navBarLayout.setVisibility(View.VISIBLE);
                    layoutBigImage1.setVisibility(View.GONE);
                    poi_bigImage.setVisibility(View.GONE);
                    map_btn_go.setVisibility(View.GONE);
                    map_btn_go1.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                    // Example: goToHeight 100 px gives a top margin of -50, so the panel rides
                    // half the button height above the top edge.
                    lp.setMargins(0, -goToHeight/2, 0, 0);
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layout_scroll_view.setLayoutParams(lp);
                    // The toolbar slides in from one own height above (-1.0 to 0), while the card
                    // slides up from one own height below.
                    downAnimation(findViewById(R.id.toolbar_layout), 0.0f, 0.0f, -1.0f, 0.0f);
                    upAnimation(findViewById(R.id.layout));
                } else {    //有大图

                    poi_bigImage.setVisibility(View.VISIBLE);
                    map_btn_go1.setVisibility(View.GONE);
                    map_btn_go.setVisibility(View.GONE);
                    layoutBigImage1.setVisibility(View.VISIBLE);
                    layoutBigImage1.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                    // Example: a 600 px image area and goToHeight 100 give a top margin of 550,
                    // placing the panel just under the image. downAnimation's end handler later
                    // resets it to 0.
                    lp.setMargins(0, ViewUtil.getViewHeight(layoutBigImage) - goToHeight/2, 0, 0);
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layout_scroll_view.setLayoutParams(lp);
                    upAnimation(findViewById(R.id.layout));
                    downAnimation(poi_bigImage, 0.0f, 0.0f, -1.0f, 0.0f);
                }
                // The bottom toolbar is hidden and slid down 200 ms later, on the thread that
                // created this Handler, here the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_buttom.setVisibility(View.GONE);
                        downAnimation(layout_buttom, 0.0f, 0.0f, 0.0f, 1.0f);
                    }
                }, 200);

                layout_background.setVisibility(View.VISIBLE);
            } else {
                // Collapse: restores the bottom bar, hides the extras and pins the panel to the
                // bottom, with a bottom margin equal to the toolbar's height so the panel sits
                // above it.
                layout_buttom.setVisibility(View.VISIBLE);
                findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
                map_btn_go.setVisibility(View.GONE);
                map_btn_go1.setVisibility(View.GONE);
                up_down.setImageResource(R.drawable.icon_map_detail_arraw);
                layoutBigImage1.setVisibility(View.GONE);
                layout_more.setVisibility(View.GONE);
                poi_bigImage.setVisibility(View.GONE);
                layout_background.setVisibility(View.GONE);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                lp.setMargins(0, 0, 0, ViewUtil.getViewHeight(layout_buttom));
                lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layout_scroll_view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Fills the expanded panel from smPoi. Each optional field hides its section when the value is
     * empty, so a stop with no data leaves only the header.
     */
    private void iniDetail() {
        String bImgUrl = smPoi.getBImgUrl();
        if (StringUtils.isNotEmpty(bImgUrl)) {
            bImgUrl = MainUrl.UrlJavaImgAll(bImgUrl);
            // Math.random is in [0,1), so the index is in [0, image_defaults_length); with length
            // 5 it is 0 to 4. The same placeholder serves both image views.
            int index = (int) (Math.random() * Constants.image_defaults_length);
            int deffImage = Constants.image_defaults[index];
            Glide.with(activity).load(bImgUrl)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(deffImage)
                    .error(deffImage)
                    .skipMemoryCache(false)
                    .into(poi_bigImage);
            // The second image view shows the same picture for the large-image area that
            // downAnimation swaps in.
            Glide.with(activity).load(bImgUrl)
                    .centerCrop()
                    .dontAnimate()
                    .skipMemoryCache(false)
                    .placeholder(deffImage)
                    .error(deffImage)
                    .into(poi_bigImage1);
        }

        if (StringUtils.isEmpty(smPoi.getPhoneNumber())) {
            map_detail_tel.setVisibility(View.GONE);
        } else {
            map_detail_tel.setVisibility(View.VISIBLE);
            map_detail_tel.setText("电话:" + smPoi.getPhoneNumber());
        }

        List<String> imas = smPoi.getLImg();
        if (ObjectUtils.isEmpty(imas)) {
            layoutImages.setVisibility(View.GONE);
        } else {
            // The cast requires getLImg to return an ArrayList instance.
            showImages((ArrayList<String>) imas);
        }

        // The order button appears only for hotel stops that have an order URL.
        if (smPoi.getCodeType() == SMCodeType.SMCodeTypeHotel.ordinal()
                && StringUtils.isNotEmpty(smPoi.getOrderUrl())) {
            map_order.setVisibility(View.VISIBLE);
        } else {
            map_order.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(smPoi.getIntro())) {
            layoutIntro.setVisibility(View.GONE);
        } else {
            layoutIntro.setVisibility(View.VISIBLE);
            poi_intro.setText(smPoi.getIntro());
        }

        // The hours block is shown if any of zip code, holiday or hours is present; for example,
        // only a holiday shows the block with the zip code row hidden.
        boolean flag = false;
        if (StringUtils.isEmpty(smPoi.getZipcode())) {
            layout_zipcode.setVisibility(View.GONE);
        } else {
            poi_zipcode.setText(smPoi.getZipcode());
            layout_zipcode.setVisibility(View.VISIBLE);
            flag = true;
        }

        if (StringUtils.isEmpty(smPoi.getHoliday())) {
            poi_holiday.setVisibility(View.GONE);
        } else {
            poi_holiday.setVisibility(View.VISIBLE);
            poi_holiday.setText("节假日：" + smPoi.getHoliday());

            flag = true;
        }

        if (StringUtils.isEmpty(smPoi.getHours())) {
            tv.setVisibility(View.GONE);
            poi_workinghour.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            poi_workinghour.setVisibility(View.VISIBLE);
            poi_workinghour.setText(smPoi.getHours());

            flag = true;
        }

        if (flag) {
            layoutWorktime.setVisibility(View.VISIBLE);
        } else {
            layoutWorktime.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(smPoi.getPrice())) {
            layout_price.setVisibility(View.VISIBLE);
            poi_price.setText(smPoi.getPrice());
        } else {
            layout_price.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(smPoi.getAccess())) {
            layoutTraffic.setVisibility(View.GONE);
        } else {
            layoutTraffic.setVisibility(View.VISIBLE);
            poi_traffic.setText(smPoi.getAccess());
        }

        // Like icons follow isLike. Only the explicit "no" value triggers a server check; any
        // other value shows the icons as not liked, without a request.
        setIsZan(smPoi.isLike == SmPoi.PoiIsLike.PoiIsLikeYes.ordinal() ? true : false,
                smPoi, poi_like1, poi_like2, navBarLike);

        if (smPoi.isLike == SmPoi.PoiIsLike.PoiIsLikeNo.ordinal()) {
            requestIsZan(smPoi, poi_like1, poi_like2, navBarLike);
        }

        // Comments load in the background. The coupon area is emptied and coupons reset first, so
        // the previous stop's coupons do not linger until the reply.
        getComment();
        layout_coupon.removeAllViews();
        layout_coupon.setVisibility(View.GONE);
        coupons = null;
        getCoupon();
    }

    /**
     * Skipped when offline, when no stop is selected or when codeType is 1. On success, the
     * reply's "data" field is itself a JSON string, which is parsed again to reach its inner
     * "data" array.
     */
    private void getCoupon() {
        if (!isNetworkOk(false) || smPoi == null || smPoi.getCodeType()==1) return;
        Map<String, String> params = new HashMap<>();
        params.put("poiId", smPoi.getCode());
        params.put("poiType", String.valueOf(smPoi.getCodeType()));
        HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getPoiDiscount", params, RBResponse.class,
                MainUrl.CODE_GET_POI_COUPON, true, HttpLoader.CacheReadType.CacheReadTypeCacheAndWeb.ordinal(),
                new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse response) {
                        try {
                            // Any other code, a missing array or a parse error leaves the coupon
                            // area hidden; the catch swallows the exception.
                            if (response.getCode() == 200) {
                                coupons = new ArrayList<>();
                                String data = new JSONObject(response.getResponse()).optString("data");
                                JSONObject jsonObject = new JSONObject(data);
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CouponBean couponBean = new Gson().fromJson(jsonArray.optString(i), CouponBean.class);
                                    // "source" sits beside the inner array and is copied into
                                    // every coupon.
                                    couponBean.setSource(jsonObject.optString("source"));
                                    coupons.add(couponBean);
                                }
                                // coupons is replaced on each successful reply, and showCoupon
                                // clears the area first, so repeated replies never stack views.
                                if (!coupons.isEmpty()) {
                                    showCoupon();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                    }
                });
    }

    /**
     * The reply can arrive after the screen starts finishing, so no views are built then.
     */
    private void showCoupon() {
        if (isFinishing()) return;
        layout_coupon.removeAllViews();
        layout_coupon.setVisibility(View.VISIBLE);

        for (CouponBean couponBean : coupons) {
            View view = View.inflate(this, R.layout.layout_coupon, null);
            TextView coupon_title = (TextView) view.findViewById(R.id.coupon_title);
            TextView coupon_subtitle = (TextView) view.findViewById(R.id.coupon_subtitle);
            View rl_coupon_explain = view.findViewById(R.id.rl_coupon_explain);
            // Each row's explain area carries its own CouponBean as a tag, which the click
            // listener reads back to open that coupon.
            rl_coupon_explain.setTag(couponBean);
            coupon_title.setText(couponBean.getTitle());
            for (CouponBean.CouponInfo couponInfo : couponBean.getInfos()) {
                // The subtitle appears only when an info entry's trimmed title matches the expiry
                // label; the first match wins, and otherwise the subtitle keeps its layout
                // default.
                if ("有効期限".equals(couponInfo.getTitle().trim())) {
                    coupon_subtitle.setVisibility(View.VISIBLE);
                    coupon_subtitle.setText("有效期限: " + couponInfo.getContent());
                    break;
                }
            }
            layout_coupon.addView(view);

            rl_coupon_explain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponActivity.launcher(MapOfTripActivity.this, (CouponBean) v.getTag());
                }
            });
        }
    }

    /**
     * Comments parsed from the last successful reply, rebuilt on every reload.
     */
    private List<CommentDatas> comments = null;

    /**
     * Requests the first page of comments for the current stop (gstart 0, gsend 3). Only success
     * is handled here, through parseCommentResult; it is called again after posting a comment.
     */
    private void getComment() {
        String url = "http://203.0.113.10/cgi/epaytripMain.php?command=getInpress&poitype=" + smPoi.getCodeType() + "&code=" + smPoi.getCode() + "&gstart=0&gsend=3";
        com.lorlalio.EYShangHai.http.Request request = new com.lorlalio.EYShangHai.http.Request(url);
        request.setCallback(new JsonCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                parseCommentResult(result);
            }

            @Override
            public void onFailure(AppException exception) {
                super.onFailure(exception);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
        RequestManager2.getRequestManager().addRequest(request);
    }

    /**
     * Entry 0 of "datas" holds only the total count and the following entries are comments. For
     * example, 4 entries give the count plus 3 rows. Views change only when the code is 200.
     */
    private void parseCommentResult(JSONObject result) {

        int count = 0;
        int code = result.optInt("code");
        if (code == 200) {
            comments = new ArrayList<>();
            JSONArray datas = result.optJSONArray("datas");
            for (int i = 0; i < datas.length(); i++) {
                if (i == 0) {
                    count = datas.optJSONObject(0).optInt("count");
                } else {
                    CommentDatas commentDatas = new CommentDatas();
                    JSONObject obj = datas.optJSONObject(i);
                    JSONArray pictureAry = obj.optJSONArray("picture");
                    List<String> picture = new ArrayList<>();
                    if (pictureAry != null && pictureAry.length() != 0) {
                        for (int j = 0; j < pictureAry.length(); j++) {
                            // Each picture path is prefixed with the image host to form a full
                            // URL.
                            picture.add("http://203.0.113.10/" + pictureAry.optJSONObject(j).optString("url"));
                        }
                    }

                    JSONObject inpressionObj = obj.optJSONObject("inpression");
                    // Every comment carries the total count read from entry 0, which the loop
                    // reaches first.
                    commentDatas.setCount(count);
                    commentDatas.setU_pic_url(inpressionObj.optString("u_pic_url"));
                    commentDatas.setInpression_id(inpressionObj.optString("inpression_id"));
                    commentDatas.setUser_id(inpressionObj.optString("user_id"));
                    commentDatas.setInpression_id(inpressionObj.optString("inpression_id_01"));
                    commentDatas.setUser_name(inpressionObj.optString("user_name"));
                    commentDatas.setUser_name_01(inpressionObj.optString("user_name_01"));
                    commentDatas.setData(inpressionObj.optString("data"));
                    commentDatas.setInprenum(inpressionObj.optString("inprenum"));
                    commentDatas.setRevue(inpressionObj.optString("revue"));
                    commentDatas.setPicture(picture);
                    comments.add(commentDatas);
                }
            }
            // No comments: the label shows zero and the list is hidden.
            if (comments == null || comments.isEmpty()) {
                poi_comment_count.setText("评论（0）");
                poi_comments.setVisibility(View.GONE);
            } else {
                // A total of 4 or more shows the "more comments" row; for example, a count of 3
                // hides it.
                if (count >= 4) {
                    layoutMoreComment.setVisibility(View.VISIBLE);
                } else {
                    layoutMoreComment.setVisibility(View.GONE);
                }
                poi_comments.setVisibility(View.VISIBLE);
                poi_comment_count.setText("评论（" + count + "）");
                // Old rows are removed so a reload after posting does not duplicate them.
                poi_comments.removeAllViews();
                for (CommentDatas data : comments) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_comment, null);
                    TextView comment_user_name = (TextView) view.findViewById(R.id.comment_user_name);
                    RatingBar comment_inprenum = (RatingBar) view.findViewById(R.id.comment_inprenum);
                    comment_inprenum.setVisibility(View.VISIBLE);
                    TextView comment_data = (TextView) view.findViewById(R.id.comment_data);
                    TextView comment_revue = (TextView) view.findViewById(R.id.comment_revue);
                    ImageView comment_user_pic = (ImageView) view.findViewById(R.id.comment_user_pic);
                    HorizontalListView comment_images = (HorizontalListView) view.findViewById(R.id.comment_images);

                    String url = data.getU_pic_url();
                    if (!isEmptyString(url)) {
                        // Relative avatar paths are turned into full URLs; an empty path leaves
                        // the view's default image.
                        if (!url.contains("http")) {
                            url = MainUrl.UrlPhpImgAll(data.getU_pic_url());
                        }

                        Glide.with(activity).load(url)
                                .centerCrop()
                                .dontAnimate()
                                .placeholder(R.drawable.user_logo_def)
                                .error(R.drawable.user_logo_def)
                                .skipMemoryCache(false)
                                .into(comment_user_pic);
                    }

                    String name = "";
                    // The text "null" from the server is treated as a missing name.
                    if (data.getUser_name() != null && !data.getUser_name().isEmpty() && !"null".equals(data.getUser_name())) {
                        name += data.getUser_name();
                    }

                    comment_user_name.setText(name);
                    comment_data.setText("" + DateUtils.fomatDate(data.getData()));
                    comment_revue.setText(data.getRevue());

                    // inprenum must be numeric, or parseFloat throws. -1 means unrated and hides
                    // the stars, and INVISIBLE keeps the row height.
                    float level = Float.parseFloat(data.getInprenum());
                    if (level == -1) {
                        comment_inprenum.setVisibility(View.INVISIBLE);
                    } else {
                        comment_inprenum.setRating(ObjectUtils.getRating(level));
                    }

                    if (data.getPicture() != null && !data.getPicture().isEmpty()) {
                        comment_images.setVisibility(View.VISIBLE);
                        ArrayList<String> images = (ArrayList<String>) data.getPicture();
                        comment_images.setAdapter(new SmallImagesAdapter(activity, images));
                    } else {
                        comment_images.setVisibility(View.GONE);
                    }

                    poi_comments.addView(view);
                }
            }
        }
    }

    //地图图标点击监听事件
    public void showPoiInfo(int pos) {
        if(selDay < poiWrapperAllDay.size()) {
            List<PoiWrapper> poiWrappers = poiWrapperAllDay.get(selDay);
            if(pos < poiWrappers.size()) {
                poiWrapper = poiWrappers.get(pos);
                isFirstShowDetail = true;
                SmPoi currentSmPoi;
                // A stop without an SmPoi gets an empty one, so the reads below still have an
                // object.
                if (ObjectUtils.isNull(poiWrapper.getSmPoi())) {
                    currentSmPoi = new SmPoi();
                } else {
                    currentSmPoi = poiWrapper.getSmPoi();
                }
                smPoi = currentSmPoi;
                setToolBarTitle(currentSmPoi.getText());
                map_detail_text.setText(currentSmPoi.getText());

                // The score string must be numeric. A positive score is shown directly; zero or
                // less asks the server for a score.
                if (Double.parseDouble(currentSmPoi.getYijapanScore()) > 0) {
                    setStar(ratingBar, score, currentSmPoi.getYijapanScore());
                } else {
                    requestStar(ratingBar, score, currentSmPoi.getYijapanScore());
                }

                if (StringUtils.isEmpty(currentSmPoi.getAddressText())) {
                    map_detail_address.setText("");
                } else {
                    map_detail_address.setText("地址:" + currentSmPoi.getAddressText());
                }

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                lp.setMargins(0, 0, 0, ViewUtil.getViewHeight(layout_buttom));
                lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layout_scroll_view.setLayoutParams(lp);
            }
        }
    }

    //显示当前点的距离
    private void setDistence(SmPoi smPoi) {
        if(poiWrapper.getDistance() < 0) {
            poiWrapper.setDistance(ObjectUtils.distanceFromMe(smPoi.getLatLong(), smPoi.getLngLong()));
        }
        if(poiWrapper.getDistance() >= 0) {
            distanceTV.setVisibility(View.VISIBLE);
            distanceTV.setText(poiWrapper.getDistanceShow());
        } else {
            distanceTV.setVisibility(View.GONE);
        }
    }

    //显示所有点
    private boolean flag = false; //判断showAllPoi() 方法是否执行完毕(防止执行两次)
    /**
     * Redraws the selected day: it fits the camera to the stops, then draws the line, the numbered
     * markers and the user marker.
     */
    private void showAllPoi() {
        if(flag) {
            return;
        }
        flag = true;
        if(ObjectUtils.isNull(mapView) || ObjectUtils.isNull(baiduMap)) {
            flag = false;
            return;
        }
        if(selDay >= poiWrapperAllDay.size()) {
            flag = false;
            return;
        }
        List<PoiWrapper> poiWrappers = poiWrapperAllDay.get(selDay);
        if(ObjectUtils.isEmpty(poiWrappers)) {
            showToastMsg(R.string.today_not_poi);
            flag = false;
            return;
        }
        // The bounds start at 0 for the maxima and 180/360 for the minima, so they track only
        // positive latitudes and longitudes, such as 31.2 and 121.4.
        double maxLat = 0;
        double minLat = 180d; //最小纬度
        double maxLng = 0;
        double minLng = 360d;
        for(int i = 0, size = poiWrappers.size(); i < size; i++) { //循环点集合
            PoiWrapper poiWrapper = poiWrappers.get(i);
            if(poiWrapper.getSmPoi().getLatDouble() > maxLat) {
                maxLat = poiWrapper.getSmPoi().getLatDouble();
            }
            if(poiWrapper.getSmPoi().getLatDouble() < minLat) {
                minLat = poiWrapper.getSmPoi().getLatDouble();
            }
            if(poiWrapper.getSmPoi().getLngDouble() > maxLng) {
                maxLng = poiWrapper.getSmPoi().getLngDouble();
            }
            if(poiWrapper.getSmPoi().getLngDouble() < minLng) {
                minLng = poiWrapper.getSmPoi().getLngDouble();
            }
        }
        // Example: latitudes 31.0 and 31.4 give midLat 31.2; the locate button later recenters
        // here.
        midLat = (maxLat + minLat) / 2;
        midLng = (maxLng + minLng) / 2;

        iconPoiList.clear();
        iconList.clear();
        // All overlays are cleared first, so the calls from onResume, day switches and location
        // fixes do not stack markers.
        clearAllOverlay(baiduMap);

        int num = 0;
        for(int i = 0, size = poiWrappers.size(); i < size; i++) {
            // Markers and the line use BD09-converted positions, while the bounding box and
            // centering use the raw values.
            LatLng latLng = CoordsTrans.BD09(poiWrappers.get(i).getSmPoi().getLatDouble(),
                    poiWrappers.get(i).getSmPoi().getLngDouble());
            iconPoiList.add(latLng);

            // Labels are 1-based: the first stop shows "1".
            num++;

            Bitmap bmp = ObjectUtils.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.trip_poi_icon),
                    "" + num, getResources().getDimensionPixelSize(R.dimen._14dp), R.color.color_002a80);
            BitmapDescriptorFactory.fromBitmap(bmp);
            iconList.add(bmp);
        }
        // Two or more stops: zoom to fit the box, then center. A single stop: center and use the
        // default zoom level.
        if(iconPoiList.size() > 1) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(
                    (maxLat + minLat) / 2, (maxLng +  minLng) / 2), getZoom(maxLat, maxLng, minLat, minLng)));
            moveToCenter(baiduMap, (maxLat + minLat) / 2, (maxLng +  minLng) / 2);
        } else if(iconPoiList.size() == 1) {
            moveToCenter(baiduMap, (maxLat + minLat) / 2, (maxLng +  minLng) / 2);
            setMapZoomLevel(baiduMap);
        }
        Log.i("==iconList==", iconList.size() + "");
        // The line joins the stops in list order, so it follows the visiting order; it needs at
        // least two points.
        if (iconPoiList.size() >= 2) {
            OverlayOptions ooPolyline1 = new PolylineOptions().width(10)
                    .color(Color.parseColor("#0096fa")).points(iconPoiList);
            baiduMap.addOverlay(ooPolyline1);
        }
        for(int i = 0; i < iconList.size(); i++) {
            Bundle bundle = new Bundle();
            // "pos" equals the stop's index in the day list; the marker click listener passes it
            // back to showPoiInfo.
            bundle.putInt("pos", i);
            addIconMidOverlay(baiduMap, iconPoiList.get(i), iconList.get(i), bundle);
        }
        // Drawn at mLat/mLng, which stay 0,0 until the first fix.
        addIconOverlay(baiduMap, mLat, mLng, R.drawable.icon_my_location_copy);
        moveToCenter(baiduMap, midLat, midLng);
        flag = false;
    }

    @Override
    protected void onResume() {
        showAllPoi();
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * Shows the thumbnail strip with a new adapter for this stop's images.
     */
    private void showImages(ArrayList<String> images) {
        layoutImages.setVisibility(View.VISIBLE);
        poi_images.setAdapter(new SmallImagesAdapter(this, images));
    }

    /**
     * Slides the view from one own height below into place over 400 ms and keeps animNum balanced
     * through start and end.
     */
    private void upAnimation(View v) {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        animation.setDuration(400);
        animation.setRepeatMode(Animation.INFINITE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animNum++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animNum--;
            }
        });

        v.startAnimation(animation);
    }

    /**
     * Screen offset of the scroll view, set on the first expansion.
     */
    private int topMa = 0;
    /**
     * Arguments are fractions of the view's own size: (0,0,-1,0) slides in from above and
     * (0,0,0,1) slides down out of view. Each run counts in animNum.
     */
    private void downAnimation(final View v, float x1, float x2, float y1, float y2) {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, x1,
                TranslateAnimation.RELATIVE_TO_SELF, x2, TranslateAnimation.RELATIVE_TO_SELF, y1,
                TranslateAnimation.RELATIVE_TO_SELF, y2);
        animation.setDuration(400);
        animation.setRepeatMode(Animation.INFINITE);
        v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animNum++;
                // While the large image slides in, the second image area is hidden. At the end it
                // is shown and the panel's margins drop to 0, so it sits directly below.
                if (v == poi_bigImage) {
                    layoutBigImage1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animNum--;
                if (v == poi_bigImage) {
                    layoutBigImage1.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    layout_scroll_view.setLayoutParams(lp);
                    layout_more.setVisibility(View.VISIBLE);
                }
                // Once the toolbar has arrived, the negative half-button top margin is applied
                // again and the extra rows are shown.
                if (v == findViewById(R.id.toolbar_layout)) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                        lp.setMargins(0, -goToHeight/2, 0, 0);
                        layout_scroll_view.setLayoutParams(lp);
                    layout_more.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Detects vertical swipes on the panel. It returns false when idle, so normal scrolling and
     * clicks still happen, and it consumes every event while an animation runs.
     */
    private void setOnTouch(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            // Raw y of the gesture start; 0 means no start has been recorded yet.
            private int y = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                if(animNum == 0) {
                    if(isShowDetail) {
                        result = false;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                y = (int) event.getRawY();
                                x = (int)event.getRawX();
                                break;
                            case MotionEvent.ACTION_UP:
                                // Closes only from the top of the scroll, with a downward drag of
                                // at least a tenth of the window height and a sideways drift under
                                // a tenth of the width. On a 1920 x 1080 window that means at
                                // least 192 px down and under 108 px sideways.
                                if(layout_scroll_view.getScrollY() == 0 && (int)event.getRawY() - y >= (getWindowHeight()/10) &&
                                        Math.abs(event.getRawX() - x) < (getWindowWidth() / 10)) {
                                    isShowDetail(false);
                                }
                                y = 0;
                                x = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // When DOWN was not seen, the first MOVE event sets the baseline.
                                if(y == 0) {
                                    y = (int) event.getRawY();
                                }
                                if(x == 0) {
                                    x = (int) event.getRawX();
                                }
                                break;
                        }
                    } else {
                        result = false;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                y = (int) event.getRawY();
                                break;
                            case MotionEvent.ACTION_UP:
                                // When collapsed, any release not below the press point, including
                                // a plain tap (difference 0), opens the panel.
                                if((int) event.getRawY() - y <= 0) {
                                    isShowDetail(true);
                                }
                                y = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if(y == 0) {
                                    y = (int) event.getRawY();
                                }
                                break;
                        }
                    }
                }
                return result;
            }

            // Raw x of the gesture start, used only by the expanded branch.
            private int x = 0;
        });
    }

    @Override
    public void onClickBack() {
        if(isShowDetail) {
            isShowDetail(false);
        }else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_POI_WRAPPER", poiWrapper);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(ACTIVITY_REQUEST_CODE_FOR_COMMENT, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_REQUEST_CODE_FOR_COMMENT) {
            getComment();
        }
    }


}
