/*
 * Shows one point of interest on a map, with a detail panel that slides between a collapsed strip
 * above the bottom bar and an expanded page. Subclasses call onCreate(Bundle, int) with their
 * layout and then showPoiInfo with a PoiWrapper. That fills the collapsed panel, and the first
 * expansion through isShowDetail runs iniDetail, which fills images, hours, price, like state,
 * comments and coupons, partly from network requests. The map arrives asynchronously:
 * onAttachedToWindow asks the MapView for it, and onMapInitialized stores the controller and draws
 * the location marker. The shared poiWrapper holds the shown POI and its like state, and animNum
 * counts running panel animations so that toggles and scroll-view touches are ignored while it is
 * non-zero.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.activity.transfer.TransferActivity;
import com.lorlalio.EYShangHai.adapter.search.SmallImagesAdapter;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.CommentDatas;
import com.lorlalio.EYShangHai.bean.CouponBean;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.ZanResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.config.Constants;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.enums.SMCodeType;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.ViewUtil;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.utils.request.RequestStarsAndZan;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.bratetor.map.app.Constant;
import com.bratetor.sdkapplication.model.HorizontalListView;
import com.bratetor.sdklibrary.database.model.poi.Image;
import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.bratetor.sdklibrary.manager.SearchCgiRequest;
import com.bratetor.sdklibrary.request.callback.AddrByLatLonCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.datacom.zenrin.nw.android2.app.navi.CommonSetting;
import net.datacom.zenrin.nw.android2.maps.model.Icon;
import net.datacom.zenrin.nw.android2.mapview.MapConfig;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.mapview.MapUISetting;
import net.datacom.zenrin.nw.android2.mapview.MapView;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapInitializedCallback;
import net.datacom.zenrin.nw.android2.util.MilliSecond;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reason:获得单个POI信息来显示
 **/
public abstract class AddressMapBaseActivity extends BaseActivity implements OnMapInitializedCallback , View.OnClickListener ,Constant {

    /**
     * Label toggled together with poi_workinghour in iniDetail; both are hidden when the POI has
     * no hours text.
     */
    private  TextView tv;
    /**
     * Bottom bar. Its measured height becomes the scroll view's bottom margin while the panel is
     * collapsed, and it is hidden 200 ms after the panel expands.
     */
    public LinearLayout layout_buttom;
    /**
     * True until the first expansion. Nothing in this class sets it back, so iniDetail fills the
     * detail views at most once per activity instance, even if showPoiInfo later swaps the POI.
     */
    public boolean isFirstShowDetail = true;
    /**
     * The POI on screen. showPoiInfo replaces it, the like requests change its isLike and likeCnt
     * in place, and the comment and coupon requests read its code and code type.
     */
    public PoiWrapper poiWrapper = new PoiWrapper();
    private TextView map_detail_text = null;
    private TextView map_detail_address = null;
    private TextView map_detail_tel = null;

    /**
     * Assigned in onAttachedToWindow, not in onCreate, so the lifecycle methods check it for null
     * before forwarding.
     */
    public MapView mMapView = null;
    /**
     * Null until onMapInitialized delivers it; showMyCurrentLocation and onPause do nothing with
     * the map before then.
     */
    public MapController mMapController = null;
    public static final int ACTIVITY_RESULT_BACK = 1000;
    public static final int ACTIVITY_RESULT_NEAR = 1001;//看周边
    public View map_point_btn = null;
    public View map_point_btn_gps = null;
    private TextView distanceTV = null;
    private ScrollView layout_scroll_view;
    private LinearLayout layout_zipcode;
    private View layout_more;
    private View layout_price = null;
    private View layoutBigImage;
    private View layoutBigImage1;
    private View layoutImages;
    private View layoutIntro;
    private View layoutWorktime;
    private View layoutTraffic;
    private LinearLayout layout_coupon;
    private View layoutMoreComment;//更多评论
    private TextView poi_zipcode,poi_holiday;
    private TextView poi_price;
    private RatingBar poi_star_0;
    private TextView tv_score;
    private TextView poi_intro;
    private TextView poi_workinghour;
    private TextView poi_all_comment;//所有评论
    private TextView poi_traffic;
    private TextView poi_comment_count;
    private ImageView navBarLike;
    private ImageView navBarBack;
    private View navBarLayout;
    private LinearLayout poi_comments;
    /**
     * Current-location marker, rebuilt by every call to showMyCurrentLocation.
     */
    protected Icon myIcon;
    /**
     * POI markers a subclass may fill. They are re-added each time the location marker is
     * refreshed, because that refresh first deletes every icon on the map.
     */
    protected List<Icon> icons = new ArrayList<Icon>();
    private ImageView up_down;
    private View layout_background;
    private ImageView poi_bigImage;
    private ImageView poi_bigImage1;
    private ImageView map_order;
    private ImageView map_btn_go;
    private ImageView map_btn_go1;
    private RelativeLayout mapParentRL;
    /**
     * Same value as ACTIVITY_RESULT_BACK; onActivityResult tests only the request code, so any
     * result of the comment screen triggers a comment reload.
     */
    public static final int ACTIVITY_REQUEST_CODE_FOR_COMMENT = 1000;
    private ImageView poi_like2;
    private ImageView poi_like1;

    private HorizontalListView poi_images;

    private Button change_money;

    /**
     * Stays null until a coupon response parses with code 200; iniDetail resets it to null before
     * asking again.
     */
    private List<CouponBean> coupons = null;

    /**
     * Rebuilt from scratch on every successful comment response.
     */
    private List<CommentDatas> comments = null;

    /**
     * Whether the panel is expanded. The touch listener picks its swipe rules from it, and the
     * map_btn_gone button toggles it.
     */
    public boolean isShowDetail = false;
    /**
     * Measured lazily from map_btn_go on the first toggle. Half of it is subtracted from the
     * expanded panel's top margin; for a 120 px button the panel moves up 60 px.
     */
    private int goToHeight = 0;//从底部点击按钮的时候往上走的高度
    /**
     * Screen Y of the scroll view minus the status bar height, taken once on the first expansion
     * while the panel is still at the bottom.
     */
    private int topMa = 0;//最上面的top值
    /**
     * Incremented in onAnimationStart and decremented in onAnimationEnd of the panel animations.
     * While it is non-zero, isShowDetail returns at once and the scroll view consumes every touch.
     */
    private int animNum = 0;//动画的数量

    /**
     * Entry point for subclasses, which pass their layout resource instead of calling the
     * one-argument onCreate. Every lookup below expects that layout to hold these ids.
     */
    protected void onCreate(Bundle savedInstanceState , int id) {
        super.onCreate(savedInstanceState);
        setContentView(id);

        // Offline mode is set here, before onAttachedToWindow requests the map from the view.
        MapConfig.setOfflineMode(CommonSetting.isMapOffline());
        initToolbar(StatusBarStyle.BLACK, true);

        // navigation layout
        navBarLayout = findViewById(R.id.toolbar_layout);
        // The toolbar arrow, the back key, rl_back1 and rl_back2 all go to onClickBack, so a
        // subclass changes the back behaviour in one place.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onClickBack();
            }
        });

        map_point_btn = findViewById(R.id.map_point_btn);
        map_point_btn_gps = findViewById(R.id.map_point_btn_gps);
        map_point_btn.setOnClickListener(this);
        map_point_btn_gps.setOnClickListener(this);
        findViewById(R.id.map_btn_gone).setOnClickListener(this);
        map_btn_go = (ImageView) findViewById(R.id.map_btn_go);
        map_btn_go1 = (ImageView) findViewById(R.id.map_btn_go1);
        map_btn_go.setOnClickListener(this);
        map_btn_go1.setOnClickListener(this);
        map_order = (ImageView) findViewById(R.id.map_order);
        change_money = (Button) findViewById(R.id.change_money);
        map_order.setOnClickListener(this);
        change_money.setOnClickListener(this);
        findViewById(R.id.rl_back2).setOnClickListener(this);
        findViewById(R.id.rl_back1).setOnClickListener(this);
        navBarLike = (ImageView)findViewById(R.id.toolbar_like);
        navBarLike.setOnClickListener(this);
        navBarLike.setVisibility(View.VISIBLE);
        findViewById(R.id.like_2).setOnClickListener(this);
        findViewById(R.id.like_1).setOnClickListener(this);

        poi_like2 = (ImageView) findViewById(R.id.poi_like2);
        poi_like1 = (ImageView) findViewById(R.id.poi_like1);

        map_detail_text = (TextView) this.findViewById(R.id.map_detail_text);
        map_detail_address = (TextView) this.findViewById(R.id.map_detail_address);
        map_detail_tel = (TextView) this.findViewById(R.id.map_detail_tel);

        layoutBigImage =  findViewById(R.id.layout_bigimage);
        layoutBigImage1 =  findViewById(R.id.layout_bigimage1);
        layoutImages =  findViewById(R.id.layout_images);
        layoutIntro =  findViewById(R.id.layout_intro);
        layoutWorktime =  findViewById(R.id.layout_worktime);
        layoutTraffic =  findViewById(R.id.layout_traffic);
        layout_coupon =  (LinearLayout)findViewById(R.id.layout_coupon);
        layoutMoreComment =  findViewById(R.id.layout_more_comment);
        layout_scroll_view = (ScrollView)findViewById(R.id.layout_scroll_view);
        layout_more = findViewById(R.id.layout_more);

        layout_buttom = (LinearLayout)findViewById(R.id.layout_buttom);

        layout_price = findViewById(R.id.layout_price);
        layout_price.setOnClickListener(this);
        poi_price = (TextView)findViewById(R.id.poi_price);

        up_down = (ImageView)findViewById(R.id.up_down);
        poi_bigImage = (ImageView)findViewById(R.id.big_image);
        poi_bigImage1 = (ImageView)findViewById(R.id.big_image1);
        distanceTV = (TextView)findViewById(R.id.distance);
        poi_star_0 = (RatingBar)findViewById(R.id.poi_star_0);
        tv_score = (TextView)findViewById(R.id.score);
        poi_holiday = (TextView)findViewById(R.id.poi_holiday);
        poi_intro = (TextView)findViewById(R.id.poi_intro);
        poi_workinghour = (TextView)findViewById(R.id.poi_workinghour);
        findViewById(R.id.poi_write_comment).setOnClickListener(this);
        poi_all_comment = (TextView)findViewById(R.id.poi_all_comment);
        poi_all_comment.setOnClickListener(this);
        poi_zipcode = (TextView)findViewById(R.id.poi_zipcode);
        layout_zipcode = (LinearLayout)findViewById(R.id.layout_zipcode);
        layout_background = findViewById(R.id.layout_background);
        poi_images = (HorizontalListView)findViewById(R.id.poi_images);
        poi_traffic = (TextView)findViewById(R.id.poi_traffic);
        poi_comment_count = (TextView)findViewById(R.id.poi_comment_count);
        tv = (TextView) this.findViewById(R.id.tv);
        poi_comments = (LinearLayout)findViewById(R.id.poi_comments);

        // Must stay after the lookups, because the listener it installs reads layout_scroll_view
        // and the other fields assigned above.
        setOnTouch();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The map view is fetched once the window is attached; getMapAsync then calls
        // onMapInitialized on this activity when the controller is ready.
        mMapView = (MapView) this.findViewById(R.id.mapview);
        mMapView.getMapAsync(this);
        mapParentRL = (RelativeLayout) findViewById(R.id.map_parent_rl);
        // Asks the parent layout to keep the map's area as a transparent region so the map surface
        // shows through the views stacked over it.
        mapParentRL.requestTransparentRegion(mMapView);
    }

    /**
     * Draws the current-location marker and, when move is true, centres the map on it. Position
     * comes from ObjectUtils in minutes. With move true and either coordinate 0, only a toast
     * appears and the map is left alone. With move false, zero coordinates still reach the marker
     * code, as when onMapInitialized calls this.
     */
    private void showMyCurrentLocation(boolean move){
        if (mMapController != null) {
            AreaBean areaBean = ObjectUtils.getMyLatLngReal(this);
            long lat = areaBean.getLatMinute();
            long lon = areaBean.getLonMinute();
            if(move && (lat==0 || lon ==0)){
                showToastMsg("当前位置不在日本");
            }else{
                if(move){
                    mMapController.move(lon , lat);
                }
                // The scale is reset to 36000 on every call, so pressing the location button also
                // undoes any zoom the user made.
                mMapController.setMapScale(36000);

                // Longitude comes first here, in the same order as the move call above.
                final MilliSecond location = new MilliSecond(lon , lat);
                final Bitmap bmp = BitmapFactory.decodeResource(this.getResources() , R.drawable.icon_my_location);
                myIcon = new Icon().setPosition(location).setImage(bmp).setSize(bmp.getWidth(), bmp.getHeight()).setOffset(0, 0);
                // The map's icons are cleared and rebuilt in order: POI markers from icons first,
                // then the location marker, so neither set is lost by the clear.
                mMapController.deleteAllIcons();
                mMapController.addIcons(icons);
                if (myIcon != null) {
                    List<Icon> myIcons = new ArrayList<Icon>();
                    myIcons.add(myIcon);
                    mMapController.addIcons(myIcons);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view exists only after onAttachedToWindow, which is why it is null-checked.
        if (ObjectUtils.isNotNull(mMapView))
            mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        if (ObjectUtils.isNotNull(mMapView))
            mMapView.onDestroy();
        // The Volley queue is created lazily by requestIsZan, so it exists only if a like-state
        // query was made.
        if (mRequestQueue != null)
            mRequestQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The map state is saved through the controller before the view itself is paused.
        if (mMapController != null)
            mMapController.saveMapState();
        if (ObjectUtils.isNotNull(mMapView))
            mMapView.onPause();
        super.onPause();
    }

    @Override
    public void finish() {
        if(ObjectUtils.isNotNull(mMapView)){
        }
        super.finish();
    }

    /**
     * Reverse-geocoding request for the address line. requestAddress cancels the previous one
     * before starting a new one.
     */
    private SearchCgiRequest mHttp;

    /**
     * Binds a POI to the collapsed panel. A null argument is swapped for an empty wrapper. Score,
     * address and distance each use the local value when it is usable and otherwise fetch or
     * compute it. The method ends by laying out the collapsed panel the same way the collapsed
     * branch of isShowDetail does.
     */
    public void showPoiInfo(final PoiWrapper poiWrapperParam){
        if (ObjectUtils.isNull(poiWrapperParam)) {
            poiWrapper = new PoiWrapper();
        } else {
            poiWrapper = poiWrapperParam;
        }
        setToolBarTitle(poiWrapper.getSmPoi().getText());
        map_detail_text.setText(poiWrapper.getSmPoi().getText());

        // A parsed score above 0 is shown directly. A score of "0", for example, goes to
        // requestStar, which calls setStar once a response arrives.
        if(Double.parseDouble(poiWrapper.getSmPoi().getYijapanScore()) > 0){
            setStar();
        }else {
            requestStar();
        }

        // No stored address text means the address is looked up from the POI's coordinates, and
        // the label is filled when that request returns.
        if(StringUtils.isEmpty(poiWrapper.getSmPoi().getAddressText())){
            requestAddress();
        }else{
            map_detail_address.setText("地址:"+poiWrapper.getSmPoi().getAddressText());
        }

        // A negative distance means unknown and is computed once from the current position. If the
        // result is still negative, the distance view is hidden.
        if(poiWrapper.getDistance() < 0){//距离小于0时重新计算一次
            poiWrapper.setDistance(ObjectUtils.distanceFromMe(poiWrapper.getSmPoi().getPoint()));
        }
        if(poiWrapper.getDistance() >= 0){
            distanceTV.setVisibility(View.VISIBLE);
            distanceTV.setText(poiWrapper.getDistanceShow());
        }else {
            distanceTV.setVisibility(View.GONE);
        }

        // Collapsed layout: the panel is pinned to the parent's bottom with a margin equal to the
        // bottom bar's height, so it sits just above the bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layout_scroll_view.getLayoutParams();
        lp.setMargins(0 , 0 , 0 , ViewUtil.getViewHeight(layout_buttom));
        lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout_scroll_view.setLayoutParams(lp);
    }


    /**
     * Returns the URL of each image in the same order; an empty list gives an empty result.
     */
    private static ArrayList<String> toUrls(ArrayList<Image> images) {
        ArrayList<String> urls = new ArrayList<String>();
        for (Image image : images) {
            urls.add(image.getUrl());
        }
        return urls;
    }

    /**
     * Shows the thumbnail strip and feeds it the URLs.
     */
    private void showImages(ArrayList<Image> images) {
        layoutImages.setVisibility(View.VISIBLE);
        poi_images.setAdapter(new SmallImagesAdapter(this, toUrls(images)));
    }

    /**
     * On success, setStar reads the score from poiWrapper again. On failure the rating view keeps
     * its current state.
     */
    private void requestStar(){
        RequestStarsAndZan.requestStarsAndZan((Activity) cxt, poiWrapper, new RequestStarsAndZan.RequestStarsAndZanListener() {
            @Override
            public void onGetResponseSuccess() {
                setStar();
            }

            @Override
            public void onGetResponseErr() {

            }
        });
    }

    private RequestQueue mRequestQueue;

    /**
     * Asks the server whether the current user likes this POI. With code 200, zan_flag 1 marks it
     * liked and any other value marks it not liked, and then the icons and the subclass hook are
     * updated. A non-200 code or a network error leaves the state as it was.
     */
    private void requestIsZan(){

        String url = MainUrl.poiIsZan + "&user_id=" + Store.getUserId()  + "&poi_id=" +  poiWrapper.getSmPoi().getCode();
        if (mRequestQueue == null)
            mRequestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        if (response.optInt("code") != 200) {

                        } else {
                            JSONObject datas = response.optJSONObject("datas");
                            int m = datas.optInt("zan_flag");
                            if(m == 1){
                                poiWrapper.getSmPoi().setIsLike(SmPoi.PoiIsLike.PoiIsLikeYes.ordinal());
                            }else{
                                poiWrapper.getSmPoi().setIsLike(SmPoi.PoiIsLike.PoiIsLikeNo.ordinal());
                            }
                            setIsZan(poiWrapper.getSmPoi().getIsLike() == SmPoi.PoiIsLike.PoiIsLikeYes.ordinal());
                            updAllPoiZanStatus();

                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

        });

        mRequestQueue.add(mJsonObjectRequest);
    }

    /**
     * Keeps the three like icons in step. Liked always uses like_1. Not liked uses like when the
     * POI has no big image URL and like_2 when it has one.
     */
    private void setIsZan(boolean isZan){
        if(isZan){
            poi_like2.setImageResource(R.drawable.like_1);
            poi_like1.setImageResource(R.drawable.like_1);
            navBarLike.setImageResource(R.drawable.like_1);
        }else{
            if(StringUtils.isEmpty(poiWrapper.getSmPoi().getBImgUrl())){
                poi_like2.setImageResource(R.drawable.like);
                poi_like1.setImageResource(R.drawable.like);
                navBarLike.setImageResource(R.drawable.like);
            }else{
                poi_like2.setImageResource(R.drawable.like_2);
                poi_like1.setImageResource(R.drawable.like_2);
                navBarLike.setImageResource(R.drawable.like_2);
            }
        }
    }

    /**
     * Hook called after the like state changes; it is empty here for subclasses to override.
     */
    public void updAllPoiZanStatus(){

    }

    /**
     * 设置评分-星星
     */
    private void setStar(){
        try {
            // The score string is parsed here and converted by ObjectUtils.getRating. A null or
            // non-numeric score throws before the rating changes, and the catch then shows "0.0分".
            poi_star_0.setRating(ObjectUtils.getRating(Float.parseFloat(poiWrapper.getSmPoi().getYijapanScore())));
            double f = Double.parseDouble(poiWrapper.getSmPoi().getYijapanScore());
            // One decimal place is always shown: a score of "4" is displayed as "4.0分".
            DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
            tv_score.setText(df.format(f)+"分");
        }catch (Exception e){
            tv_score.setText("0.0分");
        }
    }

    /**
     * 关键逻辑，显示e六客详情防止点击事件穿透
     * @param isShow
     */
    public void isShowDetail(boolean isShow){
        // Switches the panel between collapsed and expanded. Calls made while a panel animation
        // runs are dropped, and isShowDetail is then left unchanged. Expanding picks between two
        // layouts depending on whether the POI has a big image URL. Collapsing restores the
        // bottom-aligned layout without animation.
        if(animNum != 0){
            return;
        }
        layout_background.setVisibility(View.GONE);
        isShowDetail = isShow;
        // Measured on the first call only, after layout, so getViewHeight returns a real height.
        if(goToHeight == 0){
            goToHeight = ViewUtil.getViewHeight(map_btn_go);

        }
        layout_background.setVisibility(View.INVISIBLE);
        if(isShow){
            // The detail views are filled on the first expansion, not when showPoiInfo runs, which
            // delays the image, comment and coupon requests until the user opens the panel.
            if (isFirstShowDetail) {
                isFirstShowDetail = false;
                iniDetail();
            }
            if(topMa == 0){
                int[] location=new int[2];
                layout_scroll_view.getLocationOnScreen(location);
                topMa = location[1] - getStatusBarHeight(this);
            }
            up_down.setImageResource(R.drawable.icon_map_detail_arraw_down);
            layout_more.setVisibility(View.VISIBLE);

            // No big image: the toolbar slides down from one own height above, and the panel is
            // pinned to the top with margin -goToHeight/2 while the layout slides up from below.
            if(StringUtils.isEmpty(poiWrapper.getSmPoi().getBImgUrl())){
                //没有图片的情况就直接显示到navigation下
                navBarLayout.setVisibility(View.VISIBLE);
                layoutBigImage1.setVisibility(View.GONE);
                poi_bigImage.setVisibility(View.GONE);
                map_btn_go.setVisibility(View.GONE);
                map_btn_go1.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layout_scroll_view.getLayoutParams();
                lp.setMargins(0 , -goToHeight/2 , 0 , 0);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layout_scroll_view.setLayoutParams(lp);
                downAnimation(findViewById(R.id.toolbar_layout) , 0 ,0 , -1 , 0);
                upAnimation(findViewById(R.id.layout));
            }else{
                poi_bigImage.setVisibility(View.VISIBLE);
                map_btn_go1.setVisibility(View.GONE);
                map_btn_go.setVisibility(View.VISIBLE);
                layoutBigImage1.setVisibility(View.VISIBLE);
                layoutBigImage1.setVisibility(View.GONE);
                // With a big image, the top margin is the image block's height minus half the
                // button. For a 600 px image block and a 120 px button the panel starts 540 px
                // down; downAnimation later zeroes this margin when the image slide ends.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layout_scroll_view.getLayoutParams();
                lp.setMargins(0 , ViewUtil.getViewHeight(layoutBigImage) - goToHeight/2 , 0 , 0);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layout_scroll_view.setLayoutParams(lp);
                upAnimation(findViewById(R.id.layout));
                downAnimation(poi_bigImage, 0 ,0 , -1 , 0);
            }

            // 200 ms after the panel starts rising, the bottom bar is hidden and given a slide
            // from its place to one own height below.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    layout_buttom.setVisibility(View.GONE);
                    downAnimation(layout_buttom , 0 , 0 , 0 , 1);
                }
            }, 200);
            layout_background.setVisibility(View.VISIBLE);
        }else{
            // Collapsing shows the bottom bar and hides the toolbar, the big images and the extra
            // detail section again.
            layout_buttom.setVisibility(View.VISIBLE);
            findViewById(R.id.toolbar_layout).setVisibility(View.GONE);

            map_btn_go.setVisibility(View.VISIBLE);
            map_btn_go1.setVisibility(View.GONE);
            up_down.setImageResource(R.drawable.icon_map_detail_arraw);
            layoutBigImage1.setVisibility(View.GONE);
            layout_more.setVisibility(View.GONE);
            poi_bigImage.setVisibility(View.GONE);
            layout_background.setVisibility(View.GONE);
            // Same bottom-aligned layout that showPoiInfo applies: margin above the bottom bar,
            // anchored to the parent's bottom.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
            lp.setMargins(0 , 0 , 0 , ViewUtil.getViewHeight(layout_buttom));
            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout_scroll_view.setLayoutParams(lp);
        }
    }

    /**
     * 初始化e六客详情
     */
    private  void iniDetail(){


        // Fills the expanded page once per activity. The big image, when present, goes to both
        // image views. The placeholder and error image is chosen at random, and the index ranges
        // from 0 to image_defaults_length minus one.
        String imgUrl2 = poiWrapper.getSmPoi().getBImgUrl();
        if(StringUtils.isNotEmpty(imgUrl2)){
            imgUrl2 = MainUrl.UrlJavaImgAll(imgUrl2);int index = (int) (Math.random()*Constants.image_defaults_length);int deffImage = Constants.image_defaults[index];
            Glide.with(activity)
                    .load(imgUrl2).centerCrop().dontAnimate().placeholder(deffImage).error(deffImage).skipMemoryCache(false).into(poi_bigImage);
            // 旁边大图
            Glide.with(activity)
                    .load(imgUrl2).centerCrop().dontAnimate().skipMemoryCache(false).placeholder(deffImage).error(deffImage).into(poi_bigImage1);
        }

        // A phone number also makes the traffic block visible, but the access check further down
        // sets that block's visibility again, so the access text decides in the end.
        if(StringUtils.isEmpty(poiWrapper.getSmPoi().getPhoneNumber())){
            map_detail_tel.setVisibility(View.GONE);
        }else {
            layoutTraffic.setVisibility(View.VISIBLE);
            map_detail_tel.setText("电话:"+poiWrapper.getSmPoi().getPhoneNumber());
        }

        ArrayList<Image> littleImages = new ArrayList<Image>();

        // Each small image path is turned into a full URL. An empty list hides the thumbnail
        // strip.
        List<String> imas = poiWrapper.getSmPoi().getLImg();
        for (String f : imas) {
            Image image = new Image();
            image.setUrl(MainUrl.UrlJavaImgAll(f));
            littleImages.add(image);
        }

        if (ObjectUtils.isEmpty(littleImages)) {
            layoutImages.setVisibility(View.GONE);
        } else {
            showImages(littleImages);
        }

        // The order button appears only for hotel POIs that also have an order URL.
        if(poiWrapper.getSmPoi().getCodeType() == SMCodeType.SMCodeTypeHotel.ordinal() && StringUtils.isNotEmpty(poiWrapper.getSmPoi().getOrderUrl())){
            map_order.setVisibility(View.VISIBLE);
        }else {
            map_order.setVisibility(View.GONE);
        }

        if(StringUtils.isEmpty(poiWrapper.getSmPoi().getIntro())){
            layoutIntro.setVisibility(View.GONE);
        }else {
            layoutIntro.setVisibility(View.VISIBLE);
            poi_intro.setText(poiWrapper.getSmPoi().getIntro());
        }

        // The work-time section is shown when any of zipcode, holiday or hours is present. For
        // example, a POI with only a zipcode shows the section with just the zipcode row.
        boolean showWorkTime = false;
        if(StringUtils.isEmpty(poiWrapper.getSmPoi().getZipcode())){
            layout_zipcode.setVisibility(View.GONE);
        }else {
            poi_zipcode.setText(poiWrapper.getSmPoi().getZipcode());
            layout_zipcode.setVisibility(View.VISIBLE);
            showWorkTime = true;
        }

        if(StringUtils.isEmpty(poiWrapper.getSmPoi().getHoliday())){
            poi_holiday.setVisibility(View.GONE);
        }else {
            poi_holiday.setVisibility(View.VISIBLE);
            poi_holiday.setText("节假日："+poiWrapper.getSmPoi().getHoliday());
            showWorkTime = true;
        }

        if(StringUtils.isEmpty(poiWrapper.getSmPoi().getHours())){
            tv.setVisibility(View.GONE);
            poi_workinghour.setVisibility(View.GONE);
        }else {
            tv.setVisibility(View.VISIBLE);
            poi_workinghour.setVisibility(View.VISIBLE);
            poi_workinghour.setText(poiWrapper.getSmPoi().getHours());
            showWorkTime = true;
        }

        if(showWorkTime){
            layoutWorktime.setVisibility(View.VISIBLE);
        }else {
            layoutWorktime.setVisibility(View.GONE);
        }

        // There is no else branch here, so a POI without a price leaves layout_price in the state
        // the layout file gave it.
        if(!StringUtils.isEmpty(poiWrapper.getSmPoi().getPrice())){
            layout_price.setVisibility(View.VISIBLE);
            poi_price.setText(poiWrapper.getSmPoi().getPrice());
        }


        if(StringUtils.isEmpty(poiWrapper.getSmPoi().getAccess())){
            layoutTraffic.setVisibility(View.GONE);
        }else {
            layoutTraffic.setVisibility(View.VISIBLE);
            poi_traffic.setText(poiWrapper.getSmPoi().getAccess());
        }
        // The cached like flag is drawn first. Only when it says not liked is the server asked,
        // and requestIsZan may then switch the icons to liked.
        setIsZan(poiWrapper.getSmPoi().getIsLike() == SmPoi.PoiIsLike.PoiIsLikeYes.ordinal());

        if(poiWrapper.getSmPoi().getIsLike() == SmPoi.PoiIsLike.PoiIsLikeNo.ordinal()){
            requestIsZan();
        }

        getComment();

        // Old coupon rows are cleared and hidden; getCoupon shows the section again only if the
        // new response holds at least one coupon.
        layout_coupon.removeAllViews();
        layout_coupon.setVisibility(View.GONE);
        coupons = null;
        getCoupon();
    }

    /**
     * Slides the view up from one own height below to its place over 400 ms. The listener keeps
     * animNum counting, which blocks toggles and touches until the slide ends.
     */
    private void upAnimation(View v){
        TranslateAnimation animation=new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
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
     * General slide. Deltas are fractions of the view's own size, so fromYDelta -1 with toYDelta 0
     * enters from one own height above. Every call updates animNum, and two views get extra work
     * at the end.
     */
    private void downAnimation(final View v , float fromXDelta, float toXDelta, float fromYDelta, float toYDelta){
        TranslateAnimation animation=new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF,
                toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(400);
        animation.setRepeatMode(Animation.INFINITE);
        v.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animNum++;
                // While the big image slides in, the copy beside it is hidden; onAnimationEnd
                // shows it again.
                if(v == poi_bigImage){
                    layoutBigImage1.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                animNum--;
                // When the image slide ends, the scroll view's margins are reset to zero and the
                // extra detail section is shown.
                if(v == poi_bigImage){
                    layoutBigImage1.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)layout_scroll_view.getLayoutParams();
                    lp.setMargins(0 , 0 , 0 , 0);
                    layout_scroll_view.setLayoutParams(lp);
                    layout_more.setVisibility(View.VISIBLE);
                }
                // When the toolbar slide ends, the -goToHeight/2 top margin from the no-image
                // branch is applied again.
                if(v == findViewById(R.id.toolbar_layout)){
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_scroll_view.getLayoutParams();
                    lp.setMargins(0 , -goToHeight/2 , 0 , 0);
                    layout_scroll_view.setLayoutParams(lp);
                    layout_more.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onMapInitialized(MapController controller) {

        // From here on showMyCurrentLocation and onPause can use the map; until this callback they
        // skip their map work.
        mMapController = controller;

        MapUISetting uiSettings = mMapController.getUISetting();

        Bitmap compass = BitmapFactory.decodeResource(getResources(), R.drawable.icon_compass);
        uiSettings.setBitmapCompass(compass, compass, compass);
        // The compass sits 10 dp from the left and 70 dp from the top, converted to pixels.
        uiSettings.setCompassButtonPosition(getCompassPosition(10, 70));
        uiSettings.setShowScaleBar(true);
        uiSettings.setShowZoomInButton(true);
        uiSettings.setShowZoomOutButton(true);
        uiSettings.setShowCompassButton(true);
        // The built-in GPS button, centre icon and current-location icon are turned off. This
        // class draws its own location marker and handles map_point_btn_gps itself.
        uiSettings.setShowGpsButton(false);
        uiSettings.setShowCenterIcon(false);
        uiSettings.setShowCurrentLocationIcon(false);
        uiSettings.setZoomInOutButtonPosition(getGpsButtonPosition());

        mMapController.setMapScale(36000);
        // The marker is drawn without moving the map, so the map keeps its initial view.
        showMyCurrentLocation(false);
    }

    /**
     * Converts a dp offset to a pixel Point; for example, (10, 70) at density 3 gives (30, 210).
     */
    private Point getCompassPosition(int mX, int mY) {
        int x = (int) ViewUtil.dip2px(this, mX);
        int y = (int) ViewUtil.dip2px(this, mY);
        Point p = new Point(x, y);
        return p;
    }

    /**
     * Routes all buttons registered in onCreate. The three like buttons share one handler, as do
     * the two route buttons and the two back buttons.
     */
    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {

            case R.id.map_point_btn_gps://我的当前位置
                showMyCurrentLocation(true);
                break;
            case R.id.rl_back2://返回上一页
            case R.id.rl_back1:
                onClickBack();
                break;
            case R.id.map_btn_gone://收起
                // Toggles the panel. isShowDetail ignores the call while an animation is running.
                isShowDetail(!isShowDetail);
                break;
            case R.id.toolbar_like://喜爱
            case R.id.like_2:
            case R.id.like_1:
                onClickZan();
                break;
            case R.id.map_btn_go1://去这里
            case R.id.map_btn_go:
                onClickRoute();
                break;
            case R.id.map_order:
                NormalWebViewActivity.luanchActivity(cxt, "",poiWrapper.getSmPoi().getOrderUrl());
                break;
            case R.id.layout_linearlayout://布局,详情未显示时展开
                if(!isShowDetail){
                    isShowDetail(true);
                }
                break;
            case R.id.poi_write_comment:
                // An empty stored user id means not logged in, and the login dialog opens instead.
                // Otherwise the comment screen opens with ACTIVITY_REQUEST_CODE_FOR_COMMENT so the
                // list can reload when it returns.
                if(StringUtils.isEmpty(Store.getUserId())){
                    loginDialog();
                }else{//评论
                    PicPublishedActivity.startActivityForResult(this, ACTIVITY_REQUEST_CODE_FOR_COMMENT , poiWrapper.getSmPoi().getText(), poiWrapper.getSmPoi().getCode(), poiWrapper.getSmPoi().getCodeType(), true, true);
                }
                break;
            case R.id.poi_all_comment:{
                //所有评论
                Intent i = new Intent(activity , AllCommentActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bu = new Bundle();
                bu.putSerializable("mPoi", poiWrapper);
                i.putExtras(bu);
                startActivity(i);
                break;}
            default:
                break;
        }
    }

    /**
     * Hook for all back paths, empty here. onKeyDown consumes the back key, so a subclass that
     * leaves this empty gets no back action from the key.
     */
    public void onClickBack(){}

    /**
     * Asks the server for the opposite of the cached like state: not liked becomes liked, and any
     * other value becomes not liked. The local flag changes only after the server confirms.
     */
    private void onClickZan(){
        if(!isLogin()){
            loginDialog();
        }else {
            int zanFlag = SmPoi.PoiIsLike.PoiIsLikeYes.ordinal();
            if(poiWrapper.getSmPoi().getIsLike() == SmPoi.PoiIsLike.PoiIsLikeNo.ordinal()){
                zanFlag = SmPoi.PoiIsLike.PoiIsLikeYes.ordinal();
            }else{
                zanFlag = SmPoi.PoiIsLike.PoiIsLikeNo.ordinal();
            }

            requestZanForJava(zanFlag);

            if(zanFlag == SmPoi.PoiIsLike.PoiIsLikeYes.ordinal()){
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the comments for any result code, including a cancelled comment screen.
        if(requestCode == ACTIVITY_REQUEST_CODE_FOR_COMMENT){
            //添加评论后
            getComment();
        }
    }

    /**
     * Requests the first comments for this POI (gstart 0 to gsend 3). parseCommentResult rebuilds
     * the comment section from the reply; failure and cancel fall back to the callback's default
     * handling.
     */
    private void getComment(){
        String url = "http://203.0.113.10/cgi/epaytripMain.php?command=getInpress&poitype=" + poiWrapper.getSmPoi().getCodeType() + "&code=" + poiWrapper.getSmPoi().getCode() + "&gstart=0&gsend=3";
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

        RequestManager2.getRequestManager().addRequest(request);
    }

    /**
     * 获取优惠券
     */
    private void getCoupon(){
        // Skipped when the network is down, there is no POI, or the code type is 1. In those cases
        // the coupon section stays hidden as iniDetail left it.
        SmPoi smPoi = poiWrapper.getSmPoi();
        if(!isNetworkOk(false) || smPoi == null || smPoi.getCodeType() == 1){
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("poiId", smPoi.getCode());
        params.put("poiType", String.valueOf(smPoi.getCodeType()));
        HttpLoader.get("http://203.0.113.10/api/ggapp/discovery/getPoiDiscount", params, RBResponse.class, MainUrl.CODE_GET_POI_COUPON, true, HttpLoader.CacheReadType.CacheReadTypeCacheAndWeb.ordinal(), new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                try {
                    if (response.getCode() == 200) {
                        coupons = new ArrayList<>();
                        // The reply is nested: the "data" string is itself JSON that holds a
                        // "data" array of coupons and one "source" value. Each coupon is copied
                        // with that shared source.
                        String data = new JSONObject(response.getResponse()).optString("data");
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CouponBean couponBean = new Gson().fromJson(jsonArray.optString(i), CouponBean.class);
                            couponBean.setSource(jsonObject.optString("source"));
                            coupons.add(couponBean);
                        }
                        // Any parse error is caught and ignored; coupons are shown only when the
                        // whole loop completes with at least one entry.
                        if(!coupons.isEmpty()){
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

    private void showCoupon(){
        // The reply may arrive after the activity has started finishing, and then no views are
        // built.
        if(!isFinishing()){
            layout_coupon.removeAllViews();
            layout_coupon.setVisibility(View.VISIBLE);

            for(CouponBean couponBean : coupons) {
                View view = View.inflate(this, R.layout.layout_coupon, null);
                TextView coupon_title = (TextView) view.findViewById(R.id.coupon_title);
                TextView coupon_subtitle = (TextView) view.findViewById(R.id.coupon_subtitle);
                View rl_coupon_explain = view.findViewById(R.id.rl_coupon_explain);
                rl_coupon_explain.setTag(couponBean);
                coupon_title.setText(couponBean.getTitle());
                // The subtitle uses the first info entry whose trimmed title equals the expiry
                // label; with no match the subtitle keeps its layout visibility.
                for(CouponBean.CouponInfo couponInfo : couponBean.getInfos()){
                    if("有効期限".equals(couponInfo.getTitle().trim())){
                        coupon_subtitle.setVisibility(View.VISIBLE);
                        coupon_subtitle.setText("有效期限: " + couponInfo.getContent());
                        break;
                    }
                }

                layout_coupon.addView(view);
                // The bean travels in the view's tag, so the shared click code opens the coupon
                // that was tapped.
                rl_coupon_explain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponActivity.launcher(AddressMapBaseActivity.this , (CouponBean)v.getTag());
                    }
                });
            }
        }
    }

    private Point getGpsButtonPosition() {
        // Places the zoom buttons at ll_btns' left edge, 100 dp above its top. For a top of 1500
        // px at density 3, y is 1500 - 300 = 1200.
        int y = findViewById(R.id.ll_btns).getTop()-((int) ViewUtil.dip2px(this, 100));
        Point p = new Point(findViewById(R.id.ll_btns).getLeft(), y);
        return p;
    }

    /**
     * Default route action: opens the transfer screen for this POI with mode 1. Subclasses may
     * override it.
     */
    public void onClickRoute(){
        TransferActivity.startActivity(this, poiWrapper.getSmPoi(), 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and handed to onClickBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//BACK键
            onClickBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 解析评论的结果
     * @param result
     */
    private void parseCommentResult(JSONObject result){
        // Element 0 of "datas" holds only the total count, and the comments start at element 1. A
        // reply with four elements gives count from the first and three comment rows. A non-200
        // code leaves the section as it was.
        int code =  result.optInt("code");
        if(code == 200){
            comments = new ArrayList<CommentDatas>();
            JSONArray datas = result.optJSONArray("datas");
            int count = 0;
            for (int i = 0 ; i < datas.length() ; i++) {
                if(i == 0){
                    count = datas.optJSONObject(0).optInt("count");
                    continue;
                }
                CommentDatas commentDatas = new CommentDatas();
                JSONObject  obj = datas.optJSONObject(i);

                JSONArray pictureAry = obj.optJSONArray("picture");
                List<String> picture = new ArrayList<>();
                if (pictureAry != null && pictureAry.length() != 0) {
                    for (int j = 0; j < pictureAry.length(); j++) {
                        // Picture paths are relative and get the server's base URL prepended.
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
            if(comments != null && !comments.isEmpty()){
                // The "more comments" link appears when the total is 4 or more. A total of 7 shows
                // three rows plus the link, and a total of 2 shows two rows without it.
                if(count >= 4){
                    layoutMoreComment.setVisibility(View.VISIBLE);
                }else{
                    layoutMoreComment.setVisibility(View.GONE);
                }

                poi_comments.setVisibility(View.VISIBLE);
                poi_comment_count.setText("评论（"+count+"）");
                poi_comments.removeAllViews();
                for (CommentDatas data : comments){
                    View view = LayoutInflater.from(this).inflate(R.layout.item_comment, null);
                    TextView comment_user_name = (TextView)view.findViewById(R.id.comment_user_name);
                    RatingBar comment_inprenum = (RatingBar)view.findViewById(R.id.comment_inprenum);
                    comment_inprenum.setVisibility(View.VISIBLE);
                    TextView comment_data = (TextView)view.findViewById(R.id.comment_data);
                    TextView comment_revue = (TextView)view.findViewById(R.id.comment_revue);
                    ImageView comment_user_pic = (ImageView)view.findViewById(R.id.comment_user_pic);
                    HorizontalListView comment_images =(HorizontalListView)view.findViewById(R.id.comment_images);

                    String url = data.getU_pic_url();
                    if(!isEmptyString(url)){
                        // Avatar paths without "http" are turned into full URLs. An empty avatar
                        // keeps the view's layout default.
                        if(!url.contains("http")){
                            url = MainUrl.UrlPhpImgAll(data.getU_pic_url());
                        }
                        Glide.with(activity).load(url).centerCrop().dontAnimate().placeholder(R.drawable.user_logo_def).error(R.drawable.user_logo_def).skipMemoryCache(false).into(comment_user_pic);
                    }

                    String name = "";
                    // The literal string "null" is treated like a missing name, since optString
                    // can return it for a JSON null.
                    if(data.getUser_name() != null && !data.getUser_name().isEmpty() && !"null".equals(data.getUser_name())){
                        name = name + data.getUser_name();
                    }
                    comment_user_name.setText(name);
                    comment_data.setText(""+ DateUtils.fomatDate(data.getData()));
                    comment_revue.setText(data.getRevue());

                    float level = Float.parseFloat(data.getInprenum());

                    // An impression score of -1 hides the stars but keeps their space, so the rows
                    // stay aligned.
                    if(level == -1){
                        comment_inprenum.setVisibility(View.INVISIBLE);
                    }else{
                        comment_inprenum.setRating(ObjectUtils.getRating(level));
                    }

                    if(data.getPicture() == null || data.getPicture().isEmpty()){
                        comment_images.setVisibility(View.GONE);
                    }else{
                        comment_images.setVisibility(View.VISIBLE);
                        ArrayList<Image> images = new ArrayList<>();
                        for(String string : data.getPicture()){
                            Image image = new Image();
                            image.setUrl(string);
                            images.add(image);
                        }
                        comment_images.setAdapter(new SmallImagesAdapter(activity, toUrls(images)));
                    }

                    poi_comments.addView(view);
                }
            }else{
                // A successful reply with no comments shows a zero count and hides the list.
                poi_comment_count.setText("评论（0）");
                poi_comments.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 请求点赞(java)
     */
    private void requestZanForJava(final int isLike) {
        // Sends the requested like state to the first endpoint. Only a 200 reply that includes
        // data shows a toast, updates isLike and likeCnt, redraws the icons, calls the hook and
        // then sends the same change to the second endpoint. Other replies just close the progress
        // dialog.
        showProgressDialog();
        ZanRequest request = new ZanRequest(getUserId_2(), "" + poiWrapper.getSmPoi().getCodeType(), poiWrapper.getSmPoi().getCode(), "" + isLike);
        HttpLoaderJson.post("http://203.0.113.10/api/ggapp/poi/me/updateFavoritePoi", request, ZanResponse.class, MainUrl.CODE_SET_ZAN_JAVA, new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                hideProgressDialog();
                ZanResponse zanResponse = (ZanResponse) response;
                if (zanResponse.getCode() == 200) {
                    if (zanResponse.getData() != null) {

                        if (isLike == SmPoi.PoiIsLike.PoiIsLikeYes.ordinal()) {
                            showToastMsg("喜爱成功");
                        } else {
                            showToastMsg("取消喜爱成功");
                        }

                        // 点赞成功后更新数据
                        poiWrapper.getSmPoi().setIsLike(isLike);
                        poiWrapper.getSmPoi().setLikeCnt(zanResponse.getData().getLikeCnt());
                        setIsZan(poiWrapper.getSmPoi().getIsLike() == SmPoi.PoiIsLike.PoiIsLikeYes.ordinal());
                        updAllPoiZanStatus();
                        // Called only after the first endpoint confirmed the change and the local
                        // state was already updated.
                        requestZanForPhp(isLike);
                    }
                }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                hideProgressDialog();
                Util.onGetResponseError(cxt, requestCode, error);
            }
        });
    }

    /**
     * 请求点赞(php)
     */
    private void requestZanForPhp(int isLike) {
        // Sends the same like flag to the second endpoint; neither callback inspects the reply.
        String url = "http://203.0.113.10/cgi/epaytripMain.php?command=setZan&code=" + poiWrapper.getSmPoi().getCode() + "&uid=" + getUserId_2() + "&zflg=" + isLike + "&poitype=" + (poiWrapper.getSmPoi().getCodeType());
        HttpLoader.get(url, null, RBResponse.class, MainUrl.CODE_SET_ZAN, new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
            }
            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
            }
        });
    }

    private void requestAddress() {//地址

        // Cancels the previous lookup so that only the latest request fills the address label.
        if(mHttp != null){
            mHttp.cancelHttp();
        }
        mHttp = new SearchCgiRequest(this);
        // The POI's coordinates are decimal-degree strings, converted to minutes with latitude
        // first and longitude second.
        mHttp.requestAddrByLatLon(ObjectUtils.degree2Minute(Float.parseFloat(poiWrapper.getSmPoi().lat)), ObjectUtils.degree2Minute(Float.parseFloat(poiWrapper.getSmPoi().getLng())), new AddrByLatLonCallback() {
            @Override
            public void onSuccess(final Poi poi) {
                // Null, blank or "null" text from the lookup shows the no-address placeholder, as
                // a failed lookup does.
                if ((poi.getText() != null)&& !"".equals(poi.getText().trim())&& !"null".equals(poi.getText().trim())) {
                    map_detail_address.setText("地址:"+poi.getText()+"");
                }else {
                    map_detail_address.setText("地址:暂无地址信息");
                }
            }

            @Override
            public void onError(com.bratetor.sdklibrary.request.exception.Error arg0) {
                map_detail_address.setText("地址:暂无地址信息");
            }
        });
    }

    /**
     * Window height in pixels; setOnTouch uses a tenth of it as the minimum downward swipe.
     */
    private int getWindowHeight(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }
    /**
     * Window width in pixels; a tenth of it is the largest sideways drift still counted as a
     * downward swipe.
     */
    private int getWindowWidth(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * 阻止触摸事件穿透
     */
    private void setOnTouch(){

        // x and y hold the gesture's starting point, and 0 means not yet set, so a move event
        // fills them if the down event was missed. Every branch returns false, so the scroll view
        // still scrolls normally.
        layout_scroll_view.setOnTouchListener(new View.OnTouchListener() {
            private int y = 0 , x = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During a panel animation every touch is consumed, so the scroll view neither
                // scrolls nor starts another toggle.
                if(animNum != 0){
                    return true;
                }
                if(isShowDetail){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            y = (int) event.getRawY();
                            x = (int) event.getRawX();
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            if(y == 0){
                                y = (int)event.getRawY();
                            }
                            if(x == 0){
                                x = (int)event.getRawX();
                            }
                            return false;
                        case MotionEvent.ACTION_UP:
                            // Collapses only when the content is scrolled to the top and the swipe
                            // went down at least a tenth of the window height with sideways drift
                            // under a tenth of its width. On a 1920 x 1080 window that means at
                            // least 192 px down and under 108 px sideways.
                            if(layout_scroll_view.getScrollY() == 0){
                                if((int)event.getRawY() - y >= (getWindowHeight())/10 && Math.abs(event.getRawX()-x) < (getWindowWidth())/10){
                                    isShowDetail(false);
                                }
                            }
                            // The start point is cleared so the next gesture records a fresh one.
                            y = 0;x = 0;
                            return false;
                    }
                }else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            y = (int) event.getRawY();
                            return false;
                        case MotionEvent.ACTION_MOVE:
                            if(y == 0){
                                y = (int)event.getRawY();
                            }
                            return false;
                        case MotionEvent.ACTION_UP:
                            // While collapsed, any release at or above the start point expands the
                            // panel, so both an upward swipe and a plain tap open it.
                            if((int)event.getRawY() - y <= 0){
                                isShowDetail(true);
                            }
                            y = 0;
                            return false;
                    }
                }
                return false;
            }
        });
    }


}
