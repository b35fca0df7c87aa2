/*
 * Builds one recommendation detail page: a WebView under a loading overlay, inflated in the
 * constructor. The constructor casts its context to RecommendDetailsActivity and at once requests
 * the recommendation detail. On a 200 response it decodes a Recommend and loads its web URL. Only
 * if this page's id matches the activity's current recommendation does it also reset the
 * activity's map, trip and buy icons and its like count. Link taps inside the page never navigate
 * in place: one marker URL opens AllCommentActivity for this id, and any other URL opens
 * NormalWebViewActivity. upData asks the page script to refresh comments, and stop destroys the
 * WebView.
 */
package com.lorlalio.EYShangHai.activity.recommend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.LoadView;

import org.json.JSONObject;

public class DetailsPager2 {

    private View view = null;

    private Context context = null;

    private RecommendDetailsActivity mActivity = null;

    private WebView webView = null;

    private LoadView loadingView = null;

    private RecommendData recommendData = null;

    private Recommend recommend = null;

    private LayoutInflater inflater = null;

    private int position;

    private TextView comment_num = null;

    /**
     * 刷新js
     */
    public void upData() {
        // Works only if the loaded page defines refreshCommentsByPhone; JavaScript is enabled in
        // initView.
        webView.loadUrl("javascript:refreshCommentsByPhone()");
    }

    public DetailsPager2(Context activity, RecommendData recommendData, int position) {
        context = activity;
        this.recommendData = recommendData;
        // Throws ClassCastException unless the context is a RecommendDetailsActivity.
        mActivity = (RecommendDetailsActivity) activity;
        this.position = position;
        inflater = LayoutInflater.from(context);
        // initView must run before initData, because the request callbacks use webView and
        // loadingView.
        initView();
        initData();
    }


    public View getView() {
        return view;
    }


    public TextView getComment_num() {
        return comment_num;
    }

    public String getId() {
        return recommendData.getID();
    }

    public Recommend getRecommend() {
        return recommend;
    }

    public void initData() {
        requestRecommend();
    }

    /**
     * 填充榜单的WebView
     */
    private void requestRecommend() {
        // When offline the overlay is hidden and no request is made, so the page stays blank until
        // initData is called again.
        if (!mActivity.isNetworkOk(true)) {
            loadingView(false);
        } else {
            String url = "http://203.0.113.10/cgi/epaytripMain.php?command=getRecomDetail&ID=" + recommendData.getID();

            Request request = new Request(url, null);
            request.setCallback(new JsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    loadingView(false);
                    if (result.optInt("code") == 200) {
                        Gson gson = new Gson();
                        // The datas field is read as a string and decoded by Gson; loadView
                        // depends on this field being set.
                        recommend = gson.fromJson(result.optString("datas"), Recommend.class);
                        loadView();

                        // 设置地图  行程 购买 点赞..
                        // 当且仅当第一个和当前显示的相等
                        if (mActivity.getRecommendData().getID().equals(getId())) {
                            // 清除先前的图标显示状态
                            mActivity.showMapOrTripOrBuy(0, false);
                            mActivity.showMapOrTripOrBuy(1, false);
                            mActivity.showMapOrTripOrBuy(2, false);

                            // The badge is empty for zero, "99+" above 99, and otherwise the
                            // number: 150 shows "99+" and 42 shows "42".
                            int like = recommend.getLikes();

                            if (like == 0) {
                                mActivity.getLike_num().setText("");
                            } else {
                                if (like > 99) {
                                    mActivity.getLike_num().setText("99+");
                                } else {
                                    mActivity.getLike_num().setText("" + recommend.getLikes());
                                }
                            }
                            // Passes the decoded recommendation so the activity can decide which
                            // of the map, trip and buy buttons to show.
                            mActivity.clickChowMapTripBuyBtn(recommend);
                        }
                    }
                }

                @Override
                public void onFailure(AppException e) {
                    // On failure the overlay is only hidden, and recommend stays null.
                    loadingView(false);
                    super.onFailure(e);
                }

            });

            RequestManager2.getRequestManager().addRequest(request);

        }
    }


    protected void loadingView(boolean isShow) {
        if (isShow) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.startLoad();
        } else {
            loadingView.setVisibility(View.GONE);
            loadingView.stopLoad();
        }
    }

    protected void loadView() {
        // Needs recommend to be non-null; it is called only after a successful decode.
        webView.loadUrl(recommend.getWebFullUrl());
    }


    /**
     * 初始化控件
     */
    @SuppressLint("NewApi")
    private void initView() {
        // 填充WebView视图加载动画
        view = inflater.inflate(R.layout.pager_webview_loading, null);
        webView = (WebView) view.findViewById(R.id.webview);
        loadingView = (LoadView) view.findViewById(R.id.load_view);
        // The overlay animates from construction, before any request completes.
        loadingView.startLoad();

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(false);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            // 允许http和https混合(html引用图片等资源) .
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method always returns true, so the WebView itself never follows a tapped
                // link; every link leads to another activity.
                if (url.contains("http://dummy.morecomment.com")) {
                    Intent intent = new Intent(context, AllCommentActivity.class);
                    intent.putExtra("RecommendDetailId", recommendData.getID());
                    context.startActivity(intent);
                } else {
                    NormalWebViewActivity.luanchActivity(context, "", url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled instead of continuing.
                handler.cancel();// 证书无效时不加载
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The overlay is shown at each page start. It is hidden when the page finishes,
                // when an error occurs, or when progress reaches 100.
                loadingView(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                loadingView(false);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 这时候 js其实已经填充了webview
                if (newProgress >= 100) {
                    // Progress reaching 100 hides the overlay even if onPageFinished has not fired
                    // yet.
                    loadingView(false);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


    }


    public void stop() {
        // After destroy the WebView must not be used again, so upData and loadView should not
        // follow stop.
        if (webView != null) {
            webView.destroy();
        }
    }
}
