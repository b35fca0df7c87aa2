/*
 * Shows one web page whose URL and title arrive as intent extras set by launchActivity. The
 * WebView runs JavaScript, keeps navigation inside itself and blocks mixed content on API 21 and
 * later. Both the back key and the title bar's back button step back through the page history
 * first. They close the activity only when there is nothing to go back to.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.widget.TitleView;

public class WebViewActivity extends BaseActivity {

	
	
	public final static int NEWS_WEB = 0;
	public final static int NATIVE_WEB = 1;
	public final static int STRATEGY_WEB = 2;
	private WebView webview;
	private String webUrl;
	private int webType;
	private TitleView titleView = null;
	
	protected String webViewTitle;
	protected String webViewUrl;
	protected boolean isShowShare;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String messageStr = msg.obj.toString();
				showToastMsg(messageStr);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_web_activity);
		// Defaults to NEWS_WEB when the caller passed no webType.
		webType = getIntent().getIntExtra("webType", NEWS_WEB);
		webUrl = getIntent().getStringExtra("webUrl");
		if (webType == NEWS_WEB) {
		}

		webview = (WebView) findViewById(R.id.wv_news_detail);
		WebSettings settings = webview.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		// Consumes a back key-down only when the page has history; returning false otherwise lets
		// the activity handle the key.
		webview.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& webview.canGoBack()) {
						webview.goBack();
						return true;
					}
				}
				return false;
			}
		});
		titleView = (TitleView) findViewById(R.id.titleView);
		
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
		titleView.setTitle(getIntent().getStringExtra("title"));
		
		// MIXED_CONTENT_NEVER_ALLOW stops an HTTPS page from loading HTTP resources; the setting
		// does not exist before API 21.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		webview.setWebChromeClient(new WebChromeClient() {

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		webview.loadUrl(webUrl);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Fallback when the WebView did not consume the key: go back in page history, otherwise
		// let super handle the key, which normally closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * 静态方法打开页面
	 * @param context
	 * @param webUrl
	 * @param webType
	 * @param title
	 */
	public static void launchActivity(Context context, String webUrl, int webType, String title){
		Intent intent = new Intent(context, WebViewActivity.class);
		// Reuses an existing instance in the task by clearing the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("webUrl", webUrl);
		intent.putExtra("webType", webType);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
}
