/*
 * Builds a screen of medical help with four actions: a title-bar action that opens a
 * nearby-hospital map, an underlined link that opens a fixed web page in WebViewActivity, and two
 * buttons that pass fixed numbers to the phone dialer. onCreate wires every listener. Before
 * opening the map, the map action checks whether a location is usable; if none is, it shows a
 * dialog that sends the user to the system location settings. onDestroy stops the GPS helper only
 * when one is set.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.map.NearByMapActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.utils.DeviceUtil;
import com.lorlalio.EYShangHai.utils.GpsLocationUtil;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.widget.TitleView;
import com.bratetor.sdklibrary.utils.JapanBoundingBoxs;

import net.datacom.zenrin.nw.android2.app.place.Place;
import net.datacom.zenrin.nw.android2.util.TokyoLocation;

public class HospitalActivity extends BaseActivity {
	private TitleView titleView;
	private TextView nearByTV = null;
	private TextView hospitalBtn = null;
	private GpsLocationUtil gpsLocationUtil = null;
	private String positionLat = "";
	private String positionLon = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hospital_activity);

		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitle("医院");
		// The back button in the title bar only finishes this activity, returning to whatever
		// started it.
		titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {


			@Override
			public void onBack() {

				finish();
			}
		});
		// The title bar's function view is turned into the nearby-hospitals action by setting its
		// visibility, colour, text and click listener here.
		nearByTV = titleView.getFunctionView();
		nearByTV.setVisibility(View.VISIBLE);
		nearByTV.setTextColor(ResourceUtil.getColors(R.color.common_blue_color));
		nearByTV.setText("附近的医院");
		nearByTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 最后位置在日本境内或 GPS 已打开时进入附近地图，否则提示打开定位服务
				TokyoLocation mGps = Place.self().getLast();
				// mGps is null-checked first because Place may have no last fix yet, so isWithin
				// is never called with null.
				if((mGps != null && JapanBoundingBoxs.getInstance().isWithin(mGps)) || DeviceUtil.isOpenGPS()) {
					NearByMapActivity.lancherActivity(HospitalActivity.this,0);
				} else {
					new AlertDialog(HospitalActivity.this)
							.builder()
							.setTitle("打开\"定位服务\"\n允许\"Yi游日本\"获取您的位置")
							.setMsg("信息位置不包含用户特定信息")
							.setPositiveButton("设置",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent();
											intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											// The flag is set before the first attempt, so the
											// fallback below reuses it on the same intent.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											try {
												startActivity(intent);
											} catch (ActivityNotFoundException ex) {
												intent.setAction(Settings.ACTION_SETTINGS);
												try {
													startActivity(intent);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		});


		hospitalBtn = (TextView) findViewById(R.id.hospitalBtn);
		// setFlags replaces every paint flag with underline alone, which is why antialiasing is
		// switched back on in the next statement.
		hospitalBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 加上此行是为了抗锯齿(此行可不加)
		hospitalBtn.getPaint().setAntiAlias(true);


		hospitalBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://www.umin.ac.jp/meibo/foreign_lang.html";
				WebViewActivity.launchActivity(HospitalActivity.this, url, 0,
						"医院");
			}
		});

		hospitalBtn
				.setTextColor(ResourceUtil.getColors(R.color.common_blue_color));

		findViewById(R.id.telBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + "03-5285-8088");
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call, so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		// Works the same as telBtn, with a second fixed number.
		findViewById(R.id.telBtn0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + "03-5285-8181");
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}




	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates from the GPS helper when one exists, before the activity goes
		// away.
		if (gpsLocationUtil != null){
			gpsLocationUtil.stopGps();
		}

	}

	/**
	 * Starts this screen with a plain explicit intent and no flags; callers pass an Activity,
	 * since the intent carries no FLAG_ACTIVITY_NEW_TASK.
	 */
	public static void launchActivity(Context c) {
		Intent intent = new Intent();
		intent.setClass(c, HospitalActivity.class);
		c.startActivity(intent);
	}

}
