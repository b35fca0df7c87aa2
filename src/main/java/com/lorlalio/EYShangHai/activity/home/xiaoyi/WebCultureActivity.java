/*
 * Shows five tab labels above a ViewPager holding five fragments, where a label's position in
 * onClick equals its page index in the fragment list. Tapping a label selects that page through
 * the pager. Page changes, whether from a tap or a swipe, come back through onPageSelected, which
 * colours the selected label red and the other four dark gray. onCreate must run initView before
 * initData, because initData sets the adapter on the pager that initView looks up.
 */
package com.lorlalio.EYShangHai.activity.home.xiaoyi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.fragment.CurrencyFragment;
import com.lorlalio.EYShangHai.fragment.DietFragment;
import com.lorlalio.EYShangHai.fragment.HistoryFragment;
import com.lorlalio.EYShangHai.fragment.HumanityFragment;
import com.lorlalio.EYShangHai.fragment.WeatherFragment;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.util.ArrayList;

public class WebCultureActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Tab labels. onClick maps bt_his, bt_wea, bt_hum, bt_die and bt_cur to pages 0 to 4, and
	 * onPageSelected colours them by the same indices.
	 */
	private TextView bt_his, bt_wea, bt_hum, bt_die, bt_cur;
	private ViewPager vp;
	/**
	 * Fragments in page order. An index here must match the label index used in onClick and
	 * onPageSelected.
	 */
	private ArrayList<Fragment> list = new ArrayList<>();
	private TitleView titleView;

	/**
	 * Only moves the pager; recolouring happens afterwards in onPageSelected. Clicks from any
	 * other view id fall through the switch and change nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_his:
			vp.setCurrentItem(0);
			break;
		case R.id.bt_wea:
			vp.setCurrentItem(1);
			break;
		case R.id.bt_hum:
			vp.setCurrentItem(2);
			break;
		case R.id.bt_die:
			vp.setCurrentItem(3);
			break;
		case R.id.bt_cur:
			vp.setCurrentItem(4);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webculture);
		initView();
		initData();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitle("风俗文化");
		// The title bar's back action closes this screen.
		titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {
			@Override
			public void onBack() {
				finish();
			}
		});

		bt_his = (TextView) findViewById(R.id.bt_his);
		// The first label starts red so it matches page 0, which is shown before any page change
		// is reported.
		bt_his.setTextColor(ResourceUtil.getColors(R.color.common_red_color));
		bt_his.setOnClickListener(this);

		bt_wea = (TextView) findViewById(R.id.bt_wea);
		bt_wea.setOnClickListener(this);

		bt_hum = (TextView) findViewById(R.id.bt_hum);
		bt_hum.setOnClickListener(this);

		bt_die = (TextView) findViewById(R.id.bt_die);
		bt_die.setOnClickListener(this);

		bt_cur = (TextView) findViewById(R.id.bt_cur);
		bt_cur.setOnClickListener(this);

		vp = (ViewPager) findViewById(R.id.pager);
		// Registering this activity lets swipes and label taps share the single recolouring path
		// in onPageSelected.
		vp.setOnPageChangeListener(this);

	}

	/**
	 * Builds the pages in label order: history, weather, humanity, diet and currency at 0 to 4.
	 */
	private void initData() {
		Fragment f0 = new HistoryFragment();
		Fragment f1 = new WeatherFragment();
		Fragment f2 = new HumanityFragment();
		Fragment f3 = new DietFragment();
		Fragment f4 = new CurrencyFragment();
		list.add(f0);
		list.add(f1);
		list.add(f2);
		list.add(f3);
		list.add(f4);
		// The adapter keeps a reference to this same list, so its page count is the list's size of
		// five.
		vp.setAdapter(new MyAdapter(getSupportFragmentManager(), list));
		vp.setCurrentItem(0);
	}

	/**
	 * Starts the screen from any Context without extras.
	 */
	public static void launchActivity(Context c) {
		Intent mIntent = new Intent(c, WebCultureActivity.class);
		c.startActivity(mIntent);
	}

	// -----vp----
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Serves the fragments by position from the list it was given; getCount follows the list size.
	 */
	class MyAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> list;

		public MyAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int arg0) {

			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	/**
	 * Exactly one label is red after each selection; for example, arg0 = 3 makes bt_die red and
	 * the other four dark gray. A position outside 0 to 4 leaves all colours unchanged.
	 */
	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			bt_his.setTextColor(ResourceUtil.getColors(R.color.common_red_color));
			bt_wea.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_hum.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_die.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_cur.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			break;
		case 1:
			bt_his.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_wea.setTextColor(ResourceUtil.getColors(R.color.common_red_color));
			bt_hum.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_die.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_cur.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			break;
		case 2:
			bt_his.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_wea.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_hum.setTextColor(ResourceUtil.getColors(R.color.common_red_color));
			bt_die.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_cur.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			break;
		case 3:
			bt_his.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_wea.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_hum.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_die.setTextColor(ResourceUtil.getColors(R.color.common_red_color));
			bt_cur.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			break;
		case 4:
			bt_his.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_wea.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_hum.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_die.setTextColor(ResourceUtil
					.getColors(android.R.color.darker_gray));
			bt_cur.setTextColor(ResourceUtil.getColors(R.color.common_red_color));
			break;
		}
	}
}
