/*
 * Menu screen of helper tiles: twelve views are wired to onClick, but only five ids act and the
 * rest fall through to default. Three tiles call requestWebUrl with a title and theme number; it
 * asks the server for a page URL and opens it in NormalWebViewActivity. One tile opens
 * GovernmentNoticeActivity, and one calls requestResortsData, which collects external URLs and
 * passes them to TravelTripActivity. Each network action shows the progress dialog first, and its
 * callbacks hide it.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.activity.helloshanghai.convenientxiaoyi.GovernmentNoticeActivity;
import com.lorlalio.EYShangHai.activity.helloshanghai.convenientxiaoyi.TravelTripActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.Travetrip;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HowToMainActivity1 extends BaseActivity implements View.OnClickListener {

	private TitleView titleView;
	/**
	 * Buffer of externalUrl values, cleared and refilled on every resort response before being
	 * handed to TravelTripActivity.
	 */
	private ArrayList<String> list= new ArrayList<String>();
	private ArrayList<Travetrip.External> list1= new ArrayList<Travetrip.External>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.how_two_main_activity2);
		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitle("便利小易");
		titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {

			@Override
			public void onBack() {
				finish();

			}
		});

		findViewById(R.id.tv_how_to_metro).setOnClickListener(this);
		findViewById(R.id.tv_how_to_taxi).setOnClickListener(this);
		findViewById(R.id.tv_how_to_bus).setOnClickListener(this);
		findViewById(R.id.tv_how_to_change_money).setOnClickListener(this);
		findViewById(R.id.tv_how_to_weather).setOnClickListener(this);
		findViewById(R.id.tv_how_to_embassy).setOnClickListener(this);
		findViewById(R.id.tv_how_to_police).setOnClickListener(this);
		findViewById(R.id.tv_how_to_hospital).setOnClickListener(this);
		findViewById(R.id.tv_how_to_flight).setOnClickListener(this);
		findViewById(R.id.tv_how_to_atm).setOnClickListener(this);
		findViewById(R.id.tv_how_to_wc).setOnClickListener(this);
		findViewById(R.id.tv_how_to_store).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_how_to_change_money:
			// Every action first checks the network; when it reports no connection, nothing is
			// started.
			if (isNetworkOk(true)) {
				showProgressDialog();
				requestWebUrl("公共交通", 6);
			}
			break;
		case R.id.tv_how_to_police:
			if (isNetworkOk(true)) {
				Intent intent = new Intent(HowToMainActivity1.this, GovernmentNoticeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_how_to_hospital:
			if (isNetworkOk(true)) {
				showProgressDialog();
				// The hospital and ATM tiles both request theme 8 and differ only in the title
				// shown.
				requestWebUrl("出行参考", 8);
			}
			break;
		case R.id.tv_how_to_atm:
			if (isNetworkOk(true)) {
				showProgressDialog();
				requestWebUrl("图说上海", 8);
			}
			break;
		case R.id.tv_how_to_wc:
			if (isNetworkOk(true)) {	
				showProgressDialog();
				requestResortsData();
				
			}
			break;

		default:
			break;
		}
	}

	public static void launchActivity(Context c) {
		Intent intent = new Intent(c, HowToMainActivity1.class);
		// If an instance already sits in the task, the activities above it are closed and that
		// instance is reused rather than stacked again.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);
	}
	
	private void requestResortsData() {
		HashMap<String, String> params = new HashMap<String, String>();
		HttpLoader.get("http://203.0.113.1/api/ggapp/discovery/getResortsInfo", params, Travetrip.class,
				MainUrl.CODE_GET_REQUEST_TRAVELTRIP,
				false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(),
				new HttpLoader.ResponseListener() {
					@Override
					public void onGetResponseSuccess(int requestCode,
							RBResponse response) {
						// Any non-null response is treated as success and cast to Travetrip
						// without checking its code.
						if (response!= null) {
							Travetrip travetrip = (Travetrip) response;
							list.clear();
							// One URL per element of data, in server order.
							for (Travetrip.External external : travetrip.data) {
								list.add(external.externalUrl);
							}
							
							TravelTripActivity.launcherActivity(HowToMainActivity1.this,list);
						} else {

							showToastMsg("服务器异常，请稍候在试");

						}
						// Hidden after both branches, so the dialog never stays up after a reply.
						hideProgressDialog();
					}

					@Override
					public void onGetResponseError(int requestCode,
							VolleyError error) {
						showToastMsg("服务器异常，请稍候在试");
						hideProgressDialog();
					}
				});
	}
	
	private void requestWebUrl(final String title,int themeType){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getOneClass");
		// The theme number travels as a string query parameter next to command=getOneClass.
		map.put("themeType", themeType + "");
		HttpLoader.get("http://203.0.113.1/cgi/epaytripMain.php", map, RBResponse.class, 15031, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
	        @Override
	        public void onGetResponseSuccess(int requestCode, RBResponse response) {
	            try {
					// Other codes just close the progress dialog, with no message and no
					// navigation.
					if(response.getCode() == 200){
						// Expects datas.webFullUrl in the body; a missing key raises
						// JSONException, which shows the error toast.
						JSONObject datas = new JSONObject(response.getResponse()).getJSONObject("datas");
						NormalWebViewActivity.luanchActivity(HowToMainActivity1.this, title, datas.getString("webFullUrl"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToastMsg("服务器异常，请稍候再试");
				}
				hideProgressDialog();
	        }

	        @Override
	        public void onGetResponseError(int requestCode, VolleyError error) {
	        	showToastMsg("服务器异常，请稍候再试");
				hideProgressDialog();
	        }
	    });
	}
}
