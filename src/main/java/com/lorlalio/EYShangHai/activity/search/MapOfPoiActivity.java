/*
 * Displays one point of interest on a Baidu map, with a bottom card that can expand into a
 * scrolling detail view and actions for location, zoom, like, collect, comments, coupons and
 * nearby search. A launcherActivity overload puts a PoiWrapper and a come-from code into the
 * intent. onAttachedToWindow reads them, fills the card, drops the POI marker and centres the map
 * on it. Each location fix arrives in getLocaSucc, which redraws the POI and device markers and
 * refreshes the distance. isShowDetail switches between the collapsed card and the expanded detail
 * and loads detail content once, on first expansion; animNum counts running slide animations so
 * that toggles and swipe gestures are ignored until they end. Collect state is read from and
 * written to CollectPoiDao by code and codeType, and the comment list is fetched again when the
 * comment-writing screen returns.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.BaseCategoryListActivity;
import com.lorlalio.EYShangHai.activity.category.CategoryListForAreaActivity;
import com.lorlalio.EYShangHai.adapter.search.SmallImagesAdapter;
import com.lorlalio.EYShangHai.bean.CommentDatas;
import com.lorlalio.EYShangHai.bean.CouponBean;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.db.CollectPoiBean;
import com.lorlalio.EYShangHai.db.CollectPoiDao;
import com.lorlalio.EYShangHai.enums.SMCodeType;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.SaveUtils;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch, keyed on view id, handles every
 * button that initViews and setListener register with this.
 */
public class MapOfPoiActivity extends BaseMapActivity implements View.OnClickListener {
    private ImageButton addZoom;
    private ImageButton reduceZoom;

    private ImageButton locaMe;
    private ImageButton locaGps;
    private View layoutMoreComment;
    /**
     * Serves twice: as the request code when opening PicPublishedActivity, and as the result code
     * that onClickBack sets when it returns the PoiWrapper to the caller.
     */
    public static final int ACTIVITY_REQUEST_CODE_FOR_COMMENT = 1000;
    /**
     * Passed to BaseCategoryListActivity.finishForResultForQueryNearby when the nearby tab is
     * pressed and the caller came from a category list.
     */
    public static final int ACTIVITY_RESULT_NEAR = 1001;

    private RelativeLayout layout_near;
    private RelativeLayout layout_collect;
    private RelativeLayout back;
    private RatingBar ratingBar;
    private TextView score;
    private ImageView map_order;
    private ImageView navBarLike;
    private LinearLayout layout_buttom;
    private TextView text_collect;
    /**
     * Created in loadData. Every collect lookup, insert and delete goes through it, so it must
     * exist before updCollectStatus or onClickCollect runs.
     */
    private CollectPoiDao collectPoiDao = null;
    private MapView mapView;//地图
    private BaiduMap baiduMap;
    private MPoi mPoi;
    private SmPoi smPoi;
    private TextView tv;


    /**
     * POI position parsed from the SmPoi string coordinates in onAttachedToWindow; the POI marker
     * and the POI button always use these values.
     */
    private double inLat;
    private double inLng;
    /**
     * Last device fix, stored by getLocaSucc; both stay 0.0 until the first fix arrives.
     */
    private double mLat;
    private double mLng;
    /**
     * Anchor point handed to the zoom buttons. It starts at the POI and is switched to the device
     * fix when the user centres on their own location.
     */
    private double temLat;
    private double temLng;
    /**
     * Coordinates from the SmPoi double getters; only the nearby-search launch uses them, as both
     * its centre and its reference point.
     */
    private double inLatDouble;
    private double inLngDouble;
    public static final int COME_FROM_CATEGORY = 3;
    public static final int COME_FROM_MY_COMMENT = 4;
    public static final int COME_FROM_MY_LOVE = 5;
    /**
     * Read from the KEY_COME_FROM extra; it decides whether the nearby tab returns a result to the
     * caller or opens a new list.
     */
    private int comeFrom = COME_FROM_CATEGORY;
    private int codeType;
    private String code;
    private String text;
    /**
     * When true, getLocaSucc recentres the map and moves the zoom anchor to each new device fix;
     * when false the map stays on the POI.
     */
    private boolean isMine = false;
    private View navBarLayout;
    /**
     * Cleared on first expansion so that iniDetail, with its image loads and network requests,
     * runs only once per activity instance.
     */
    public boolean isFirstShowDetail = true;

    private List<CouponBean> coupons = null;
    private TextView map_detail_text = null;
    private ImageView poi_like1;
    private ImageView poi_like2;
    private TextView map_detail_tel;
    private HorizontalListView poi_images;
    private View layout_more;
    private ImageView up_down;
    /**
     * Number of slide animations currently running. isShowDetail and the scroll view touch
     * listener do nothing while it is not zero.
     */
    private int animNum = 0;
    private View layoutIntro;
    private TextView poi_intro;
    private View layoutWorktime;
    private TextView poi_workinghour;
    private TextView poi_zipcode;
    private LinearLayout layout_zipcode;
    private View layoutTraffic;
    private TextView poi_traffic;
    private TextView poi_holiday;
    private View layoutImages;
    private View layout_price;
    private TextView poi_price;
    private View layout_background;
    /**
     * Current expanded/collapsed state, read by the toggle button, onClickBack and the touch
     * listener.
     */
    public boolean isShowDetail = false;
    private View layoutBigImage;
    private ScrollView layout_scroll_view;
    private ImageView poi_bigImage;
    /**
     * Height of map_btn_go, measured lazily on the first toggle; half of it is used as a negative
     * top margin for the expanded scroll view.
     */
    private int goToHeight = 0;
    private TextView poi_comment_count;
    private LinearLayout poi_comments;
    private TextView map_detail_address = null;
    private TextView distanceTV = null;
    private View layoutBigImage1;
    private ImageView poi_bigImage1;
    /**
     * On-screen top of the scroll view minus the status bar height, measured once on the first
     * expansion and then kept.
     */
    private int topMa = 0;
    private ImageView map_btn_go;
    private ImageView map_btn_go1;
    private List<CommentDatas> comments = null;
    private LinearLayout layout_coupon;

    @Override
    protected void loadXml() {
        setContentView(R.layout.activity_address_map2);
        // Location is requested as soon as the layout is set, so a fix can arrive before or after
        // the POI marker is drawn.
        getLocation();
    }

    @Override
    protected void initViews() {
        initToolbar();
        layout_buttom = ((LinearLayout) findViewById(R.id.layout_buttom));
        // The one-POI toolbar is inflated into the bottom container first; the nearby and collect
        // tab ids looked up next come from that inflated layout.
        layout_buttom.addView(getLayoutInflater().inflate(R.layout.activity_address_map_tool_bar_for_one_poi2, null));
        layout_near = (RelativeLayout) findViewById(R.id.map_tab_btn_1);
        layout_collect = (RelativeLayout) findViewById(R.id.map_tab_btn_3);
        text_collect = (TextView) findViewById(R.id.map_tab_tv_3);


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
        layout_buttom = (LinearLayout) findViewById(R.id.layout_buttom);
        layout_price = findViewById(R.id.layout_price);
        layout_price.setOnClickListener(this);
        poi_price = (TextView) findViewById(R.id.poi_price);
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
        // Installs the swipe gestures that expand and collapse the detail view on the scroll view.
        setOnTouch(layout_scroll_view);
    }

    @Override
    protected void setListener() {

        layout_near.setOnClickListener(this);
        layout_collect.setOnClickListener(this);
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
        collectPoiDao = new CollectPoiDao(cxt);
        baiduMap = mapView.getMap();
        // The built-in zoom controls are hidden because the add and reduce buttons drive zooming
        // around temLat and temLng instead.
        mapView.showZoomControls(false);
        /**
         * 设置地图显示比例
         */
        setMapZoomLevel(baiduMap);


    }

    @Override
    public void onAttachedToWindow() {
        // Everything here depends on the extras. Without a bundle nothing is shown, and a
        // non-numeric lat or lng string makes Double.parseDouble throw.
        Bundle bundle = getIntent().getExtras();
        if (ObjectUtils.isNotNull(bundle)) {
            comeFrom = bundle.getInt("KEY_COME_FROM", COME_FROM_CATEGORY);
            poiWrapper = (PoiWrapper) bundle.getSerializable("KEY_POI_WRAPPER");
            smPoi = poiWrapper.getSmPoi();
            inLat = (Double.parseDouble(smPoi.getLat()));
            inLng = (Double.parseDouble(smPoi.getLng()));
            // The zoom anchor starts at the POI so zooming before any location action keeps the
            // POI in view.
            temLat = inLat;
            temLng = inLng;
            inLatDouble = smPoi.getLatDouble();
            inLngDouble = smPoi.getLngDouble();
            code = smPoi.getCode();
            text = smPoi.getText();
            codeType = smPoi.getCodeType();
            showPoiInfo(smPoi);
            addIconOverlay(baiduMap, inLat, inLng, R.drawable.icon_map);
            moveToCenter(baiduMap, inLat, inLng);
        }
        super.onAttachedToWindow();
        // Runs whether or not a bundle was present; code and codeType are the keys for the collect
        // lookup.
        updCollectStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Centre on the POI: isMine is cleared so later fixes do not pull the map away, and
            // both markers are redrawn, the device one from the location stored in SaveUtils.
            case R.id.map_point_btn:
                isMine = false;
                getLocation();
                temLat = inLat;
                temLng = inLng;
                clearAllOverlay(baiduMap);
                addIconOverlay(baiduMap, inLat, inLng, R.drawable.icon_map);
                addIconOverlay(baiduMap, SaveUtils.getMyLat(this), SaveUtils.getMyLng(this), R.drawable.icon_my_location_copy);
                moveToCenter(baiduMap, inLat, inLng);
                break;

            // Centre on the device: isMine is set so the next fix recentres the map. temLat takes
            // mLat, which is still 0.0 until getLocaSucc first runs and then replaces it.
            case R.id.map_point_btn_gps://获取当前位置
                isMine = true;
                getLocation();
                temLat = mLat;
                temLng = mLng;
                clearAllOverlay(baiduMap);
                addIconOverlay(baiduMap, inLat, inLng, R.drawable.icon_map);
                addIconOverlay(baiduMap, SaveUtils.getMyLat(this), SaveUtils.getMyLng(this), R.drawable.icon_my_location_copy);
                moveToCenter(baiduMap, SaveUtils.getMyLat(this), SaveUtils.getMyLng(this));
                break;


            // The add button calls reduceZoom and the reduce button calls magZoom, each around the
            // current temLat and temLng anchor; the logs record the zoom level before and after.
            case R.id.map_point_btn_add:
                Log.e("没改变前的比例（增加）= ", getCurrZoomLevel(baiduMap) + "");
                reduceZoom(baiduMap, new LatLng(temLat, temLng));
                Log.e("增加 = ", getCurrZoomLevel(baiduMap) + ",lat = " + temLat + ",lng = " + temLng);
                break;
            case R.id.map_point_btn_reduce:
                Log.e("没改变前的比例（减小）= ", getCurrZoomLevel(baiduMap) + "");
                magZoom(baiduMap, new LatLng(temLat, temLng));
                Log.e("减小 = ", getCurrZoomLevel(baiduMap) + ",lat = " + temLat + ",lng = " + temLng);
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
            // Flips the detail view; isShowDetail itself ignores the call while an animation is
            // running.
            case R.id.map_btn_gone:
                if (isShowDetail) {
                    isShowDetail(false);
                } else {
                    isShowDetail(true);
                }
                break;


            // Writing a comment needs a logged-in user; with no stored user id a login dialog is
            // shown and nothing is launched.
            case R.id.poi_write_comment: {
                if (StringUtils.isEmpty(Store.getUserId())) {
                    loginDialog();
                    return;
                }

                // Started for a result so that onActivityResult can reload the comment list after
                // the user posts.
                PicPublishedActivity.startActivityForResult(MapOfPoiActivity.this, ACTIVITY_REQUEST_CODE_FOR_COMMENT, smPoi.getText(), smPoi.getCode(), smPoi.getCodeType(), true, true);
            }
            break;


            // CLEAR_TOP reuses an AllCommentActivity already on the back stack and drops the
            // activities above it.
            case R.id.poi_all_comment:
                Intent i = new Intent(activity, AllCommentActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bu = new Bundle();
                bu.putSerializable("mPoi", poiWrapper);
                i.putExtras(bu);
                startActivity(i);
                break;
            case R.id.map_tab_btn_1:
                // An empty AreaBean is sent, so the nearby search is defined by the coordinates
                // rather than by an area.
                AreaBean areaBean = new AreaBean();
                // The COME_FROM_CATEGORY caller gets a nearby-query result back; other
                // callers get a new area list. Both use the POI coordinates as centre and
                // reference.
                if (comeFrom == COME_FROM_CATEGORY) {
                    BaseCategoryListActivity.finishForResultForQueryNearby(this, ObjectUtils.iniGenre("0012000000,0013000000,0014000000,0015000000", "-2", "全部分类"), areaBean, ACTIVITY_RESULT_NEAR, inLatDouble, inLngDouble, inLatDouble, inLngDouble, true);
                } else {
                    CategoryListForAreaActivity.launchActivityForNear(this, areaBean, ObjectUtils.iniGenre("0012000000,0013000000,0014000000,0015000000", "-2", "全部分类"), inLatDouble, inLngDouble, inLatDouble, inLngDouble, true);
                }
                break;


            // Adds or removes the POI from the local collection and refreshes the tab state.
            case R.id.map_tab_btn_3:
                onClickCollect();
                break;
            default:
                break;
        }
    }


    @Override
    public void getLocaSucc(double mLat, double mLng) {
        // The fix is stored first so that a later press of the GPS button can copy it into the
        // zoom anchor.
        this.mLat = mLat;
        this.mLng = mLng;
        // All overlays are cleared and both markers redrawn on every fix, which keeps exactly one
        // device marker on the map.
        clearAllOverlay(baiduMap);
        addIconOverlay(baiduMap, inLat, inLng, R.drawable.icon_map);
        addIconOverlay(baiduMap, mLat, mLng, R.drawable.icon_my_location_copy);
        if (isMine) {
            temLat = mLat;
            temLng = mLng;
            moveToCenter(baiduMap, mLat, mLng);
        }

        // Distance is refreshed on each fix because setDistence can compute it only once a device
        // location is available.
        setDistence(smPoi);


    }

    @Override
    public void getLocaErr() {
        super.getLocaErr();
    }

    /**
     * Toggles the collected state: with no stored row a new one is built from code, codeType,
     * text, the current time and the serialized SmPoi, and added; otherwise the found row is
     * deleted by id. A toast appears only when the DAO reports a positive row count, but the tab
     * state is refreshed either way.
     */
    private void onClickCollect() {
        CollectPoiBean temp = getCollectPoiBean();
        if (ObjectUtils.isNull(temp)) {
            temp = new CollectPoiBean();
            temp.setCode(code);
            temp.setCodeType(codeType);
            temp.setCollectTime(DateUtils.getDate(new Date()));
            temp.setText(text);
            temp.setSmPoiData(Util.getByteData(smPoi));
            int result = collectPoiDao.add(temp);
            if (result > 0) {
                showToastMsg("收藏成功");
            }
        } else {
            int result = collectPoiDao.deleteById(temp.getID());
            if (result > 0) {
                showToastMsg("取消收藏成功");
            }
        }
        updCollectStatus();
    }


    private void updCollectStatus() {
        // The collect label is shown as selected while a matching row exists.
        text_collect.setSelected(isCollect());
    }

    private boolean isCollect() {
        return !ObjectUtils.isNull(getCollectPoiBean());
    }

    /**
     * Only the first row for this code and codeType is used; an empty or null list means the POI
     * is not collected.
     */
    private CollectPoiBean getCollectPoiBean() {
        List<CollectPoiBean> list = collectPoiDao.get(code, codeType);
        return ObjectUtils.isNotEmpty(list) ? list.get(0) : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity lifecycle: resumed after super here, paused before
        // super in onPause and destroyed before super in onDestroy.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Stores mPoi under the same KEY_POI_WRAPPER key that onAttachedToWindow reads back and casts
     * to PoiWrapper.
     */
    public static void launcherActivity(Context ctx, MPoi mPoi, int comeFrom) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_POI_WRAPPER", mPoi);
        bundle.putInt("KEY_COME_FROM", comeFrom);
        Intent intent = new Intent(ctx, MapOfPoiActivity.class);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    public static void launcherActivity(Context context, PoiWrapper poiWrapper, int comeFrom) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_POI_WRAPPER", poiWrapper);
        bundle.putInt("KEY_COME_FROM", comeFrom);
        Intent intent = new Intent(context, MapOfPoiActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same extras as the other overloads, but started for a result so the caller gets the
     * PoiWrapper back from onClickBack.
     */
    public static void launcherActivity(Activity context, PoiWrapper poiWrapper, int comeFrom, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_POI_WRAPPER", poiWrapper);
        bundle.putInt("KEY_COME_FROM", comeFrom);
        Intent intent = new Intent(context, MapOfPoiActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Expands or collapses the detail view. The whole body is skipped while animNum is not zero,
     * so taps and swipes during a slide are dropped rather than queued. Expanding detaches the
     * scroll view from the bottom and pins it to the top with a top margin; collapsing pins it
     * back above the bottom bar.
     */
    public void isShowDetail(boolean isShow) {
        if (animNum == 0) {
            layout_background.setVisibility(View.GONE);
            isShowDetail = isShow;
            // Measured only once and then reused; if it still measures 0 it is measured again on
            // the next toggle.
            if (goToHeight == 0) {
                goToHeight = ViewUtil.getViewHeight(map_btn_go);
            }

            layout_background.setVisibility(View.INVISIBLE);
            if (isShow) {
                // Detail content is loaded on the first expansion only, not when the activity
                // opens.
                if (isFirstShowDetail) {
                    isFirstShowDetail = false;
                    iniDetail();
                }
                if (topMa == 0) {
                    int[] location = new int[2];
                    layout_scroll_view.getLocationOnScreen(location);
                    int y = location[1];
                    topMa = y - getStatusBarHeight(this);
                }
                up_down.setImageResource(R.drawable.icon_map_detail_arraw_down);
                layout_more.setVisibility(View.VISIBLE);
                //图片为空显示
                if (StringUtils.isEmpty(smPoi.getBImgUrl())) {
                    navBarLayout.setVisibility(View.VISIBLE);
                    layoutBigImage1.setVisibility(View.GONE);
                    poi_bigImage.setVisibility(View.GONE);
                    map_btn_go.setVisibility(View.GONE);
                    map_btn_go1.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams lp;
                    lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                    // A negative top margin pulls the scroll view up past the top of its parent by
                    // half the button height.
                    lp.setMargins(0, -goToHeight / 2, 0, 0);
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layout_scroll_view.setLayoutParams(lp);

                    downAnimation(findViewById(R.id.toolbar_layout), 0, 0, -1, 0);
                    upAnimation(findViewById(R.id.layout));
                } else {
                    // With a big image, layoutBigImage1 ends up hidden here; downAnimation on
                    // poi_bigImage shows it again and clears the scroll view margin when the slide
                    // ends.
                    poi_bigImage.setVisibility(View.VISIBLE);
                    map_btn_go1.setVisibility(View.GONE);
                    map_btn_go.setVisibility(View.GONE);
                    layoutBigImage1.setVisibility(View.VISIBLE);
                    layoutBigImage1.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams lp;
                    lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                    // The scroll view starts under the big image less half a button height. For
                    // example, a 400 px image and a goToHeight of 120 give a top margin of 400 -
                    // 60 = 340.
                    lp.setMargins(0, ViewUtil.getViewHeight(layoutBigImage) - goToHeight / 2, 0, 0);
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layout_scroll_view.setLayoutParams(lp);

                    upAnimation(findViewById(R.id.layout));
                    downAnimation(poi_bigImage, 0, 0, -1, 0);
                }

                // The bottom bar is hidden 200 ms later and then slides down by its own height, so
                // it leaves after the detail panel has started moving.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout_buttom.setVisibility(View.GONE);
                        downAnimation(layout_buttom, 0, 0, 0, 1);
                    }
                }, 200);

                layout_background.setVisibility(View.VISIBLE);
            } else {
                // Collapse: the bottom bar and map controls come back, the toolbar, big images and
                // extra sections are hidden, and the arrow points up again.
                layout_buttom.setVisibility(View.VISIBLE);
                findViewById(R.id.toolbar_layout).setVisibility(View.GONE);

                map_btn_go.setVisibility(View.GONE);

                map_btn_go1.setVisibility(View.GONE);

                up_down.setImageResource(R.drawable.icon_map_detail_arraw);
                layoutBigImage1.setVisibility(View.GONE);
                layout_more.setVisibility(View.GONE);
                poi_bigImage.setVisibility(View.GONE);

                layout_background.setVisibility(View.GONE);


                RelativeLayout.LayoutParams lp;
                lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                // The scroll view goes back above the bottom bar, using the bar height as its
                // bottom margin, the same layout that showPoiInfo sets at start.
                lp.setMargins(0, 0, 0, ViewUtil.getViewHeight(layout_buttom));
                lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layout_scroll_view.setLayoutParams(lp);

            }
        }
    }

    /**
     * Fills the expanded detail from smPoi. Each optional field hides its section when empty. It
     * then reads the like state and starts the comment and coupon requests, whose results fill
     * their sections later.
     */
    private void iniDetail() {
        //兴趣详情页面
        String imgUrl = smPoi.getBImgUrl();
        if (StringUtils.isNotEmpty(imgUrl)) {
            imgUrl = MainUrl.UrlJavaImgAll(imgUrl);
            // A random default drawable serves as placeholder and error image. Math.random is
            // below 1, so with a length of 5 a draw of 0.73 gives index 3, and the index stays
            // below image_defaults_length.
            int index = (int) (Math.random() * Constants.image_defaults_length);
            int deffImage = Constants.image_defaults[index];
            // The same URL is loaded into both big image views; one is shown during the slide and
            // the other once it ends.
            Glide.with(activity)
                    .load(imgUrl)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(deffImage)
                    .error(deffImage)
                    .skipMemoryCache(false)
                    .into(poi_bigImage);
            Glide.with(activity)
                    .load(imgUrl)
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
            // A phone number makes the traffic section visible, but the access check further down
            // decides its final visibility.
            layoutTraffic.setVisibility(View.VISIBLE);
            map_detail_tel.setText("电话:" + smPoi.getPhoneNumber());
        }
        List<String> imas = smPoi.getLImg();
        if (ObjectUtils.isEmpty(imas)) {
            layoutImages.setVisibility(View.GONE);
        } else {
            // The image list is cast to ArrayList to match what showImages accepts.
            showImages((ArrayList) imas);
        }
        // The order button appears only for hotel POIs that carry an order URL.
        if (codeType == SMCodeType.SMCodeTypeHotel.ordinal() && StringUtils.isNotEmpty(smPoi.getOrderUrl())) {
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
        // Zipcode, holiday and working hours share one section, which is shown when at least one
        // of the three is non-empty.
        boolean isWorktimeNotEmpty = false;
        if (StringUtils.isEmpty(smPoi.getZipcode())) {
            layout_zipcode.setVisibility(View.GONE);
        } else {
            poi_zipcode.setText(smPoi.getZipcode());
            isWorktimeNotEmpty = true;
            layout_zipcode.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isEmpty(smPoi.getHoliday())) {
            poi_holiday.setVisibility(View.GONE);
        } else {
            poi_holiday.setVisibility(View.VISIBLE);
            poi_holiday.setText("节假日：" + smPoi.getHoliday());
            isWorktimeNotEmpty = true;
        }
        if (StringUtils.isEmpty(smPoi.getHours())) {
            tv.setVisibility(View.GONE);
            poi_workinghour.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            poi_workinghour.setVisibility(View.VISIBLE);
            poi_workinghour.setText(smPoi.getHours());
            isWorktimeNotEmpty = true;
        }
        if (isWorktimeNotEmpty) {
            layoutWorktime.setVisibility(View.VISIBLE);
        } else {
            layoutWorktime.setVisibility(View.GONE);
        }

        // No else branch: an empty price leaves layout_price at whatever visibility the layout
        // gives it.
        if (!StringUtils.isEmpty(smPoi.getPrice())) {
            layout_price.setVisibility(View.VISIBLE);
            poi_price.setText(smPoi.getPrice());
        }

        if (StringUtils.isEmpty(smPoi.getAccess())) {
            layoutTraffic.setVisibility(View.GONE);
        } else {
            layoutTraffic.setVisibility(View.VISIBLE);
            poi_traffic.setText(smPoi.getAccess());
        }

        // The like icons show the stored state at once; only when it is PoiIsLikeNo is the server
        // asked again, in case the local copy is stale.
        setIsZan(smPoi.isLike == SmPoi.PoiIsLike.PoiIsLikeYes.ordinal(), smPoi, poi_like1, poi_like2, navBarLike);
        if (smPoi.isLike == SmPoi.PoiIsLike.PoiIsLikeNo.ordinal()) {
            requestIsZan(smPoi, poi_like1, poi_like2, navBarLike);
        }
        getComment();
        //取得优惠券
        layout_coupon.removeAllViews();
        layout_coupon.setVisibility(View.GONE);
        coupons = null;
        getCoupon();
    }

    private void getCoupon() {
        // No request is made when the network is unavailable, when there is no POI, or when
        // codeType is 1; the section then stays hidden.
        if(!isNetworkOk(false)||smPoi==null||smPoi.getCodeType()==1)return;
        Map<String,String> params = new HashMap<>();
        params.put("poiId",smPoi.getCode());
        params.put("poiType", String.valueOf(smPoi.getCodeType()));
        // The POI code and type are sent as query parameters; the response is read from cache and
        // from the web, as the CacheReadType argument asks.
        HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getPoiDiscount", params, RBResponse.class, MainUrl.CODE_GET_POI_COUPON, true, HttpLoader.CacheReadType.CacheReadTypeCacheAndWeb.ordinal(), new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                try{
                if(response.getCode()==200){
                    coupons = new ArrayList<CouponBean>();
                    // The payload is nested: the response body holds a "data" string, which parses
                    // to an object with a "data" array of coupons and a single "source" value.
                    String data = new JSONObject(response.getResponse()).optString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    for(int i=0;i<jsonArray.length();i++){


                        // Each element is parsed with Gson and given the shared source before
                        // being added.
                        CouponBean couponBean = new Gson().fromJson(jsonArray.optString(i), CouponBean.class);
                        couponBean.setSource(jsonObject.optString("source"));
                        coupons.add(couponBean);
                    }
                    // The list is rebuilt on each successful response, and showCoupon clears the
                    // container first, so repeated callbacks do not duplicate rows.
                    if(!coupons.isEmpty()){
                        showCoupon();
                    }
                }
                }catch (Exception e){
                }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {

            }
        });
    }

    private void showCoupon() {
        // The response can arrive after the activity has begun finishing; no views are touched
        // then.
        if(isFinishing())return;
        layout_coupon.removeAllViews();
        layout_coupon.setVisibility(View.VISIBLE);
        // One row is inflated per coupon. Its bean is stored as the tag of the explain area, so
        // the click listener can open CouponActivity with that coupon.
        for(CouponBean couponBean:coupons){
            View view = View.inflate(this, R.layout.layout_coupon, null);
            TextView coupon_title = (TextView) view.findViewById(R.id.coupon_title);
            TextView coupon_subtitle = (TextView) view.findViewById(R.id.coupon_subtitle);
            View rl_coupon_explain = view.findViewById(R.id.rl_coupon_explain);
            rl_coupon_explain.setTag(couponBean);
            coupon_title.setText(couponBean.getTitle());
            // The subtitle shows the content of the first info whose trimmed title equals the
            // validity label; without such an info it keeps its layout visibility.
            for(CouponBean.CouponInfo couponInfo:couponBean.getInfos()){
                if("有効期限".equals(couponInfo.getTitle().trim())){
                coupon_subtitle.setVisibility(View.VISIBLE);
                coupon_subtitle.setText("有效期限: "+couponInfo.getContent());
                break;
                }
            }
            layout_coupon.addView(view);
            rl_coupon_explain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CouponActivity.launcher(MapOfPoiActivity.this,(CouponBean) v.getTag());
                }
            });
        }
    }

    private void getComment() {
        // Asks for the first page of comments for this POI code and type, with gstart 0 and gsend
        // 3.
        String url = "http://203.0.113.10/cgi/epaytripMain.php?command=getInpress&poitype=" + smPoi.getCodeType() + "&code=" + smPoi.getCode() + "&gstart=0&gsend=3";
        Request request = new Request(url);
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
        // Queued on the shared RequestManager2; only onSuccess acts, by handing the JSON to
        // parseCommentResult.
        RequestManager2.getRequestManager().addRequest(request);
    }

    private void parseCommentResult(JSONObject result) {
        // Only code 200 is handled; any other code leaves the comment section as it was.
        switch (result.optInt("code")) {
            case 200:
                comments = new ArrayList<CommentDatas>();
                int count = 0;
                JSONArray datas = result.optJSONArray("datas");
                // Entry 0 carries the total count, and the entries after it are comments. For
                // example, 4 entries give the count and 3 comments, and each comment stores the
                // same total.
                for (int i = 0; i < datas.length(); i++) {
                    if (i == 0) {
                        // the first entry only carries the total comment count
                        count = datas.optJSONObject(0).optInt("count");
                    } else {
                        CommentDatas commentDatas = new CommentDatas();
                        JSONObject obj = datas.optJSONObject(i);
                        JSONArray pictureAry = obj.optJSONArray("picture");
                        List<String> picture = new ArrayList<String>();
                        if (pictureAry != null && pictureAry.length() != 0) {
                            for (int j = 0; j < pictureAry.length(); j++) {
                                // Picture paths are relative, so each one is prefixed with the
                                // server root.
                                picture.add("http://203.0.113.10/" + pictureAry.optJSONObject(j).optString("url"));
                            }
                        }
                        JSONObject inpressionObj = obj.optJSONObject("inpression");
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
                // More than three comments in total (count of 4 or more) shows the link to the
                // full list, since at most three are shown here.
                if (comments != null && !comments.isEmpty()) {
                    if(count>=4){
                    layoutMoreComment.setVisibility(View.VISIBLE);
                    }else{
                        layoutMoreComment.setVisibility(View.GONE);

                    }
                    poi_comments.setVisibility(View.VISIBLE);
                    poi_comment_count.setText("评论（" + count + "）");
                    // Old rows are removed so a reload after posting does not duplicate comments.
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
                        // Avatar paths without "http" are treated as relative and expanded through
                        // MainUrl.UrlPhpImgAll; an empty URL leaves the layout image in place.
                        if (!isEmptyString(url)) {
                            if(!url.contains("http")){
                                url = MainUrl.UrlPhpImgAll(data.getU_pic_url());
                            }
                            Glide.with(activity)
                                    .load(url)
                                    .centerCrop()
                                    .dontAnimate()
                                    .placeholder(R.drawable.user_logo_def)
                                    .error(R.drawable.user_logo_def)
                                    .skipMemoryCache(false)
                                    .into(comment_user_pic);
                        }
                        String name = "";
                        // A null, empty or literal "null" user name is shown as an empty name.
                        if (data.getUser_name() != null && !data.getUser_name().isEmpty() && !"null".equals(data.getUser_name()))
                            name += data.getUser_name();

                        comment_user_name.setText(name + "");
                        comment_data.setText("" + DateUtils.fomatDate(data.getData()));
                        comment_revue.setText(data.getRevue());
                        // Float.parseFloat throws on a non-numeric rating. A value of -1 means no
                        // rating and hides the stars but keeps their space; any other value goes
                        // through ObjectUtils.getRating.
                        float level = Float.parseFloat(data.getInprenum());
                        if (level == -1) {
                            comment_inprenum.setVisibility(View.INVISIBLE);
                        } else {
                            comment_inprenum.setRating(ObjectUtils.getRating(level));
                        }
                        if (data.getPicture() != null && !data.getPicture().isEmpty()) {
                            comment_images.setVisibility(View.VISIBLE);
                            // Cast to ArrayList to match the SmallImagesAdapter constructor.
                            ArrayList<String> images = (ArrayList<String>) data.getPicture();
                            comment_images.setAdapter(new SmallImagesAdapter(activity, images));
                        } else {
                            comment_images.setVisibility(View.GONE);
                        }
                        poi_comments.addView(view);
                    }
                } else {
                    // A success with no comments shows a zero count and hides the list.
                    poi_comment_count.setText("评论（0）");
                    poi_comments.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 此方法为显示POI地点信息
     */
    public void showPoiInfo(SmPoi smPoi1) {
        // A null POI is replaced by a blank SmPoi so that the getters below can be called.
        if (ObjectUtils.isNull(smPoi1)) {
            smPoi1 = new SmPoi();
        }
        setToolBarTitle(smPoi1.getText());
        map_detail_text.setText(smPoi1.getText());
        // A positive score is drawn at once; otherwise the rating is requested. A non-numeric
        // score string makes parseDouble throw.
        if (Double.parseDouble(smPoi1.getYijapanScore()) > 0) {
            setStar(ratingBar, score, smPoi1.getYijapanScore());
        } else {
            requestStar(ratingBar, score, smPoi1.getYijapanScore());
        }
        if (!StringUtils.isEmpty(smPoi1.getAddressText())) {
            map_detail_address.setText("地址:" + smPoi1.getAddressText());
        }
        // Starts in the collapsed layout: anchored to the bottom, with a bottom margin equal to
        // the bottom bar height.
        RelativeLayout.LayoutParams lp;
        lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
        lp.setMargins(0, 0, 0, ViewUtil.getViewHeight(layout_buttom));
        lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_scroll_view.setLayoutParams(lp);
    }

    private void setDistence(SmPoi smPoi) {
        // A negative distance means it is not yet known, so it is computed from the device
        // location; if it stays negative the label is hidden.
        if (poiWrapper.getDistance() < 0) {
            poiWrapper.setDistance(ObjectUtils.distanceFromMe(smPoi.getLatLong(), smPoi.getLngLong()));
        }
        if (poiWrapper.getDistance() >= 0) {
            distanceTV.setVisibility(View.VISIBLE);
            distanceTV.setText(poiWrapper.getDistanceShow());
        } else {
            distanceTV.setVisibility(View.GONE);
        }
    }


    private void showImages(ArrayList<String> images) {
        // The section is made visible here because iniDetail hides it only when the list is empty.
        layoutImages.setVisibility(View.VISIBLE);
        poi_images.setAdapter(new SmallImagesAdapter(this, images));
    }

    /**
     * Slides the view up from one own height below into place over 400 ms; the listener keeps
     * animNum up to date so toggles wait for the end.
     */
    private void upAnimation(final View v) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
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
     * Offsets are fractions of the view's own size. For example, (0, 0, -1, 0) slides in from one
     * height above, and (0, 0, 0, 1) slides out one height downward.
     */
    private void downAnimation(final View v, float x1, float x2, float y1, float y2) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, x1,
                Animation.RELATIVE_TO_SELF, x2,
                Animation.RELATIVE_TO_SELF, y1,
                Animation.RELATIVE_TO_SELF, y2);
        animation.setDuration(400);
        animation.setRepeatMode(Animation.INFINITE);


        v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animNum++;
                // While the big image slides in, the second image copy is hidden.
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
                // At the end, the second image is shown and the scroll view margin is cleared so
                // the content sits directly under it.
                if (v == poi_bigImage) {
                    layoutBigImage1.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp;
                    lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    layout_scroll_view.setLayoutParams(lp);
                    layout_more.setVisibility(View.VISIBLE);
                }
                // At the end of the toolbar slide, the half-button negative top margin is set
                // again and the extra detail sections are shown.
                if (v == findViewById(R.id.toolbar_layout)) {
                    RelativeLayout.LayoutParams lp;
                    lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                    lp.setMargins(0, -goToHeight / 2, 0, 0);
                    layout_scroll_view.setLayoutParams(lp);
                    layout_more.setVisibility(View.VISIBLE);
                }


            }
        });

    }

    /**
     * The x and y fields of the listener hold the gesture's start point. Processed events return
     * false so the ScrollView still scrolls; while an animation runs, every event is consumed and
     * ignored.
     */
    private void setOnTouch(View v) {
        v.setOnTouchListener(new View.OnTouchListener() {

            private int y = 0;
            private int x = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isConsumed = true;
                if (animNum == 0) {
                    if (isShowDetail) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                // Raw screen coordinates are used because the scroll view itself
                                // moves between the two states.
                                y = (int) event.getRawY();
                                x = (int) event.getRawX();
                            }
                            break;
                            case MotionEvent.ACTION_UP: {
                                // a mostly vertical swipe down at the top of the detail closes it
                                if (layout_scroll_view.getScrollY() == 0)
                                    if ((int) event.getRawY() - y >= getWindowHeight() / 10&&Math.abs(event.getRawX()-x)<getWindowWidth()/10) {
                                        isShowDetail(false);
                                    }
                                // The start point is reset so that the next gesture records a new
                                // one.
                                y = 0;
                                x = 0;
                            }
                            break;
                            case MotionEvent.ACTION_MOVE: {
                                // If ACTION_DOWN was not seen (the start is still 0), the first
                                // move event is used as the start point.
                                if (y == 0) {
                                    y = (int) event.getRawY();
                                }
                                if (x == 0) {
                                    x = (int) event.getRawX();
                                }
                            }
                            break;
                        }
                        isConsumed = false;
                    } else {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                y = (int) event.getRawY();
                            }
                            break;
                            case MotionEvent.ACTION_UP: {
                                // In the collapsed card, any release at or above the press point
                                // expands the detail. For example, a press at 1500 and a release
                                // at 1500 is a tap, gives a difference of 0 and expands.
                                if ((int) event.getRawY() - y <= 0) {
                                    isShowDetail(true);
                                }
                                y = 0;
                            }
                            break;
                            case MotionEvent.ACTION_MOVE: {
                                if (y == 0) {
                                    y = (int) event.getRawY();
                                }
                            }
                            break;
                        }
                        isConsumed = false;
                    }
                }
                return isConsumed;
            }
        });
    }

    @Override
    public void onClickBack() {
        // Back collapses the detail first; only from the collapsed state does it finish and return
        // the PoiWrapper under KEY_POI_WRAPPER.
        if (isShowDetail) {
            isShowDetail(false);
        }
        else {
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
        // Comments are reloaded whenever the comment screen returns, whatever its result code.
        if (requestCode == ACTIVITY_REQUEST_CODE_FOR_COMMENT) {
            getComment();
        }
    }
}
