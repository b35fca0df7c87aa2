/*
 * Shows a fixed list of seven diplomatic missions, each with its phone, address, a website link
 * and a map link. onCreate calls main and then fillData. main fills dataList with one string map
 * per mission, keyed by the constants below. fillData inflates one item view per map into the
 * container layout, in list order. Tapping a website opens it with ACTION_VIEW; tapping the map
 * link passes the mission's title and coordinates to EmbassyMapActivity.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HowToEmbassyActivity extends BaseActivity {
	private LinearLayout layout;
	private TitleView titleView;

	/**
	 * main fills this list and fillData reads it; the list is never cleared, so each extra call to
	 * main would append the same seven entries again.
	 */
	private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	/**
	 * Every map in dataList uses these keys; coordinates are stored as decimal-degree strings.
	 */
	private static final String TITLE = "title";
	private static final String MAP_LAT = "map_lat";
	private static final String MAP_LON = "map_lon";
	private static final String PHONE = "phone";
	private static final String ADDRESS = "address";
	private static final String WEB_URL = "web_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.how_to_embassy_activity);

		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitle("大使馆");
		titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {

			@Override
			public void onBack() {

				finish();
			}
		});

		layout = (LinearLayout) findViewById(R.id.layout_howto_empassy);

		// fillData iterates whatever dataList holds at that moment, so calling it before main
		// would show an empty list.
		main();

		fillData();
	}

	protected void main() {
		// Each entry is its own HashMap, so the listeners created in fillData each keep the values
		// of their own mission.
		Map<String, String> embassy1 = new HashMap<String, String>();
		embassy1.put(TITLE, "大使馆");
		embassy1.put(MAP_LAT, "35.6530611");
		embassy1.put(MAP_LON, "139.73055");
		embassy1.put(PHONE, "03-3403-3380");
		embassy1.put(ADDRESS, "东京都港区元麻布３丁目４－３３");
		embassy1.put(WEB_URL, "http://www.china-embassy.or.jp/chn/");
		dataList.add(embassy1);

		Map<String, String> embassy2 = new HashMap<String, String>();
		embassy2.put(TITLE, "驻新泻总领馆");
		embassy2.put(MAP_LAT, "37.9222444");
		embassy2.put(MAP_LON, "139.0399639");
		// Phone values mix local and international formats; they are only displayed, and no code
		// here dials them.
		embassy2.put(PHONE, "+81 025-228-8888(总机)");
		embassy2.put(ADDRESS, "新泻县新泻市中央区西大畑町5220-18");
		embassy2.put(WEB_URL, "http://niigata.china-consulate.org/chn/");
		dataList.add(embassy2);

		Map<String, String> embassy3 = new HashMap<String, String>();
		embassy3.put(TITLE, "驻长崎总领馆");
		embassy3.put(MAP_LAT, "32.7744944");
		embassy3.put(MAP_LON, "129.8693972");
		embassy3.put(PHONE, "+81 095-849-3311");
		embassy3.put(ADDRESS, "長崎県長崎市橋口町10-35");
		embassy3.put(WEB_URL, "http://nagasaki.china-consulate.org/chn/");
		dataList.add(embassy3);

		Map<String, String> embassy4 = new HashMap<String, String>();
		embassy4.put(TITLE, "驻名古屋总领馆");
		embassy4.put(MAP_LAT, "35.1698306");
		embassy4.put(MAP_LON, "136.9189222");
		embassy4.put(PHONE, "+81 052-932-1098");
		embassy4.put(ADDRESS, "愛知県名古屋市東区東桜２丁目８－３７");
		embassy4.put(WEB_URL, "http://nagoya.china-consulate.org/chn/");
		dataList.add(embassy4);

		Map<String, String> embassy5 = new HashMap<String, String>();
		embassy5.put(TITLE, "驻大阪总领馆");
		embassy5.put(MAP_LAT, "34.6795417");
		embassy5.put(MAP_LON, "135.4900889");
		embassy5.put(PHONE, "+81 06-6445-9481");
		embassy5.put(ADDRESS, "大阪府大阪市西区靱本町３丁目９－２");
		embassy5.put(WEB_URL, "http://osaka.china-consulate.org/chn/");
		dataList.add(embassy5);

		Map<String, String> embassy6 = new HashMap<String, String>();
		embassy6.put(TITLE, "驻福冈总领馆");
		embassy6.put(MAP_LAT, "33.5873806");
		embassy6.put(MAP_LON, "130.3633611");
		embassy6.put(PHONE, "+81 092-713-1121");
		embassy6.put(ADDRESS, "福岡県福岡市中央区地行浜１丁目３－３");
		embassy6.put(WEB_URL, "http://www.chn-consulate-fukuoka.or.jp/chn/");
		dataList.add(embassy6);

		Map<String, String> embassy7 = new HashMap<String, String>();
		embassy7.put(TITLE, "驻札幌总领馆");
		embassy7.put(MAP_LAT, "43.0368889");
		embassy7.put(MAP_LON, "141.3280139");
		embassy7.put(PHONE, "+81 011-563-8991");
		embassy7.put(ADDRESS, "北海道札幌市中央区南１３条西２３丁目５－１");
		embassy7.put(WEB_URL, "http://sapporo.china-consulate.org/chn/");
		dataList.add(embassy7);
	}

	@SuppressLint("InflateParams")
	protected void fillData() {

		for (int i = 0; i < dataList.size(); i++) {

			// With a null parent, the item root's layout attributes are not applied; addView later
			// gives it the LinearLayout's default layout params, and the lint warning is
			// suppressed above.
			View v = LayoutInflater.from(this).inflate(
					R.layout.how_to_embassy_item, null);

			// Declared final so that both click listeners below capture this iteration's entry.
			final Map<String, String> map = dataList.get(i);

			TextView tv_title = (TextView) v
					.findViewById(R.id.tv_howto_embassy_name);
			tv_title.setText(map.get(TITLE));

			TextView tv_phone = (TextView) v
					.findViewById(R.id.tv_howto_embassy_phone);
			tv_phone.setText("电话：" + map.get(PHONE));

			TextView tv_address = (TextView) v
					.findViewById(R.id.tv_howto_embassy_address);
			tv_address.setText("地址：" + map.get(ADDRESS));

			TextView tv_web_url = (TextView) v
					.findViewById(R.id.tv_howto_embassy_web);
			// setFlags replaces every paint flag with underline alone, which is why antialiasing
			// is switched back on next.
			tv_web_url.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// 加上此行是为了抗锯齿(此行可不加)
			tv_web_url.getPaint().setAntiAlias(true);
			tv_web_url.setText(map.get(WEB_URL));
			tv_web_url.setTextColor(Color.BLUE);
			tv_web_url.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Any failure, such as no app that can handle ACTION_VIEW for the URL, is
					// caught and logged, so the tap then does nothing.
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(map.get(WEB_URL));
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			TextView tv_howto_embassy_map = (TextView) v
					.findViewById(R.id.tv_howto_embassy_map);
			tv_howto_embassy_map.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			// 加上此行是为了抗锯齿(此行可不加)
			tv_howto_embassy_map.getPaint().setAntiAlias(true);

			tv_howto_embassy_map.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Latitude and longitude are passed as the raw strings stored in main, without
					// parsing.
					EmbassyMapActivity.lancherActivity(HowToEmbassyActivity.this, map.get(TITLE),
							map.get(MAP_LAT),map.get(MAP_LON));
				}
			});

			// Items are appended in dataList order, so the screen shows the missions in the order
			// main added them.
			layout.addView(v);
		}
	}

	public static void launchActivity(Context c) {
		Intent intent = new Intent(c, HowToEmbassyActivity.class);
		// If this activity is already in the task, CLEAR_TOP finishes the activities above it
		// instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);
	}
}
