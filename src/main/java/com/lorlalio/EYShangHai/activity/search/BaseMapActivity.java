/*
 * Base activity for map screens built on the Baidu map SDK. Its map helpers take the BaiduMap on
 * each call: they zoom, pan to a point, add icon markers and clear them, and work out a zoom level
 * from the distance between two corners. It also runs the rating and like flows for a place.
 * requestIsZan reads whether the user likes a place, and onClickZan toggles it through
 * requestZanForJava. Only after that succeeds does requestZanForPhp send the same flag to a second
 * endpoint. poiWrapper and the lazily built mRequestQueue are the state shared between calls, and
 * onCreate fixes the order of the setup hooks.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.ZanResponse;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.CoordsTrans;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.Util;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.utils.request.RequestStarsAndZan;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 地图类
 * @Description: 设置描画地图覆盖物
 */
public abstract class BaseMapActivity extends BaseActivity {

    /**
     * Zoom level that setMapZoomLevel applies once the map has loaded.
     */
    private int SCALING_ZOOM = 17; //缩放级别

    protected abstract void loadXml();

    protected abstract void initViews();

    protected abstract void loadData();

    protected abstract void setListener();

    /**
     * 缩放当前地图
     * @param mMap
     */
    public void setMapZoomLevel(final BaiduMap mMap) {
        // The zoom is set inside the loaded callback, not right away, so it takes effect only
        // after the map reports that it has finished loading.
        mMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(SCALING_ZOOM);
                Log.d("========","" + SCALING_ZOOM);
                mMap.setMapStatus(mapStatusUpdate);
            }
        });
    }


    /**
     * 根据两点间距离计算地图级别
     * @param northLat
     * @param eastLng
     * @param southLat
     * @param westLng
     * @return
     */
    public float getZoom(double northLat, double eastLng, double southLat, double westLng) {
        // Stays 0 when no bracket fits, so a distance of 10,000,000 m or more returns zoom 0.
        float s = 0;

        // Ascending distance brackets in metres. The first bracket above the distance picks the
        // level.
        int[] minArray = {20, 50, 100, 200, 500, 1 * 1000, 2 * 1000, 5 * 1000, 10 * 1000, 20 * 1000, 25 * 1000,
            50 * 1000, 100 * 1000, 200 * 1000, 500 * 1000, 1 * 1000 * 1000, 2 * 1000 * 1000, 5 * 1000 * 1000, 10 * 1000 * 1000};//define the minimum zoom level map

        LatLng northEast = new LatLng(northLat, eastLng);
        LatLng southWest = new LatLng(southLat, westLng);
        // The straight-line distance in metres between the two corners decides how far the map
        // must zoom out.
        double distance = DistanceUtil.getDistance(northEast, southWest);
        for (int i = 0; i < minArray.length; i++) {
            if (minArray[i] - distance > 0) {
                // Level is 22 minus the bracket index. For 1500 m the first bracket above it is
                // 2000 at index 6, giving 16. Under 20 m, index 0 gives 22.
                s = 19 - i + 3;
                break;
            }
        }
        return s;
    }

    /**
     * 以当前级别移动地图到指定点
     * @param layZoom 目标点
     */
    public void setZoomLevel(BaiduMap mMap, LatLng layZoom) {
        // Animates to the point and keeps the map's current zoom, so only the centre changes.
        MapStatusUpdate myStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(layZoom, (float) getCurrZoomLevel(mMap));
        mMap.animateMapStatus(myStatusUpdate);
    }


    /**
     * 获取当前级别
     * @return
     */
    public double getCurrZoomLevel(BaiduMap mMap) {
        double currZoom = mMap.getMapStatus().zoom;
        return currZoom;
    }

    /**
     * 地图级别增加0.5（上限21）
     */
    public void reduceZoom(BaiduMap mMap, LatLng latLng) {
        // Despite the name, this raises the zoom by 0.5. The step is skipped from 21 up, so the
        // result can reach at most 21.5.
        float currZoomLevel = (float) getCurrZoomLevel(mMap);
        if (currZoomLevel < 21) {
            Log.e("===========", "magZoom");
            MapStatusUpdate myStatusUpdate = MapStatusUpdateFactory.zoomTo((float) (currZoomLevel + 0.5));
            mMap.setMapStatus(myStatusUpdate);
        }
    }


    /**
     * 地图级别减少0.5（下限5）
     * @param latLng
     */
    public void magZoom(BaiduMap mMap, LatLng latLng) {

        float currZoomLevel = (float) getCurrZoomLevel(mMap);
        // Lowers the zoom by 0.5 and does nothing at 5 or below, so the lowest result is 4.5 when
        // starting just above 5.
        if (currZoomLevel > 5) {

            MapStatusUpdate myStatusUpdate = MapStatusUpdateFactory.zoomTo((float) (currZoomLevel - 0.5));
            mMap.setMapStatus(myStatusUpdate);

        }
    }

    /**
     * 把地图移动到指定点
     * @param lat 纬度点
     * @param lng 经度点
     */
    public void moveToCenter(BaiduMap mMap, double lat, double lng) {

        // Raw coordinates go through CoordsTrans.BD09 first, while the LatLng overload below uses
        // its point as given. The current zoom is kept.
        LatLng cenpt = CoordsTrans.BD09(lat, lng);//定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom((float) getCurrZoomLevel(mMap)).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * 把地图移动到指定点
     * @param latLng
     */
    public void moveToCenter(BaiduMap mMap, LatLng latLng) {
        // The point is used unconverted, so it must already be in the map's coordinate system.
        LatLng cenpt = latLng;//定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom((float) getCurrZoomLevel(mMap)).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * 添加图标覆盖物
     * @param lat
     * @param lng
     */
    public void addIconOverlay(BaiduMap mMap, double lat, double lng, int ids) {
        //定义Maker坐标点
        LatLng point = CoordsTrans.BD09(lat, lng);
        // The raw input is logged before conversion, not the converted point.
        Log.i("百度", lat + "<>" + lng);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
            .fromResource(ids);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
            .position(point)
            .icon(bitmap);
        //在地图上添加Marker，并显示
        mMap.addOverlay(option);
    }

    /**
     * 添加图标覆盖物
     * @param
     */
    public void addIconOverlay(BaiduMap mMap, LatLng latLng, Bitmap bitm) {
        //定义Maker坐标点
        LatLng point = latLng;
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
            .fromBitmap(bitm);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
            .position(point)
            .icon(bitmap);
        //在地图上添加Marker，并显示
        mMap.addOverlay(option);
    }

    /**
     * 添加中间图标覆盖物
     * @param
     */
    public void addIconMidOverlay(BaiduMap mMap, LatLng latLng, Bitmap bitm, Bundle bundle) {
        //定义Maker坐标点
        LatLng point = latLng;
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
            .fromBitmap(bitm);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions x = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(bitm)).anchor(0.5f, 0.5f).extraInfo(bundle);
        //在地图上添加Marker，并显示
        mMap.addOverlay(x);
    }

    /**
     * 添加中间图标覆盖物
     * @param lat
     * @param lng
     */
    public void addIconMidOverlay(BaiduMap mMap, double lat, double lng, Bitmap bitm, Bundle bundle) {
        //定义Maker坐标点
        LatLng point = CoordsTrans.BD09(lat, lng);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
            .fromBitmap(bitm);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions x = new MarkerOptions()
            .position(point)
            .icon(bitmap)
            .anchor(0.5f, 0.5f)
            .extraInfo(bundle);
        //在地图上添加Marker，并显示
        mMap.addOverlay(x);
    }

    /**
     * 清除所有覆盖物
     */
    public void clearAllOverlay(BaiduMap mMap) {
        // Removes every overlay on the map, including markers added by any of the methods above.
        mMap.clear();
    }

    /**
     * 判断GPS位置是否打开
     * @return
     */
    public boolean gPSIsOPen(Context cxt) {
        // Starts false and is overwritten by the provider query below.
        boolean gpsOpen = false;
        boolean isOpen = false;
        LocationManager locationManager = (LocationManager) cxt
            .getSystemService(Context.LOCATION_SERVICE);

        gpsOpen = locationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER);

        isOpen = locationManager
            .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Any enabled location source counts. The result is true when either the GPS or the
        // network provider is enabled.
        if (gpsOpen || isOpen) {
            isOpen = true;
        } else {
            isOpen = false;
        }

        return isOpen;
    }

    /**
     * Created on the first requestIsZan call and reused until the activity is destroyed.
     */
    private RequestQueue mRequestQueue;

    // 设置星级
    public void requestStar(final RatingBar ratingBar, final TextView score, final String yijapanScore) {
        // Fetches stars for the shared poiWrapper rather than for a value passed in. On success it
        // shows the score read back from poiWrapper's SmPoi, and on error it leaves the views
        // unchanged.
        RequestStarsAndZan.requestStarsAndZan((Activity) cxt, poiWrapper, new RequestStarsAndZan.RequestStarsAndZanListener() {
            @Override
            public void onGetResponseSuccess() {
                setStar(ratingBar, score, poiWrapper.getSmPoi().getYijapanScore());
            }

            @Override
            public void onGetResponseErr() {

            }
        });
    }

    public void setStar(RatingBar ratingBar, TextView score, String yijapanScore) {
        // A null or non-numeric score throws here. The try guards both the rating and the text.
        try {
            // The bar's value comes from ObjectUtils.getRating, while the text shows the raw score
            // rounded to one decimal, so "3.86" displays as "3.9分".
            ratingBar.setRating(ObjectUtils.getRating(Float.parseFloat(yijapanScore)));
            double tempS = Double.parseDouble(yijapanScore);
            DecimalFormat df = new DecimalFormat("0.0");
            score.setText(df.format(tempS) + "分");
        } catch (Exception mException) {
            score.setText("0.0" + "分");
        }
    }

    /**
     * Shared, mutable record of the current place. requestStar reads its score after the star
     * request fills it.
     */
    public PoiWrapper poiWrapper = new PoiWrapper();

    public void requestIsZan(final SmPoi smPoi, final ImageView like1, final ImageView like2, final ImageView navlike) {
        // The query carries the stored user id and the place code.
        String mURL = MainUrl.poiIsZan + "&user_id=" + Store.getUserId() + "&poi_id=" + smPoi.getCode();
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(mURL, null,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Only a response with code 200 changes anything. Other codes and network
                    // errors leave the place and its icons as they were.
                    if (response.optInt("code") == 200) {
                        JSONObject datas = response.optJSONObject("datas");
                        // Only a zan_flag of exactly 1 counts as liked. A missing flag reads as 0
                        // through optInt and counts as not liked.
                        if (datas.optInt("zan_flag") == 1) {
                            smPoi.setIsLike(SmPoi.PoiIsLike.PoiIsLikeYes.ordinal());
                        } else {
                            smPoi.setIsLike(SmPoi.PoiIsLike.PoiIsLikeNo.ordinal());
                        }
                        // Redraws the three icons from the state just stored, so the model and the
                        // views stay in step.
                        setIsZan(smPoi.getIsLike() == SmPoi.PoiIsLike.PoiIsLikeYes.ordinal(), smPoi, like1, like2, navlike);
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
     * All three icons always get the same drawable. A liked place gets like_1. A place that is not
     * liked gets like when it has no big image URL and like_2 when it has one.
     */
    public void setIsZan(boolean isZan, SmPoi smPoi, ImageView like1, ImageView like2, ImageView navlike) {
        if (isZan) { // 已经喜爱
            like2.setImageResource(R.drawable.like_1);
            like1.setImageResource(R.drawable.like_1);
            navlike.setImageResource(R.drawable.like_1);
        } else {
            if (StringUtils.isEmpty(smPoi.getBImgUrl())) { // 未喜爱
                like2.setImageResource(R.drawable.like);
                like1.setImageResource(R.drawable.like);
                navlike.setImageResource(R.drawable.like);
            } else {
                like2.setImageResource(R.drawable.like_2);
                like1.setImageResource(R.drawable.like_2);
                navlike.setImageResource(R.drawable.like_2);
            }
        }
    }

    // 点赞
    public void onClickZan(SmPoi smPoi, ImageView like1, ImageView like2, ImageView navlike) {
        // A guest gets the login dialog, and no request is sent.
        if (!isLogin()) {
            loginDialog();
            return;
        }

        int zanFlag = smPoi.getIsLike();
        // Flips the flag. Only a current value of PoiIsLikeNo turns into Yes, and any other value,
        // including Yes, becomes No.
        int zanFlag2 = (zanFlag == SmPoi.PoiIsLike.PoiIsLikeNo.ordinal()) ? SmPoi.PoiIsLike.PoiIsLikeYes.ordinal() : SmPoi.PoiIsLike.PoiIsLikeNo.ordinal();
        requestZanForJava(zanFlag2, smPoi, like1, like2, navlike);
    }

    public void requestZanForJava(final int isLike, final SmPoi smPoi, final ImageView like1, final ImageView like2, final ImageView navlike) {
        // Every callback below hides this dialog again, so it never stays up after the request
        // ends.
        showProgressDialog();
        ZanRequest mRequest = new ZanRequest(getUserId_2(), smPoi.getCodeType() + "", smPoi.getCode(), isLike + "");
        // Request code CODE_SET_ZAN_JAVA identifies this call to the listener and to Util.onGetResponseError.
        HttpLoaderJson.post("http://203.0.113.10/api/ggapp/poi/me/updateFavoritePoi", mRequest, ZanResponse.class, MainUrl.CODE_SET_ZAN_JAVA, new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                hideProgressDialog();

                ZanResponse mResponse = (ZanResponse) response;
                // The new flag, like count and icons are stored only on code 200 with a data body.
                // Any other reply hides the dialog without a message and keeps the old state.
                if (mResponse.getCode() == 200) {
                    if (mResponse.getData() != null) {
                        if (isLike == SmPoi.PoiIsLike.PoiIsLikeYes.ordinal()) {
                            showToastMsg("喜爱成功");
                        } else {
                            showToastMsg("取消喜爱成功");
                        }
                        smPoi.setIsLike(isLike);
                        smPoi.setLikeCnt(mResponse.getData().getLikeCnt());
                        setIsZan(smPoi.getIsLike() == SmPoi.PoiIsLike.PoiIsLikeYes.ordinal(), smPoi, like1, like2, navlike);
                        // The second endpoint is told only after the first one has confirmed, so
                        // it never gets a flag the first one refused.
                        requestZanForPhp(isLike, smPoi);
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

    public void requestZanForPhp(int zanFlag, SmPoi smPoi) {
        // Sends the place code, user id, new like flag and place type as query parameters.
        String url = "http://203.0.113.10/cgi/epaytripMain.php?command=setZan" + "&code=" + smPoi.getCode() + "&uid=" + getUserId_2()
            + "&zflg=" + zanFlag + "&poitype=" + smPoi.getCodeType();
        // Request code CODE_SET_ZAN. Both outcomes are ignored, so a failure here leaves the local state
        // as already set.
        HttpLoader.get(url, null, RBResponse.class, MainUrl.CODE_SET_ZAN, new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {

            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {

            }
        });

    }

    /**
     * 获得窗体高度
     * @return
     */
    public int getWindowHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The size comes from the default display in pixels, which is not the size of this
        // window's content area.
        int height = wm.getDefaultDisplay().getHeight();  //屏幕高
        return height;
    }

    /**
     * 获得窗体宽度
     * @return
     */
    public int getWindowWidth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();   //屏幕宽
        return width;
    }

    /**
     * Empty hook for subclasses. The back key is routed here instead of the default handling.
     */
    public void onClickBack() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
            // The back key is consumed here (result stays true), so the activity only closes if
            // onClickBack closes it.
            case KeyEvent.KEYCODE_BACK:
                onClickBack();
                break;
            default:
                // Every other key keeps the platform's default handling.
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: the layout is loaded before views are looked up, and listeners are
        // attached before data starts arriving.
        loadXml();
        initViews();
        setListener();
        loadData();
        getLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops any requests still queued and drops the queue, so callbacks do not reach a
        // destroyed activity.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Result code kept on the class for screens that exchange results with it.
     */
    public static final int ACTIVITY_RESULT_BACK = 1000;
}
