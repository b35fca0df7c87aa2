/*
 * Shows the user's liked places and followed trips in two tabs, each a paged XListView with
 * pull-to-refresh and pull-to-load. The place list loads when the screen opens. The trip list
 * loads the first time its tab is shown while it holds no trips. Each request sends a start offset
 * and a page length; the offset is reset to zero on refresh. Each response handler either replaces
 * or appends rows and then turns pull-to-load on or off from the adapter count. Detail screens
 * return a result that updates or removes the matching row in onActivityResult.
 */
package com.lorlalio.EYShangHai.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.cb.utils.ResourceUtil;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.search.MapOfPoiActivity;
import com.lorlalio.EYShangHai.activity.trip.TripWebViewActivity;
import com.lorlalio.EYShangHai.activity.trip.adapter.TripHomeAdapterMyLoveTrip;
import com.lorlalio.EYShangHai.activity.trip.hlper.OnDeleteListener;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.bean.TripResponse;
import com.lorlalio.EYShangHai.bean.category.PoiWrapper;
import com.lorlalio.EYShangHai.bean.category.SmPoi;
import com.lorlalio.EYShangHai.utils.OnClickCallback;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.request.RequestStarsAndZan;
import com.lorlalio.EYShangHai.view.TabView;
import com.lorlalio.EYShangHai.view.XListView;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 喜欢界面
 *
 */
public class MyLoveActivity extends BaseActivity implements
		TabView.OnTabReselectedListener, TitleView.TitleViewListener {

	/**
	 * Tab 0 shows the place list and tab 1 the trip list; onTabReselected swaps their visibility.
	 */
	private TabView tabView;

	private XListView xListViewLikePoi;
	private XListView xListViewLikeTrip;

	private MyLikePoiAdapter mLikePoiAdapter;
	private TripHomeAdapterMyLoveTrip mLikeTripAdapter;

	/**
	 * The same list instance is given to the place adapter and passed back through updateView, so
	 * changes here are what the adapter shows.
	 */
	private List<PoiWrapper> pois = new ArrayList<>();
	/**
	 * Holds the codeType 1 places of the page being processed; they are removed from tempPoi
	 * before display and this list is then cleared.
	 */
	private List<PoiWrapper> zdcPois = new ArrayList<>();
	
	/**
	 * Backs the trip adapter; its size is the offset for the next trip page.
	 */
	private ArrayList<TripBean> likeTrips = new ArrayList<>();

	private int length = 10;//每次请求返回的数目
	// 喜欢分页开始查询的位置
	private int start = 0;
	/**
	 * Offset sent with the next place request, recomputed in requestMyLikePoi.
	 */
	private int startPoi = 0;
	
	/**
	 * Counts the codeType 1 places dropped from the display so far, so the next offset still
	 * covers rows the server returned but the list hid.
	 */
	private int zdcError = 0;
	
	//请求标记
	private boolean isNewRequestTrip = true;
	/**
	 * True makes the next place response replace the list (refresh); false makes it append (load
	 * more).
	 */
	private boolean isNewRequestPoi = true;
	private boolean isRetry = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout must be set before initView looks up views, and initView must run before
		// initData, which configures those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_love);
		initToolbar();
		setToolBarTitle("我的关注");
		initView();
		initData();
	}

	private void initData() {
		initXlistView();
		requestMyLikePoi();
	}

	private void initView() {
		tabView = (TabView) findViewById(R.id.tabs);
		xListViewLikePoi = (XListView) findViewById(R.id.listviewlike);
		xListViewLikeTrip = (XListView) findViewById(R.id.listviewtrip);
		xListViewLikePoi.setNullDataViewEnabled(true);
		xListViewLikeTrip.setNullDataViewEnabled(true);
		xListViewLikePoi.setMinusHeight(getResources().getDimensionPixelOffset(R.dimen._38dp));
		xListViewLikeTrip.setMinusHeight(getResources().getDimensionPixelOffset(R.dimen._38dp));
		tabView.setTabs(new String[] { "喜爱", "行程" });
		tabView.setTextColor(ResourceUtil.getColors(R.color.black));
		tabView.setOnTabReselectedListener(this);
	}

	/**
	 * 初始化列表
	 */
	private void initXlistView() {
		// Each adapter wraps the activity's own list, so rows removed or added here show after an
		// update call.
		mLikePoiAdapter = new MyLikePoiAdapter(this, pois);
		// After the adapter deletes a row, pull-to-load is turned off once the list is empty.
		mLikePoiAdapter.setOnDeleteListener(new OnDeleteListener() {
			@Override
			public void delete() {
				if (mLikePoiAdapter.getCount() > 0) {
					xListViewLikePoi.setPullLoadEnable(true);
				} else {
					xListViewLikePoi.setPullLoadEnable(false);
				}
			}
		});
		mLikeTripAdapter = new TripHomeAdapterMyLoveTrip(this, likeTrips);
		mLikeTripAdapter.setOnDeleteListener(new OnDeleteListener() {
			@Override
			public void delete() {
				if (mLikeTripAdapter.getCount() > 0) {
					xListViewLikeTrip.setPullLoadEnable(true);
				} else {
					xListViewLikeTrip.setPullLoadEnable(false);
				}
			}
		});
		
		xListViewLikePoi.setPullLoadEnable(true);
		xListViewLikePoi.setPullRefreshEnable(true);
		xListViewLikePoi.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// When offline, both header and footer indicators are stopped so they do not keep
				// spinning.
				if (!isNetworkOk(true)) {
					xListViewLikePoi.stopLoadMore();
					xListViewLikePoi.stopRefresh();
				} else {
					isNewRequestPoi = true;
					requestMyLikePoi();
				}
			}

			@Override
			public void onLoadMore() {
				if (!isNetworkOk(true)) {
					xListViewLikePoi.stopLoadMore();
					xListViewLikePoi.stopRefresh();
				} else {
					// Load-more appends, so the offset is built from the rows already loaded.
					isNewRequestPoi = false;
					requestMyLikePoi();
				}
			}
		});
		
		mLikePoiAdapter.setOnClickCallback(new OnClickCallback() {
			@Override
			public void onClick(int position) {
				// Only places whose delete flag equals the PoiDeleteFlgNo ordinal open on the map;
				// any other value shows a deleted-content toast.
				if(pois.get(position).getSmPoi().getDeleteFlg() == SmPoi.PoiDeleteFlg.PoiDeleteFlgNo.ordinal()){
					MapOfPoiActivity.launcherActivity(MyLoveActivity.this, pois.get(position), MapOfPoiActivity.COME_FROM_MY_LOVE, 0);
				}else{
					showToastMsg("内容已被删除");
				}
			}
		});
		xListViewLikePoi.setAdapter(mLikePoiAdapter);
		
		// The list is still empty at this point, so pull-to-load stays off until the first page
		// arrives.
		if(mLikePoiAdapter.getCount() > 0){
			xListViewLikePoi.setPullLoadEnable(true);
		}else{
			xListViewLikePoi.setPullLoadEnable(false);
		}

		xListViewLikeTrip.setPullLoadEnable(true);
		xListViewLikeTrip.setPullRefreshEnable(true);
		xListViewLikeTrip.setAdapter(mLikeTripAdapter);
		xListViewLikeTrip.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if (!isNetworkOk(true)) {
					xListViewLikeTrip.stopLoadMore();
					xListViewLikeTrip.stopRefresh();
				} else {
					isNewRequestTrip = true;
					requestMyLikeTrip();
				}
			}

			@Override
			public void onLoadMore() {
				if (!isNetworkOk(true)) {
					xListViewLikeTrip.stopLoadMore();
					xListViewLikeTrip.stopRefresh();
				} else {
					// The flag is not touched here: it is already false after the first non-empty
					// page, so this appends.
					requestMyLikeTrip();
				}
			}
		});
		mLikeTripAdapter.setOnClickCallback(new OnClickCallback() {
			@Override
			public void onClick(int position) {
				if (isNetworkOk(true)) {
					Bundle bundle = new Bundle();
					// The trip goes out under "tripBean", the same key read back for result code
					// 2000.
					bundle.putSerializable("tripBean", likeTrips.get(position));
					Intent intent = new Intent(MyLoveActivity.this, TripWebViewActivity.class);
					intent.putExtras(bundle);
					
					// The returned result is handled in onActivityResult, which switches on
					// resultCode, not on this request code.
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	/**
	 * 请求我关注的行程
	 */
	private void requestMyLikeTrip() {
		if (isNetworkOk(true)) {
			// Refresh starts at 0; load-more starts after the trips held, e.g. 20 trips loaded
			// gives start=20.
			if(isNewRequestTrip){
				start = 0;
			}else{
				start = likeTrips.size();
			}
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", getUserId_2());
			params.put("start", start + "");
			params.put("length", length + "");
			// The dialog is hidden in both the success and error callbacks.
			showProgressDialog(false);
			HttpLoader.get("http://203.0.113.10/api/ggapp/travel/me/getFavorite", params,
					TripResponse.class, 15781, false,
					HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(),
					new HttpLoader.ResponseListener() {

						@Override
						public void onGetResponseSuccess(int tag,
								RBResponse response) {
							hideProgressDialog();
							xListViewLikeTrip.stopLoadMore();
							xListViewLikeTrip.stopRefresh();
							TripResponse tripResponse = (TripResponse) response;
							// Rows are used only when the tag matches the one passed to get and
							// the code is 200; otherwise the server error is shown.
							if(tag == 15781 && tripResponse.getCode() == 200){
								List<TripBean> tripBeans = tripResponse.getData();
								if(tripBeans != null && !tripBeans.isEmpty()){
									// The old list is cleared only on the first non-empty page of
									// a refresh; the flag then goes false so later pages append.
									if(isNewRequestTrip){
										likeTrips.clear();
										isNewRequestTrip = false;
									}
									
									for (TripBean tripBean : tripBeans) {
										// Every trip from this favorites list is marked liked.
										tripBean.setIsLike(1);
									}
									likeTrips.addAll(tripBeans);
									mLikeTripAdapter.upDataView(likeTrips);
								}else{
									// An empty refresh empties the list and leaves the flag true;
									// an empty load-more only shows a toast.
									if(isNewRequestTrip){
										likeTrips.clear();
										mLikeTripAdapter.upDataView(likeTrips);
										showToastMsg("暂无关注的行程");
									}else{
										showToastMsg("暂无更多关注行程");
									}
								}
							}else{
								showToastMsg("请求失败:" + tripResponse.getError());
							}
							if(mLikeTripAdapter.getCount()>0){
								xListViewLikeTrip.setPullLoadEnable(true);
							}else{
								xListViewLikeTrip.setPullLoadEnable(false);
							}
						}

						@Override
						public void onGetResponseError(int tag, VolleyError error) {
							hideProgressDialog();
							xListViewLikeTrip.stopLoadMore();
							xListViewLikeTrip.stopRefresh();
						}
					});
		}
	}
	
	/**
	 * 请求我喜欢的喜爱
	 */
	private void requestMyLikePoi() {
		if(isNetworkOk(true)){
			isRetry = false;
			// tempPoi is reused, so it is cleared here to hold only this page.
			tempPoi.clear();
			// Load-more offset counts shown rows plus hidden ones, e.g. 8 shown and 2 dropped
			// gives start=10; a refresh then overrides it to 0 and resets the counter.
			startPoi = pois.size() + zdcError;
			if(isNewRequestPoi){
				startPoi = 0;
				zdcError = 0;
			}
			showProgressDialog(false);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", getUserId_2());
			params.put("start", startPoi + "");
			params.put("length", length + "");
			HttpLoader.get("http://203.0.113.10/api/ggapp/poi/me/getFavoritePoi", params, MyLikePoiResponse.class, 1231, false, 
					HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
				
				@Override
				public void onGetResponseSuccess(int tag, RBResponse response) {
					MyLikePoiResponse likePoiResponse = (MyLikePoiResponse) response;
					List<SmPoi> smPoiTemp = likePoiResponse.getDatas();
					// The page is processed only for a matching tag, code 200 and a non-empty
					// list; anything else takes the else branch.
					if(tag == 1231 && response.getCode() == 200 && smPoiTemp != null && !smPoiTemp.isEmpty()){
						for (int i = 0; i < smPoiTemp.size(); i++) {
							SmPoi smPoi = smPoiTemp.get(i);
							smPoi.isLike = 1;
							
							PoiWrapper poiWrapper = new PoiWrapper(smPoi);
							tempPoi.add(poiWrapper);
							
							// Places with codeType 1 are kept in the page buffer for now but
							// queued for removal in addDateAndUpdateView.
							if(poiWrapper.getSmPoi().codeType == 1){
								zdcPois.add(poiWrapper);
							}
						}
						//更新到界面(codeType为1的点在其中移除并计数)
						addDateAndUpdateView();
					}else {
						// Only a successful but empty refresh clears the list; error codes and
						// empty load-more just toast and stop the indicators.
						if(isNewRequestPoi && response.getCode() == 200){
							pois.clear();
							mLikePoiAdapter.updateView(pois);
							xListViewLikePoi.setPullLoadEnable(false);
						}
						hideProgressDialog();
						showToastMsg("暂无更多");
						xListViewLikePoi.stopLoadMore();
						xListViewLikePoi.stopRefresh();
					}
				}
				
				@Override
				public void onGetResponseError(int tag, VolleyError error) {
					hideProgressDialog();
					xListViewLikePoi.stopLoadMore();
					xListViewLikePoi.stopRefresh();
				}
			});
		}
	}
	/**
	 * Page buffer filled by the place success handler and consumed by addDateAndUpdateView.
	 */
	private List<PoiWrapper> tempPoi = new ArrayList<>();
	/**
	 * 数据更新到界面完成
	 */
	private void addDateAndUpdateView() {
		// A refresh clears old rows only now, so they stay visible until the new page has arrived.
		if(isNewRequestPoi){
			pois.clear();
		}
		//交集删除
		for (PoiWrapper poiWrapper : zdcPois) {
			// remove matches by equals; the counter rises once for each queued entry.
			tempPoi.remove(poiWrapper);
			zdcError++;
		}
		
		// Cleared so the next page does not try to remove these entries again.
		zdcPois.clear();
		
		hideProgressDialog();
		xListViewLikePoi.stopLoadMore();
		xListViewLikePoi.stopRefresh();
		pois.addAll(tempPoi);
		mLikePoiAdapter.updateView(pois);
		if(mLikePoiAdapter.getCount() > 0){
			xListViewLikePoi.setPullLoadEnable(true);
		}else{
			xListViewLikePoi.setPullLoadEnable(false);
		}
		// 请求条目的星星和赞
		RequestStarsAndZan.requestStarsAndZan(MyLoveActivity.this, pois, new RequestStarsAndZan.RequestStarsAndZanListener() {
			@Override
			public void onGetResponseSuccess() {
				mLikePoiAdapter.updateView(pois);
			}

			@Override
			public void onGetResponseErr() {

			}
		});
	}

	@Override
	public void onTabReselected(int position) {
		switch (position) {
		case 0:
			// 我喜欢的
			if(mLikePoiAdapter.getCount()>0){
				xListViewLikePoi.setPullLoadEnable(true);
			}else{
				xListViewLikePoi.setPullLoadEnable(false);
			}
			xListViewLikePoi.setVisibility(View.VISIBLE);
			xListViewLikeTrip.setVisibility(View.GONE);
			break;
		case 1:
			//关注的行程
			if(mLikeTripAdapter.getCount()>0){
				xListViewLikeTrip.setPullLoadEnable(true);
			}else{
				xListViewLikeTrip.setPullLoadEnable(false);
			}
			// Trips load lazily: only on switching to this tab while the list is empty, as a
			// refresh.
			if (likeTrips.isEmpty()) {
				isNewRequestTrip = true;
				requestMyLikeTrip();
			}
			xListViewLikeTrip.setVisibility(View.VISIBLE);
			xListViewLikePoi.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without extras are ignored.
		if (data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			switch (resultCode) {
			case 1000:
				// 点赞返回
				PoiWrapper poiWrapper = (PoiWrapper) bundle.getSerializable("KEY_POI_WRAPPER");
				SmPoi backSmPoi = poiWrapper.getSmPoi();
				// Only an unlike removes anything: the first row matching both code and codeType
				// is dropped.
				if(backSmPoi.isLike == 0){//如果返回的是取消喜爱则移除所对应的数据
					for (int i = 0; i < pois.size(); i++) {
						PoiWrapper poi = pois.get(i);
						if(backSmPoi.code.equals(poi.getSmPoi().code) && backSmPoi.codeType == poi.getSmPoi().codeType){
							pois.remove(i);
							break;
						}
					}
					mLikePoiAdapter.updateView(pois);
					if(mLikePoiAdapter.getCount()>0){
						xListViewLikePoi.setPullLoadEnable(true);
					}else{
						xListViewLikePoi.setPullLoadEnable(false);
					}
				}
				break;
			case 2000:
				// 点赞返回
				TripBean tripBean = (TripBean) bundle.getSerializable("tripBean");
				// The first trip with the same seq gets the returned like and read counts, and it
				// is removed if isLike is 0.
				if (tripBean != null) {
					for (int i = 0; i < likeTrips.size(); i++) {
						TripBean bean = likeTrips.get(i);
						if (tripBean.getSeq() == bean.getSeq()) {
							likeTrips.get(i).setLikeCnt(tripBean.getLikeCnt());
							likeTrips.get(i).setReadCnt(tripBean.getReadCnt());
							if(tripBean.getIsLike() == 0){
								likeTrips.remove(i);
							}
							mLikeTripAdapter.upDataView(likeTrips);
							if(mLikeTripAdapter.getCount()>0){
								xListViewLikeTrip.setPullLoadEnable(true);
							}else{
								xListViewLikeTrip.setPullLoadEnable(false);
							}
							break;
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public void onBack() {
		// The title bar's back action closes the screen.
		finish();
	}
}
