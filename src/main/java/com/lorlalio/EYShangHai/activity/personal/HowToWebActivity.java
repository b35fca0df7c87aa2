/*
 * Shows a guide page in a WebView, with the URL and title taken from launch extras written by
 * launchActivity. Navigation is intercepted: links containing certain keywords load bundled asset
 * pages, while hospital and nearby_police links are swallowed. All other links load in the same
 * view. The back arrow and the hardware back key both step through WebView history before leaving.
 * A GPS listener also records one latitude and longitude fix and then stops.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.GpsLocationUtil;
import com.lorlalio.EYShangHai.widget.TitleView;

/**
 * 参考手册
 */
public class HowToWebActivity extends BaseActivity {

    private TitleView titleView;
    private WebView webview;
    private String webUrl = "";
    private String title = "";

    private String positionLat = "";   //定位的纬度
    private String positionLon = "";   //定位的经度
    //定位
    private GpsLocationUtil gpsLocationUtil = null;

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.how_to_web_activity);
        initToolbar();
        titleView = (TitleView) findViewById(R.id.titleView);

        // Cleared here; the visible title comes from fillData instead.
        titleView.setTitle("");
        titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
            @Override
            public void onBack() {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }
        });


        webview = (WebView) findViewById(R.id.wv_how_to);
        //使webView显示页面缩放工具
        WebSettings settings = webview.getSettings();

        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        // Mixed-content mode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("--------webview---------" + url);
                // indexOf > 0 needs the keyword after the first character, so a URL starting with
                // "lishi" does not match. Likewise, the final test treats a keyword at index 0 as
                // absent.
                if (url.indexOf("lishi") > 0) {
                    webview.loadUrl("file:///android_asset/lishi.html");
                } else if (url.indexOf("Currency") > 0) {
                    webview.loadUrl("file:///android_asset/yingbi.html");
                } else if (url.indexOf("qihou") > 0) {
                    webview.loadUrl("file:///android_asset/qihou.html");
                } else if (url.indexOf("rebenren") > 0) {
                    webview.loadUrl("file:///android_asset/rebenren.html");
                } else if (url.indexOf("diet") > 0) {
                    webview.loadUrl("file:///android_asset/diet.html");
                } else if (url.indexOf("hospital") <= 0 && url.indexOf("nearby_police") <= 0) {
                    HowToWebActivity.this.webview.loadUrl(url);
                }

                // Returning true keeps WebView from loading the URL itself, so a hospital or
                // nearby_police link leads nowhere.
                return true;
            }

        });

        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                    webview.goBack();
                    return true;
                }
                return false;
            }
        });
        // main must run first, because fillData reads the webUrl and title it sets.
        main();
        fillData();

        gpsLocationUtil = new GpsLocationUtil(getApplicationContext());
        gpsLocationUtil.setOnGpsListener(new GpsLocationUtil.GpsListener() {

            @Override
            public void onLocationChanged(Location location) {
                // Stopping on the first callback keeps just one fix.
                gpsLocationUtil.stopGps();
                if (location != null) {
                    positionLat = String.valueOf(location.getLatitude());
                    positionLon = String.valueOf(location.getLongitude());
                }

            }
        });
        gpsLocationUtil.startGPS();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy stops GPS again in case no fix ever arrived.
        if (gpsLocationUtil != null) {
            gpsLocationUtil.stopGps();
        }
    }

    protected void main() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // The keys "upload" and "titel" must match launchActivity. Without extras, an empty
            // URL is loaded.
            webUrl = b.getString("upload");
            title = b.getString("titel");
        }

    }

    protected void fillData() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_share_header_reback_title);
        tvTitle.setText(title);
        webview.loadUrl(webUrl);
    }

    public static void launchActivity(Context context, String url, String title) {
        Intent it = new Intent(context, HowToWebActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = new Bundle();
        b.putString("upload", url);
        b.putString("titel", title);
        it.putExtras(b);
        context.startActivity(it);
    }

}
