/*
 * Activity that shows one web page under a titled white toolbar. luanchActivity packs the title
 * and url into a Bundle and starts it. onCreate reads both back, sets the title, ties the back key
 * to the page history and loads the url.
 */
package com.lorlalio.EYShangHai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.IntentUtil;

public class NormalWebViewActivity extends BaseActivity {

    /**
     * Protected, so subclasses can reach the WebView.
     */
    protected WebView web_view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initToolbar(StatusBarStyle.NORMAL, true, R.drawable.icon_title_back);
        findViewById(R.id.back).setVisibility(View.GONE);
        toolbar_title.setTextColor(ResourceUtil.getColors(R.color.black));
        toolbar.setBackgroundColor(ResourceUtil.getColors(R.color.white));

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The "title" and "url" keys read here match the ones luanchActivity writes.
        setToolBarTitle(bundle.getString("title"));
        web_view = (WebView) findViewById(R.id.web_view);
        web_view.setOnKeyListener(new View.OnKeyListener() {// webview可以后退
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean b=false;
                // Only a key-down with page history is consumed; otherwise false lets the activity
                // handle back and close the page.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && web_view.canGoBack()) {
                    // 返回键退回
                    web_view.goBack();
                    b = true;
                }
                return b;
            }
        });
        // Loaded last, once the key listener is in place.
        web_view.loadUrl(bundle.getString("url"));
    }

    public static void luanchActivity(Context mContext, String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        IntentUtil.intent(mContext, NormalWebViewActivity.class, bundle);
    }

}
