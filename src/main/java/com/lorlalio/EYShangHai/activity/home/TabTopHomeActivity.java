/*
 * Home screen that hosts four tab fragments in a NoScrollViewPager driven by a
 * PagerSlidingTabStrip and shows the stored area's city name. On each resume it may prompt for an
 * app update and refresh cached reference data in a chain of two requests. requestExchange runs
 * only when the date saved under get_exchange_date differs from today; it stores each exchange
 * entry in AppCache and then calls requestKefuData, which stores KEFU_DATA and finally saves
 * today's date. REQUEST_TYPE records which step is in flight, so the shared error dialog retries
 * that step.
 */
package com.lorlalio.EYShangHai.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.cb.bean.Kefu;
import com.cb.bean.ResponseArray;
import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.category.CategoryFragment2;
import com.lorlalio.EYShangHai.activity.personal.APKDownloadService;
import com.lorlalio.EYShangHai.activity.personal.PersonalMainFragment;
import com.lorlalio.EYShangHai.activity.recommend.FragmentRecommend;
import com.lorlalio.EYShangHai.activity.trip.TripFragment;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.AreaBean;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.DensityUtil;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.Store;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.view.AlertDialog;
import com.lorlalio.EYShangHai.view.NoScrollViewPager;
import com.lorlalio.EYShangHai.view.PagerSlidingTabStrip;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabTopHomeActivity extends BaseHomeActivity{

	/**
	 * Tab labels from tabTitles(); their count fixes the size of fragmentArray and so the number
	 * of pages.
	 */
	private String[] TITLES = null;
	
	private TextView gps_city;
	
	/**
	 * Lazily filled by TabAdapter.getItem, one slot per tab index, so each page fragment is
	 * created once and then reused.
	 */
	private Fragment[] fragmentArray = null;
	
	private TabAdapter adapter = null;
	
	private PagerSlidingTabStrip tabs = null;
	
	private NoScrollViewPager pager = null;
	
	private LinearLayout layout_gps = null;
	
	private AreaBean area = null;
	
	private int tabPosition = 0;
	
	/**
	 * 0 while the exchange step runs and 1 during the customer-service step; errorDiolog's confirm
	 * button reads it to pick which request to retry.
	 */
	private int REQUEST_TYPE = 0;
	
	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initToolbar(BaseActivity.StatusBarStyle.NORMAL,false);
		//初始化权限
		initPermission();
		area = Store.getBelongArea();
		TITLES = tabTitles();
		fragmentArray = new Fragment[TITLES.length];
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setTextColor(ResourceUtil.getColors(R.color.black));
		tabs.setTextSize(DensityUtil.dip2px(this, 15));
		tabs.setTypeface(null,0);
		layout_gps = (LinearLayout) findViewById(R.id.layout_gps);
		gps_city = (TextView) findViewById(R.id.gps_city);
		pager = (NoScrollViewPager) findViewById(R.id.pager);
		adapter = new TabAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		tabs.setViewPager(pager);
		// With four pages, a limit of 3 keeps every tab's fragment alive from any position, so
		// switching tabs does not rebuild them.
		pager.setOffscreenPageLimit(3);
		setNoScroll(0);
		gps_city.setText(area.getCityName());
	}
	
	@Override
	protected void onResume() {
		AreaBean area = Store.getBelongArea();
		gps_city.setText(area.getCityName());
		// All three update keys are removed after one read, so the dialog appears at most once per
		// stored notice; it is skipped when the URL is empty.
		if(AppCache.getBoolean("hase_new_version", false)){
			String url = AppCache.getString("new_version_url");
			String msg = AppCache.getString("new_version_msg");
			if(!isEmptyString(url)){
				showUpdateAPKDialog(url,msg);
			}
			AppCache.removeString("hase_new_version");
			AppCache.removeString("new_version_url");
			AppCache.removeString("new_version_msg");
		}
		// Called on every resume, but it reaches the network only on the first resume of a new day
		// or after an earlier run failed, because the date is saved only when both steps succeed.
		requestExchange();
		super.onResume();
	}

	public NoScrollViewPager getPager(){
		return pager;
	}
	
	private void initPermission() {
		// Only the location permission is checked; when it is missing on API 23 or later, all four
		// permissions are requested together under request code 100, which
		// onRequestPermissionsResult matches.
		if ((ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT >= 23) {// 版本判断
				ActivityCompat.requestPermissions(this, new String[] {
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);
			}
		}
	}

	// 动态获取后的回调
	@Override
	@SuppressLint("Override")
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 100:
			if (grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				return;
			} else {
				return;
			}
			
		default:
			break;
		}
	}
	
	private void setNoScroll(int index){
		if(index == 2){
			pager.setNoScroll(false);
		}else{
			pager.setNoScroll(false);
		}
	}
	
	protected class TabAdapter extends FragmentPagerAdapter{
		public TabAdapter(FragmentManager fm) {
			super(fm);
		}
		public CharSequence getPageTitle(int position){
			return TITLES[position];
		}
		@Override
		public Fragment getItem(int position) {
			// The first request for a position builds its page; later calls return the cached
			// instance.
			if(fragmentArray[position] == null){
				fragmentArray[position] = createFragmentPage(position);
			}
			return fragmentArray[position];
		}
		@Override
		public int getCount() {
			return fragmentArray.length;
		}
	}
	
	protected String[] tabTitles(){
		return new String[]{"推荐","侬好上海","行程助手","我的"};
	}
	
	protected Fragment createFragmentPage(int position){
		// Index 3 gives the personal page, 2 the trip page, 1 the category page, and 0 or any
		// other index the recommend page.
		Fragment page =  position == 3 ? new PersonalMainFragment() : position == 2 ? new TripFragment() : position == 1 ? new CategoryFragment2() : new FragmentRecommend();
		return page;
	}
	
	/**
	 * 展示版本更新信息dialog
	 * @param updateUrl
	 * @param comment
	 */
	private void showUpdateAPKDialog(final String updateUrl,String comment) {
		// Avoids showing a dialog on an activity that is already closing.
		if(!this.isFinishing()){
			new AlertDialog(this).builder()
			.setTitle("版本更新").setMsg(comment).setCancelable(false)
			.setPositiveButton("立即更新", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					download(updateUrl);
				}
			}).setNegativeButton("以后再说", null).show();
		}
	}

	private void download(String dl) {
		showToastMsg("开始下载。。。");
		// On API 9 and later the APK is fetched by APKDownloadService, with the URL passed as the
		// url extra; older versions hand the URL to any app that can view it.
		if (android.os.Build.VERSION.SDK_INT >= 9) {
			Intent service = new Intent(this, APKDownloadService.class);
			service.putExtra("url", dl);
			this.startService(service);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dl));
			this.startActivity(intent);
		}
	}
	
	/**
	 * 启动页面
	 * @param context
	 */
	public static void lancherActivirt(Context context){
		IntentUtil.intent(context, TabTopHomeActivity.class);
	}
	
	private void requestExchange(){
		REQUEST_TYPE = 0;
		String last = AppCache.getString("get_exchange_date", "");
		// Compared with the last saved day string; equal values mean both requests already
		// succeeded today, so nothing is fetched.
		String date = DateUtils.getDate(new Date());
		if(!date.equals(last)){
			if(!isNetworkOk(true)){
				// When offline this shows the retry dialog; because REQUEST_TYPE is 0, confirming
				// calls requestExchange again.
				errorDiolog("您的网络不给力呀");
			}else{
				showProgressDialog(false);
				HttpLoader.get("http://203.0.113.1/api/ggapp/comm/getExchange", null, RBResponse.class, MainUrl.CODE_GET_EXCHANGE, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
			        @Override
			        public void onGetResponseSuccess(int requestCode, RBResponse response) {
			        	//请求成功
			        	hideProgressDialog();
			        	try {
				        	if(response.getCode() == 200){
								// optJSONArray gives null when data is missing; the resulting
								// exception on length() is caught below and shown as a retry
								// dialog.
								JSONArray jsonArray = new JSONObject(response.getResponse()).optJSONArray("data");
			        			for (int i = 0; i < jsonArray.length(); i++) {
			        				// Each element is stored as its raw JSON text under the value
			        				// of its own currencyType1 field, so an element whose
			        				// currencyType1 is X is read back from AppCache under key X.
			        				AppCache.putString(jsonArray.optJSONObject(i).optString("currencyType1"), jsonArray.optString(i));
			        			}
				        		// Starts the second step only after every exchange entry is
				        		// cached.
				        		requestKefuData();
				        	}else{
				        		errorDiolog("请重试");
				        	}
			        	} catch (Exception e) {
							e.printStackTrace();
							errorDiolog("请重试");
						}
			        }

					@Override
			        public void onGetResponseError(int requestCode, VolleyError error) {
			        	hideProgressDialog();
			        	errorDiolog("请重试");
			        }
			    });
			}
		}
	}
	
	public void errorDiolog(String msg){
		if(!this.isFinishing()){
			new AlertDialog(this).builder().setMsg(msg).setCancelable(false)
			.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retries whichever step last failed: the exchange fetch for 0, the
					// customer-service data for 1.
					if(REQUEST_TYPE == 0){
						requestExchange();
					}else{
						requestKefuData();
					}
				}
			}).setNegativeButton("取消", null).show();
		}
	}
	
	private void requestKefuData(){
		// Set before the call, so a failure here retries only this step and not the exchange
		// fetch.
		REQUEST_TYPE = 1;
		showProgressDialog(false);
		HttpLoader.get("http://203.0.113.1/api/ggapp/comm/kvContents", null, Kefu.class, MainUrl.CODE_GET_KEFU_DATA, new HttpLoader.ResponseListener() {
	        @Override
	        public void onGetResponseSuccess(int requestCode, RBResponse response) {
	        	//请求成功
	        	hideProgressDialog();
	        	if(response.getCode() == 200){
	        		// The response is read as a ResponseArray of Kefu, and its data list is cached
	        		// as the string from toString().
	        		AppCache.putString("KEFU_DATA", ((ResponseArray<Kefu>)response).getData().toString());
	        		REQUEST_TYPE = 0;
					// Saving today's date last makes requestExchange skip both requests until the
					// day changes.
					AppCache.putString("get_exchange_date", DateUtils.getDate(new Date()));
	        	}else{
	        		errorDiolog("请重试");
	        	}
	        }

			@Override
	        public void onGetResponseError(int requestCode, VolleyError error) {
	        	hideProgressDialog();
	        	errorDiolog("请重试");
	        }
	    });
	}
}
