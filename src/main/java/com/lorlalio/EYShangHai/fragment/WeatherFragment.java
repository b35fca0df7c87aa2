/*
 * Fragment that uses a WebView as its whole view to show an HTML page from the app's assets.
 */
package com.lorlalio.EYShangHai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 风俗文化：气候
 */
public class WeatherFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created anew in each onCreateView, so the asset page reloads whenever the view is
		// rebuilt.
		WebView webView = new WebView(getActivity());
		webView.loadUrl("file:///android_asset/qihou.html");
		return webView;
	}
}
