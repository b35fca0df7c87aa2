/*
 * Searches either trips or recommendations, depending on the int `searchType` extra. When the
 * query box is empty it shows a history list read from local DAOs; otherwise it shows a paged
 * result list in an `XListView`. Submitting a query from the keyboard stores it in `title`,
 * cancels any request still tagged with the previous title, and sends an HTTP request. Each
 * successful response reaches `handler` as message 100, which appends parsed items to `tripBeans`
 * or `lists` and advances `offset`. Pull-to-refresh resets `offset` and `isNewRequestTrip` before
 * requesting, load-more keeps them so results append, and tapping a result records it in history
 * before opening it.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cb.utils.ResourceUtil;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.recommend.Recommend;
import com.lorlalio.EYShangHai.activity.recommend.RecommendData;
import com.lorlalio.EYShangHai.activity.recommend.RecommendDetailsActivity;
import com.lorlalio.EYShangHai.activity.trip.SerchTripBean;
import com.lorlalio.EYShangHai.activity.trip.TripWebViewActivity;
import com.lorlalio.EYShangHai.activity.trip.adapter.SearchTripAdapter;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.HistoryTripBean;
import com.lorlalio.EYShangHai.bean.TripBean;
import com.lorlalio.EYShangHai.db.SearchRecommendDao;
import com.lorlalio.EYShangHai.db.SearchTripDao;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.DensityUtil;
import com.lorlalio.EYShangHai.utils.IntentUtil;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.ClearEditText;
import com.lorlalio.EYShangHai.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTripActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Values for the `searchType` extra; every branch tests only for `SEARCH_TRIP`, so any other
	 * value takes the recommendation path.
	 */
	public static final int SEARCH_TRIP = 0;
	public static final int SEARCH_RECOMMEND = 2;
	
	/**
	 * Read in onCreate before initView, because the result adapter and the history adapters are
	 * built with this value.
	 */
	private int searchType = SEARCH_TRIP;
	private XListView xListView = null;
	private ListView listView = null;
	private ClearEditText edit_search = null;
	/**
	 * Recommendation results in display order; the result click handler indexes it with position
	 * minus one because of the list header.
	 */
	private ArrayList<SerchTripBean> lists = null;
	/**
	 * Trip results in display order, indexed the same way as `lists` when a result is tapped.
	 */
	private ArrayList<TripBean> tripBeans = null;
	private SearchTripAdapter adapter;
	/**
	 * Current query text, also used as the tag of each search request so that a later search or
	 * refresh can cancel it by tag.
	 */
	private String title = "";
	/**
	 * "Clear history" footer, inflated once; the refresh methods attach it only while history is
	 * non-empty.
	 */
	private View clearFoot = null;
	private View resultLayout;
	private View contentLayout;
	private ArrayList<RecommendData> detailList = new ArrayList<RecommendData>();
	/**
	 * Paging cursor sent with the next request. In trip mode it is the number of trips loaded so
	 * far; in recommendation mode it counts successful responses.
	 */
	private int offset = 0;
	/**
	 * True for a fresh search or refresh, which clears old results first; false for load-more,
	 * which appends to them.
	 */
	private boolean isNewRequestTrip = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_trip);
		initToolbar();
		Intent intent = getIntent();
		// lancherActivity always puts this key; `getInt` would yield 0 (`SEARCH_TRIP`) if a bundle
		// arrived without it.
		searchType = intent.getExtras().getInt("searchType");
		setToolBarTitle("搜索");
		initData();
		// Must run after `searchType` is set, since the adapters created inside it capture that
		// value.
		initView();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean flag = false;
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Closes the keyboard before finishing so it does not stay open over the previous
			// screen.
			hideSoftKeyboard(edit_search);
			this.finish();
			flag = true;
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	private void initView() {
		edit_search = (ClearEditText) findViewById(R.id.edit_search);
		xListView = (XListView) findViewById(R.id.resultListview);
		listView = (ListView) findViewById(R.id.listview);
		listView.setDivider(ResourceUtil.getDrawables(R.drawable.drawable_divider));
		listView.setDividerHeight(1);
		resultLayout = findViewById(R.id.resultLayout);
		contentLayout = findViewById(R.id.contentLayout);
		// Enables the load-more footer whose callback is onLoadMore.
		xListView.setPullLoadEnable(true);

		xListView.setXListViewListener(this);
		lists = new ArrayList<SerchTripBean>();
		tripBeans = new ArrayList<TripBean>();

		// One adapter serves both modes; trip data goes through updateTripView and recommendation
		// data through updateView.
		adapter = new SearchTripAdapter(this,searchType);
		// Needs `edit_search`, which is looked up at the start of this method.
		initEditText();
		xListView.setAdapter(adapter);

		clearFoot = LayoutInflater.from(this).inflate(R.layout.search_history_clear, null);
		clearFoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears the stored history, then rebuilds the list; with no entries left, the
				// refresh removes this footer.
				if(searchType == SEARCH_TRIP){
					new SearchTripDao(SearchTripActivity.this).clear();
					refreshSearchTripList();
				}else{
					new SearchRecommendDao(SearchTripActivity.this).clear();
					refreshSearchPoiList();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(searchType == SEARCH_TRIP){
					// Re-reads history from the DAO in the same order the refresh methods fed to
					// the adapter, so the tapped position maps to the same entry.
					List<HistoryTripBean> mList = new SearchTripDao(SearchTripActivity.this).list();
					TripBean tripBean = getTripBean(mList.get(arg2));
					Bundle bundle = new Bundle();
					bundle.putSerializable("tripBean", tripBean);
					Intent intent = new Intent(SearchTripActivity.this,TripWebViewActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					List<SerchTripBean> mList = new SearchRecommendDao(SearchTripActivity.this).list();
					requestDetails(mList.get(arg2));
				}
			}

		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				hideSoftKeyboard();
				// position 0 is the list header
				if(searchType == SEARCH_TRIP){
					TripBean tripBean = tripBeans.get(arg2-1);
					HistoryTripBean historyBean = getHistoryBean(tripBean);
					// Saves the tapped trip to history before opening it.
					int result = new SearchTripDao(SearchTripActivity.this).add(historyBean);
					System.out.println(result);
					Bundle bundle = new Bundle();
					bundle.putSerializable("tripBean", tripBean);
					Intent intent = new Intent(SearchTripActivity.this,TripWebViewActivity.class);
					intent.putExtras(bundle);
					// Rebuilds the history list now so it already includes this trip when the user
					// comes back to the empty-query view.
					refreshSearchTripList();
					startActivity(intent);
				}else{
					// Saves the tapped recommendation to history, then fetches its details; the
					// details screen opens only if that request succeeds.
					int result = new SearchRecommendDao(SearchTripActivity.this).add(lists.get(arg2 - 1));
					System.out.println(result);
					requestDetails(lists.get(arg2 - 1));
					refreshSearchPoiList();
				}
			}
		});

		// On first display the query is empty, so the history list for the current mode is shown
		// and the keyboard opens.
		if(searchType == SEARCH_TRIP){
			refreshSearchTripList();
		} else {
			refreshSearchPoiList();
		}
		showSoftKeyboard(edit_search);
	}

	/**
	 * Rebuilds a `TripBean` from a history entry by copying its sixteen fields one by one; a field
	 * added to either bean is not carried over unless it is added here and in getHistoryBean.
	 */
	protected TripBean getTripBean(HistoryTripBean historyTripBean) {
		TripBean tripBean = new TripBean();
		tripBean.setCreateDate(historyTripBean.getCreateDate());
		tripBean.setDestinationCode(historyTripBean.getDestinationCode());
		tripBean.setDestinationName(historyTripBean.getDestinationName());
		tripBean.setIsLike(historyTripBean.getIsLike());
		tripBean.setIsRecommend(historyTripBean.getIsRecommend());
		tripBean.setLikeCnt(historyTripBean.getLikeCnt());
		tripBean.setReadCnt(historyTripBean.getReadCnt());
		tripBean.setSeq(historyTripBean.getSeq());
		tripBean.setStartDay(historyTripBean.getStartDay());
		tripBean.setState(historyTripBean.getState());
		tripBean.setSummary(historyTripBean.getSummary());
		tripBean.setTravelDay(historyTripBean.getTravelDay());
		tripBean.setTravelName(historyTripBean.getTravelName());
		tripBean.setUpdateDate(historyTripBean.getUpdateDate());
		tripBean.setUrl(historyTripBean.getUrl());
		tripBean.setUserId(historyTripBean.getUserId());
		return tripBean;
	}

	/**
	 * Reverse of getTripBean, copying the same sixteen fields into the form the trip DAO stores.
	 */
	protected HistoryTripBean getHistoryBean(TripBean tripBean) {
		HistoryTripBean historyTripBean = new HistoryTripBean();
		historyTripBean.setCreateDate(tripBean.getCreateDate());
		historyTripBean.setDestinationCode(tripBean.getDestinationCode());
		historyTripBean.setDestinationName(tripBean.getDestinationName());
		historyTripBean.setIsLike(tripBean.getIsLike());
		historyTripBean.setIsRecommend(tripBean.getIsRecommend());
		historyTripBean.setLikeCnt(tripBean.getLikeCnt());
		historyTripBean.setReadCnt(tripBean.getReadCnt());
		historyTripBean.setSeq(tripBean.getSeq());
		historyTripBean.setStartDay(tripBean.getStartDay());
		historyTripBean.setState(tripBean.getState());
		historyTripBean.setSummary(tripBean.getSummary());
		historyTripBean.setTravelDay(tripBean.getTravelDay());
		historyTripBean.setTravelName(tripBean.getTravelName());
		historyTripBean.setUpdateDate(tripBean.getUpdateDate());
		historyTripBean.setUrl(tripBean.getUrl());
		historyTripBean.setUserId(tripBean.getUserId());
		return historyTripBean;
	}

	/**
	 * Fetches one recommendation by id. Only on response code 200 does it wrap the result in a
	 * one-item `RecommendData` list and open the details screen at position 0. Any other code only
	 * hides the progress dialog.
	 */
	private void requestDetails(SerchTripBean bean) {
		if(isNetworkOk(true)){
			final String url = "http://203.0.113.10/cgi/epaytripMain.php?"+
						"command=getRecomDetail&ID="+bean.getId();
			showProgressDialog();
			Request request = new Request(url,null);
			request.setCallback(new JsonCallback() {
				@Override
				public void onSuccess(JSONObject result) {
					hideProgressDialog();
					int code = result.optInt("code");
					if (code == 200) {
						final Gson gson = new Gson();
						// Replaced on every success, so the details screen always receives exactly
						// the one item built below.
						detailList = new ArrayList<RecommendData>();
						Recommend recommend = gson.fromJson(result.optString("datas"),
								Recommend.class);
						RecommendData data2 = new RecommendData();
						// Appending an empty string turns the theme id into the string `setID`
						// expects.
						data2.setID(recommend.getTheme_id()+"");
						data2.setLike(recommend.getLikes());
						data2.setImg(recommend.getImgUrl());
						data2.setTitle(recommend.getTheme_title());
						data2.setSubTitle(recommend.getTheme_titleSub());
						data2.setTimeStr(recommend.getOpen_date());
						data2.setImgWidth(recommend.getImgWidth());
						data2.setImgHeight(recommend.getImgHeight());
						detailList.add(data2);
						Intent intent = new Intent(SearchTripActivity.this,RecommendDetailsActivity.class);
			        	// Position and offset are both 0 because the list holds a single item.
			        	intent.putExtra("position", 0);
			        	intent.putExtra("list",detailList);
			        	intent.putExtra("offset", 0);
			        	startActivity(intent);
					}

				}

				@Override
				public void onFailure(AppException exception) {
					super.onFailure(exception);
					hideProgressDialog();
				}
			});
			RequestManager2.getRequestManager().addRequest(request);
		}
	}

	private void initEditText() {
		Drawable drawable = ResourceUtil.getDrawables(R.drawable.icon_edit_search);
		// `setCompoundDrawables` draws nothing unless bounds are set, so the icon is sized to 18
		// dp square, converted to pixels.
		drawable.setBounds(0, 0, DensityUtil.dip2px(this, 18), DensityUtil.dip2px(this, 18));
		edit_search.setCompoundDrawables(drawable, null, null, null);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {


			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					String text = edit_search.getText().toString().trim();
					// A blank query stops here: no request is sent and the previous results stay
					// as they are.
					if (text == null || text.trim().equals("") || text.length() == 0) {
						 return false;
					}
					// Removes inner spaces as well, so a query typed as "a b" is sent as "ab".
					String t = text.replaceAll(" ", "");
					isNewRequestTrip = true;
					// Cancels the previous query's in-flight request by its tag before `title`
					// changes; otherwise a late response for the old query would be appended to
					// the new results.
					RequestManager2.getRequestManager().cancel(title);
					title = t;
						if(searchType == SEARCH_TRIP){
							requestSearchTrave();
						}else{
							requestSerch();
						}
				}
				// Always returns false, so the editor's default action handling still runs.
				return false;
			}
		});

		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An emptied query clears the backing list for the current mode and swaps the
				// result area back to the history area.
				if (edit_search.getText().toString().trim().length() == 0) {
					if(searchType == SEARCH_TRIP){
						tripBeans.clear();
					}else{
						lists.clear();
					}
					resultLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@SuppressWarnings("deprecation")
	private void refreshSearchPoiList() {

		List<SerchTripBean> mList = new SearchRecommendDao(this).list();
		if(mList != null && mList.size() > 0){
			// The footer count check prevents adding the same footer twice across repeated
			// refreshes.
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(clearFoot);
			}
		}else{
			if(listView.getFooterViewsCount() > 0){
				listView.removeFooterView(clearFoot);
			}
		}

		// A new adapter is set on every refresh, so the history list is fully rebuilt from the DAO
		// each time.
		HistorySearchRecommendAdapter historySearchRecommendAdapter =
				new HistorySearchRecommendAdapter(this,searchType);
		listView.setAdapter(historySearchRecommendAdapter);
		historySearchRecommendAdapter.updateView(mList);
	}


	@SuppressWarnings("deprecation")
	private void refreshSearchTripList() {
		List<HistoryTripBean> mList = new SearchTripDao(this).list();
		if(mList != null && mList.size() > 0){
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(clearFoot);
			}
		}else{
			if(listView.getFooterViewsCount() > 0){
				listView.removeFooterView(clearFoot);
			}
		}

		HistorySearchRecommendAdapter historySearchRecommendAdapter =
				new HistorySearchRecommendAdapter(this,searchType);
		listView.setAdapter(historySearchRecommendAdapter);
		historySearchRecommendAdapter.updateTripsView(mList);

	}
	private void initData() {
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		hideSoftKeyboard(edit_search);
	}

	/**
	 * Entry point for other screens; it passes `searchType` through the bundle that onCreate
	 * reads.
	 */
	public static void lancherActivity(Context context,int searchType){
		Bundle bundle = new Bundle();
		bundle.putInt("searchType", searchType);
		IntentUtil.intent(context, SearchTripActivity.class,bundle);
	}

	@Override
	public void onRefresh() {
		// Runs after a 1000 ms delay, so the pull indicator stays visible for at least that long.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// When offline, stops both indicators so the list does not stay in its loading
				// state.
				if(!isNetworkOk(true)){
					xListView.stopLoadMore();
					xListView.stopRefresh();
				}else {
					// A refresh restarts paging: offset 0, a fresh request, and the previous
					// request for this title cancelled.
					offset = 0;
					isNewRequestTrip = true;
					RequestManager2.getRequestManager().cancel(title);
					if(searchType == SEARCH_TRIP){
						tripBeans.clear();
						requestSearchTrave();
					}else{
						lists.clear();
						requestSerch();
					}
				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!isNetworkOk(true)){
					xListView.stopLoadMore();
					xListView.stopRefresh();
				}else {
					// Load-more keeps the current `offset`, so the next page is requested and
					// appended.
					isNewRequestTrip = false;
					if(searchType == SEARCH_TRIP){
						requestSearchTrave();
					}else{
						requestSerch();
					}
				}
			}
		}, 1000);
	}


	private void requestSerch(){
		if(isNetworkOk(true)){
			// A fresh search empties the list and the adapter before requesting, so old results
			// vanish right away.
			if(isNewRequestTrip){
				lists.clear();
				offset = 0;
				adapter.updateView(lists);
			}
			String url = "http://203.0.113.10/cgi/epaytripMain.php?command=searchRec"
					+ "&offset=" + offset +"&title="+Uri.encode(title);
			Request request = new Request(url);
			request.setTag(title);
			request.setCallback(new JsonCallback() {
				@Override
				public void onSuccess(JSONObject result) {
					Message msg = new Message();
					msg.what = 100;
					msg.obj = result;
					// Hands the response to `handler`, so parsing and view updates run on the
					// thread that created the handler.
					handler.sendMessage(msg);
				}
				@Override
				public void onFailure(AppException exception) {
					super.onFailure(exception);
					showToastMsg(R.string.network_error);
					// Stops the indicators on the handler's thread; the result list is emptied
					// only for a fresh search, while a failed load-more keeps the pages already
					// loaded.
					handler.post(new Runnable() {
						@Override
						public void run() {
							xListView.stopLoadMore();
							xListView.stopRefresh();
							if (isNewRequestTrip) {
								adapter.updateView(null);
							}
						}
					});
				}
			});
			RequestManager2.getRequestManager().addRequest(request);
		}
	}
	private void requestSearchTrave(){
		if(isNetworkOk(true)){
			if(isNewRequestTrip){
				tripBeans.clear();
				offset = 0;
				adapter.updateTripView(tripBeans);
			}
			String url = "http://203.0.113.10/api/ggapp/travel/getByTravelName?"
					+ "name=" + Uri.encode(title) +"&start="+offset;
			Request request = new Request(url);
			request.setTag(title);
			request.setCallback(new JsonCallback() {
				@Override
				public void onSuccess(JSONObject result) {
					Message msg = new Message();
					msg.what = 100;
					msg.obj = result;
					handler.sendMessage(msg);
				}
				@Override
				public void onFailure(AppException exception) {
					super.onFailure(exception);
					showToastMsg(R.string.network_error);
					handler.post(new Runnable() {
						@Override
						public void run() {
							xListView.stopLoadMore();
							xListView.stopRefresh();
							if (isNewRequestTrip) {
								adapter.updateView(null);
							}
						}
					});
				}
			});
			RequestManager2.getRequestManager().addRequest(request);
		}
	}

	/**
	 * Created as a field, so it binds to the looper of the thread constructing the activity. Only
	 * message 100, a successful response, is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					JSONObject result = (JSONObject) msg.obj;
					xListView.stopLoadMore();
					xListView.stopRefresh();
					if (searchType == SEARCH_TRIP) {
						parseTripResult(result);
						// Example: after two pages of 10 trips each, `offset` is 20 and the next
						// request asks for start=20.
						offset = tripBeans.size();
					} else {
						parseResult(result);
						// Counts successful responses, whatever their content: after the first
						// page `offset` is 1, after the second 2.
						offset++;
					}
					// Shows the result area even when the response held no items, so the empty
					// result replaces the history view.
					resultLayout.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	private void parseResult(JSONObject result) {
		int code = result.optInt("code");
		if (code == 200) {
			new Gson();
			JSONArray array = result.optJSONArray("datas");
			// A missing or empty `datas` array shows a toast. For a fresh search it also clears
			// the list; for load-more the loaded pages stay.
			if(array != null && array.length() > 0){
				for (int i = 0; i < array.length(); i++) {
					SerchTripBean serchBean = new SerchTripBean();
					JSONObject jsonObject = array.optJSONObject(i);
					serchBean.setId(jsonObject.optInt("id"));
					serchBean.setTitle(jsonObject.optString("title"));
					serchBean.setSubTitle(jsonObject.optString("subTitle"));
					lists.add(serchBean);
				}
				adapter.updateView(lists);
			}else{
				if (isNewRequestTrip) {
					lists.clear();
					showToastMsg("暂无搜索数据");
				} else {
					showToastMsg("暂无搜索数据");
				}
			}

		}
	}

	private void parseTripResult(JSONObject result) {
		int code = result.optInt("code");
		if (code == 200) {
			Gson gson = new Gson();
			JSONArray array = result.optJSONArray("data");
			if(array != null && array.length() > 0){
				for (int i = 0; i < array.length(); i++) {
					// Each array element is read back as JSON text and parsed by Gson into a
					// `TripBean`, so field mapping follows Gson's name matching.
					TripBean tripBean = gson.fromJson(array.optString(i), TripBean.class);
					tripBeans.add(tripBean);
				}
				adapter.updateTripView(tripBeans);
			}else{
				if (isNewRequestTrip) {
					tripBeans.clear();
					showToastMsg("暂无搜索数据");
				} else {
					showToastMsg("暂无搜索数据");
				}
			}

		}
	}

}
