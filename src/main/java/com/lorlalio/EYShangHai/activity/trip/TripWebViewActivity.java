/*
 * Shows a published trip as a web page and turns some of the page's links into native screens.
 * onCreate counts a read, sets the trip as the activity result and loads the page. The
 * WebViewClient catches links with "day=" and opens the trip map for that day, loading the
 * itinerary first if it is not cached. It sends links with "theme_id=" to a detail request that
 * opens the recommendation screen. The bottom bar likes the trip, opens the comment screen (the
 * page's reviews are refreshed through JavaScript on return) or copies the trip. Each change to
 * the shared tripBean is republished with setResult so the caller gets the latest copy.
 */
package com.lorlalio.EYShangHai.activity.trip;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.recommend.Recommend;
import com.lorlalio.EYShangHai.activity.recommend.RecommendData;
import com.lorlalio.EYShangHai.activity.recommend.RecommendDetailsActivity;
import com.lorlalio.EYShangHai.activity.search.MapOfTripActivity;
import com.lorlalio.EYShangHai.activity.search.PicPublishedActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.CreateTripResponse;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.request.CopyTripRequest;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.LoadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent with the comment screen in onClick and matched in onActivityResult; any result for it,
     * whatever the resultCode, reloads the page's reviews.
     */
    public static final int ACTIVITY_REQUEST_CODE_FOR_COMMENT = 1000;

    private WebView webView = null;
    private TextView like_num = null;
    private ImageView iv_like = null;

    private String webUrl = null;
    TripBean tripBean = null;
    private LoadView loadingView = null;

    /**
     * One-based day number taken from the last "day=" link; toAddRessMapFoeTripActivity turns it
     * into a zero-based index.
     */
    private int day = 0;
    /**
     * Per-day itinerary, null until the first day link is handled; once filled it is reused so
     * later day links skip the network.
     */
    private ArrayList<EveryDayTravel> allDayTravel = null;
    private List<TravelBean> zdcTravels = new ArrayList<>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_webview);
        // The launching intent must carry a TripBean under "tripBean"; every later step reads this
        // field.
        tripBean = (TripBean) getIntent().getExtras().get("tripBean");

        // 数量加1
        tripBean.setReadCnt(tripBean.getReadCnt() + 1);
        // Publishes the bean with the raised read count right away, so the caller sees it even if
        // the user leaves at once.
        setResult();

        initToolbar();
        setToolBarTitle(tripBean.getTravelName());
        initView();
        // The page is chosen by the trip's seq, with the showAddr flag set.
        webUrl = "http://203.0.113.10/api/ggapp/preview/travelDetail?id=" + tripBean.getSeq() + "&showAddr=yes";
        final WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // 页面加载完成前不加载网络图片
        setting.setBlockNetworkImage(true);
        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The toolbar back arrow walks the WebView history first and closes the activity only when
        // no page is left, as onKeyDown does for the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else
                    finish();
            }
        });
        webView.loadUrl(webUrl);

        if (Build.VERSION.SDK_INT >= 21) {
            // 开启两种网络请求模式是为了支持Https与Http混合加载的问题
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from navigating, so both app links are used up
                // here and never load as pages.
                boolean result = true;
                if (url.contains("day=")) {
                    // Everything after the first "day=" must be a bare integer, e.g. "...?day=3"
                    // splits to "3" and sets day to 3.
                    day = Integer.parseInt(url.trim().split("day=")[1]);
                    if (allDayTravel != null && !allDayTravel.isEmpty()) {
                        toAddRessMapFoeTripActivity();
                    } else {
                        initDatas();
                    }
                } else if (url.contains("theme_id=")) {
                    // Keeps the text from the first "theme_id=" to the end and removes the marker,
                    // so "...?theme_id=42" gives "42".
                    String id = url.substring(url.indexOf("theme_id=")).replace("theme_id=", "");
                    id = id.trim();
                    requestDetails(id);
                } else {
                    // All other links fall back to the default WebViewClient handling.
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again on every page start, including in-page navigations, and hidden in
                // onPageFinished or onReceivedError.
                loadingView(true);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时停止加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lifts the image block set before loading, so pictures load only after the page
                // itself is done.
                setting.setBlockNetworkImage(false);
                loadingView(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the overlay on errors as well, so it does not spin over a failed page.
                loadingView(false);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Fetches one recommendation by id and opens RecommendDetailsActivity with a one-item list,
     * position 0 and offset 0; nothing happens when isNetworkOk reports no network.
     */
    private void requestDetails(final String id) {
        if (isNetworkOk(true)) {

            String httpUrl = "http://203.0.113.10/cgi/epaytripMain.php?command=getRecomDetail&ID=" + id;
            showProgressDialog();
            Request request = new Request(httpUrl, null, Request.Method.GET);
            request.setCallback(new JsonCallback() {

                @Override
                public void onSuccess(JSONObject result) {
                    hideProgressDialog();
                    int code = result.optInt("code");
                    // Any code other than 200 is dropped silently once the dialog is hidden.
                    if (code == 200) {
                        Gson gson = new Gson();
                        final ArrayList<RecommendData> detailList = new ArrayList<>();
                        // "datas" is read as a JSON string and mapped by Gson onto Recommend,
                        // whose fields are copied one by one into the RecommendData the detail
                        // screen expects.
                        Recommend recommend = gson.fromJson(result.optString("datas"), Recommend.class);
                        RecommendData data = new RecommendData();
                        data.setID(id);
                        data.setLike(recommend.getLikes());
                        data.setImg(recommend.getImgUrl());
                        data.setTitle(recommend.getTheme_title());
                        data.setSubTitle(recommend.getTheme_titleSub());
                        data.setTimeStr(recommend.getOpen_date());
                        data.setImgWidth(recommend.getImgWidth());
                        data.setImgHeight(recommend.getImgHeight());
                        detailList.add(data);
                        Intent intent = new Intent(TripWebViewActivity.this, RecommendDetailsActivity.class);
                        intent.putExtra("position", 0);
                        intent.putExtra("list", detailList);
                        intent.putExtra("offset", 0);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailure(AppException exception) {
                    super.onFailure(exception);
                    hideProgressDialog();
                }

            });
            // The request only joins the queue here; the callbacks above run once it completes.
            RequestManager2.getRequestManager().addRequest(request);
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.web_view);
        loadingView = (LoadView) findViewById(R.id.load_view);
        // Starts the spinner as soon as the view exists, before the first onPageStarted.
        loadingView.startLoad();
        like_num = (TextView) findViewById(R.id.like_num);
        iv_like = (ImageView) findViewById(R.id.likeImage);
        findViewById(R.id.tv_copy_trip).setOnClickListener(this);
        findViewById(R.id.like).setOnClickListener(this);
        findViewById(R.id.comment).setOnClickListener(this);
        // The first like state comes from the bean passed in; later updates come from toLike.
        showLikeNum(tripBean.getLikeCnt(), tripBean.getIsLike());
    }

    protected void loadingView(boolean isLoading) {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoad();
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.stopLoad();
        }
    }

    /**
     * Caps the shown count, e.g. 0 gives an empty label, 57 gives "57" and 150 gives "99+"; isLike
     * 0 shows the plain icon and any other value the filled one.
     */
    private void showLikeNum(int like, int isLike) {
        if (like > 0) {
            if (like > 99) {
                like_num.setText("99+");
            } else
                like_num.setText(like + "");
        } else {
            like_num.setText("");
        }
        if (isLike == 0) {
            iv_like.setImageResource(R.drawable.like);
        } else {
            iv_like.setImageResource(R.drawable.like_1);
        }
    }

    /**
     * Puts the current bean under "tripBean" with result code 2000; it is called after each change
     * so the last call decides what the caller receives.
     */
    private void setResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tripBean", tripBean);
        intent.putExtras(bundle);
        setResult(2000, intent);
    }

    @Override
    public void onClick(View v) {
        // Taps that isDoubleClick flags as repeats are ignored.
        if (isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.like:
                // Like and comment check login here; copy checks it inside creatTripRequest.
                if (!isLogin()) {
                    loginDialog();
                    return;
                }
                if (isNetworkOk(true)) {
                    toLike();
                }
                break;
            case R.id.comment:
                if (!isLogin()) {
                    loginDialog();
                    return;
                }
                // Opens the comment screen for this trip, passing its name and seq as a string
                // plus fixed arguments, and waits for a result under
                // ACTIVITY_REQUEST_CODE_FOR_COMMENT.
                PicPublishedActivity.startActivityForResult(
                        TripWebViewActivity.this,
                        ACTIVITY_REQUEST_CODE_FOR_COMMENT,
                        tripBean.getTravelName(), tripBean.getSeq() + "", 4,
                        true, false);
                break;
            case R.id.tv_copy_trip:
                creatTripRequest();
                break;
        }
    }

    private void updateComment() {
        // Calls the page's review_for_app function so the page reloads its own comments after one
        // is posted.
        webView.loadUrl("javascript:review_for_app()");
    }

    // 喜欢/取消喜欢
    private void toLike() {
        // like is the state being asked for: an unliked trip (0) sends 1, a liked one sends 0.
        final int like;
        if (tripBean.getIsLike() == 0) {
            like = 1;
        } else {
            like = 0;
        }
        final String option = "" + like;
        String url = "http://203.0.113.10/api/ggapp/favorite/travel";

        LikeTripRequest req = new LikeTripRequest(tripBean.getSeq(), getUserId_2(), option);
        HttpLoaderJson.post(url, req, RBResponse.class, 10047, new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse response) {
                        // 10047 matches the request code passed to post, and only a code of 200
                        // counts as success.
                        if (requestCode == 10047 && response.getCode() == 200) {
                            try {
                                JSONObject object = new JSONObject(response.getResponse());
                                JSONObject dataJson = object.optJSONObject("data");
                                // The count shown comes from the server's likeCnt instead of being
                                // raised or lowered locally.
                                int likeCnt = dataJson.optInt("likeCnt");
                                int like = tripBean.getIsLike();
                                tripBean.setLikeCnt(likeCnt);
                                // isLike is flipped on the bean only after the server agrees, so a
                                // failed call leaves the icon and the result unchanged.
                                if (like == 0) {
                                    like = 1;
                                } else {
                                    like = 0;
                                }
                                tripBean.setIsLike(like);
                                // Republishes the bean so the caller gets the new like state and
                                // count.
                                setResult();
                                if (tripBean.getIsLike() == 1) {
                                    showToastMsg("喜欢成功");
                                } else {
                                    showToastMsg("取消喜欢成功");
                                }
                                showLikeNum(likeCnt, tripBean.getIsLike());
                            } catch (JSONException e) {
                                showToastMsg("操作失败");
                                e.printStackTrace();
                            }
                        } else {
                            showToastMsg("操作失败");
                        }

                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        showToastMsg("操作失败");
                    }
                }, false
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so cancelling the comment screen also refreshes the reviews.
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_FOR_COMMENT:
                updateComment();
                break;
        }
    }

    private void creatTripRequest() {
        if (!isLogin()) {
            loginDialog();
            return;
        }
        if (isNetworkOk(true)) {
            CopyTripRequest copyTripRequest = new CopyTripRequest();
            copyTripRequest.userId = getUserId_2();
            copyTripRequest.recommendSeq = tripBean.getSeq();
            String url = "http://203.0.113.10/api/ggapp/travel/me/copyTravelInfo";
            showProgressDialog();
            // The response is parsed as CreateTripResponse, whose data holds the newly copied
            // trip.
            HttpLoaderJson.post(url, copyTripRequest, CreateTripResponse.class, MainUrl.CODE_COPY_TRIP, new HttpLoader.ResponseListener() {

                        @Override
                        public void onGetResponseSuccess(int requestCode, RBResponse response) {
                            hideProgressDialog();
                            // A response of any other type leaves the screen as it is, with only
                            // the dialog hidden.
                            if (requestCode == MainUrl.CODE_COPY_TRIP && response instanceof CreateTripResponse) {
                                CreateTripResponse travelBySeqResponse = (CreateTripResponse) response;
                                // This local tripBean hides the field: it is the new copy that
                                // goes on to TripSettingActivity, and the field stays untouched.
                                TripBean tripBean = travelBySeqResponse.data;
                                if (travelBySeqResponse.getCode() == 200 && tripBean != null) {
                                    Intent intent = new Intent(TripWebViewActivity.this, TripSettingActivity.class);
                                    // TripSettingActivity gets isCopyTrip set to true and the
                                    // copied bean under "tripBean".
                                    intent.putExtra("isCopyTrip", true);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("tripBean", tripBean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    showToastMsg(R.string.system_error);
                                }
                            }
                        }

                        @Override
                        public void onGetResponseError(int requestCode, VolleyError error) {
                            hideProgressDialog();
                            showToastMsg(R.string.system_error);
                        }
                    }, false
            );
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key pops WebView history while there is any and defers to the default handling
        // otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();  //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the cached days before the request, so after a failure allDayTravel stays empty and
     * the next day link fetches again.
     */
    private void initDatas() {
        zdcTravels.clear();
        if (allDayTravel == null)
            allDayTravel = new ArrayList<>();
        else
            allDayTravel.clear();
        Map<String, String> params = new HashMap<>();
        params.put("travelMasterId", tripBean.getSeq() + "");
        showProgressDialog(false);
        // Requests the trip's day-by-day detail by travelMasterId, read with CacheReadTypeWebOnly,
        // and on success goes straight on to the map.
        HttpLoader.get("http://203.0.113.10/api/ggapp/travel/me/getUserTravelDetail", params, RBResponse.class, MainUrl.CODE_GET_TRIP_BY_SEQ, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {

            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                hideProgressDialog();
                String data = response.getResponse();
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    if (object.optInt("code") == 200) {
                        allDayTravel = handleJSONArray(object);
                        toAddRessMapFoeTripActivity();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached when the code is not 200 or the body is not valid JSON.
                showToastMsg("请求失败,请稍候再试");

            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                hideProgressDialog();
                showToastMsg("请求失败,请稍候再试");
            }
        });
    }

    /**
     * Expects "data" to be an array of arrays, each holding a day number followed by item objects,
     * and builds exactly getTravelDay() days. An inner array is used only when its first element
     * equals the current day; otherwise that day is left empty. E.g. travelDay 3 and data
     * [[1,a],[3,b]] gives day 1 with a, then day 2 empty because [3,b] does not match, then day 3
     * with b. Out-of-order or extra entries are skipped.
     */
    protected ArrayList<EveryDayTravel> handleJSONArray(JSONObject object) {
        ArrayList<EveryDayTravel> list = new ArrayList<>();
        JSONArray array = object.optJSONArray("data");
        if (array != null && array.length() != 0) {
            int count = 0;
            for (int i = 0; i < tripBean.getTravelDay(); i++) {
                JSONArray jsonArray = array.optJSONArray(count);
                if (jsonArray != null && jsonArray.optInt(0) == (i + 1)) {
                    EveryDayTravel everyDayTravel = new EveryDayTravel();
                    List<TravelBean> travels = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        if (j == 0) {
                            everyDayTravel.setDay(jsonArray.optInt(0));
                        } else {
                            TravelBean bean = new Gson().fromJson(jsonArray.optString(j), TravelBean.class);
                            travels.add(bean);
                        }
                    }
                    // count moves on only when an inner array was used, so a gap day leaves that
                    // array to be matched by a later day.
                    count++;
                    everyDayTravel.setDayTravel(travels);
                    list.add(everyDayTravel);
                } else {
                    list.add(new EveryDayTravel(i + 1, new ArrayList<TravelBean>()));
                }
            }
        } else {
            // With no data every day is still created empty, so the list always has getTravelDay()
            // entries.
            for (int i = 0; i < tripBean.getTravelDay(); i++) {
                list.add(new EveryDayTravel(i + 1, new ArrayList<TravelBean>()));
            }
        }
        if (!list.isEmpty()) {
            // Only the first day is marked expanded.
            list.get(0).isExpanded = true;
        }
        return list;
    }

    /**
     * Builds one PoiWrapper list per day, in day order and even when empty, so the list index
     * stays equal to day minus one. Only items with itemType 1, 5, 6, 7 or 8 add a point. The map
     * then opens on the day the link asked for.
     */
    private void toAddRessMapFoeTripActivity() {
        List<List<PoiWrapper>> poiWrappers = new ArrayList<>();
        for (EveryDayTravel travel : allDayTravel) {
            List<PoiWrapper> day = new ArrayList<>();
            poiWrappers.add(day);
            List<TravelBean> travelBeans = travel.getDayTravel();
            for (TravelBean travelBean : travelBeans) {
                switch (travelBean.itemType){
                    case 1:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        day.add(travelBean.getPoiWrapper());
                        break;
                }
            }
        }
        // Here day is the field again, since the loop variable is out of scope, e.g. a "day=3"
        // link opens index 2.
        MapOfTripActivity.launcherActivity(this, poiWrappers, day -1, 0);
    }
}
