/*
 * Shows a two-column staggered grid of activity entries fetched page by page from the
 * classify-list endpoint with themeType 5, and opens a tapped entry in RecommendDetailsActivity.
 * loadData requests a page at the current offset and hands the JSON to parseResult, which replaces
 * the list on offset 0, appends otherwise, and advances offset. The shared list feeds the adapter,
 * the details screen and requestLikeAndReadNum, which refreshes like and read counts for every
 * loaded entry in one request. onResume does a full load when the list is empty and only a count
 * refresh when it already has entries.
 */
package com.lorlalio.EYShangHai.activity.helloshanghai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.recommend.RecommendAdapter;
import com.lorlalio.EYShangHai.activity.recommend.RecommendData;
import com.lorlalio.EYShangHai.activity.recommend.RecommendDetailsActivity;
import com.lorlalio.EYShangHai.application.AppCache;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.DateUtils;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精彩活动
 */
public class ExcitingActiActivity extends BaseActivity implements
		RecommendAdapter.RecyclerViewItemClickListener,
		XRecyclerView.LoadingListener {
	/**
	 * Last like/read count request, kept so that a newer call can cancel it before sending its
	 * own.
	 */
	private Request request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// initView must run first, because the load callbacks call xRecyclerView.reset and
		// parseResult updates the adapter.
		loadData();
	}

	private XRecyclerView xRecyclerView = null;
	/**
	 * Next page index sent to the server; at 0 the next successful response replaces the list
	 * instead of appending to it.
	 */
	private int offset = 0;

	/**
	 * Shared by the adapter, the details screen extras and the count request; onActivityResult can
	 * replace it with the list the details screen returns.
	 */
	private ArrayList<RecommendData> list = new ArrayList<RecommendData>();
	private RecommendAdapter adapter = null;

	private void initView() {
		setContentView(R.layout.activity_exciting_acti);
		initToolbar();
		setToolBarTitle("精彩活动");
		xRecyclerView = (XRecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
		final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
				2, StaggeredGridLayoutManager.VERTICAL);
		xRecyclerView.setLayoutManager(staggeredGridLayoutManager);
		// Only logs the layout manager's visible child count and total item count on each scroll
		// state change.
		xRecyclerView
				.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(RecyclerView recyclerView,
													 int newState) {
						Log.e("ExcitingActiActivity",
								"staggeredGridLayoutManager.getChildCount():"
										+ staggeredGridLayoutManager
										.getChildCount());
						Log.e("ExcitingActiActivity",
								"staggeredGridLayoutManager.getItemCount():"
										+ staggeredGridLayoutManager
										.getItemCount());
						super.onScrollStateChanged(recyclerView, newState);
					}
				});

		xRecyclerView.setRefreshProgressStyle(22);
		xRecyclerView.setLoadingMoreProgressStyle(7);
		xRecyclerView.setLoadingListener(this);
		xRecyclerView.setArrowImageView(R.drawable.default_ptr_flip);
		adapter = new RecommendAdapter(this, list);
		xRecyclerView.setAdapter(adapter);
		adapter.setOnRecyclerViewItemClickListener(this);
		// Load-more is turned off, so only pull-to-refresh reaches this class through
		// setLoadingListener.
		xRecyclerView.setLoadingMoreEnabled(false);
	}

	/*---------------------------------------数据加载--------------------------------------*/
	protected void loadData() {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getClassifyList");
		map.put("offset", "" + offset);
		// Captures the offset used for this request; on success the field is set back to it before
		// parseResult advances it, so parsing starts from the page that was actually requested.
		final int requestOffset = offset;
		map.put("themeType", "5");
		HttpLoader.get("http://203.0.113.10/cgi/epaytripMain.php", map,RecommendData.class, MainUrl.CODE_GET_REQUEST_EXCITIINGACTI, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
			@Override
			public void onGetResponseSuccess(int requestCode, RBResponse response) {
				hideProgressDialog();
				// Ends the pull-to-refresh indicator whether or not the response is usable.
				xRecyclerView.reset();
				try {
					if (response.getCode()==200){
						offset = requestOffset;
						parseResult(new JSONObject(response.getResponse()));
						// Records the current date under KEY_RECOMMEND_FIRST_REQUEST after each
						// successful page.
						AppCache.putString( "KEY_RECOMMEND_FIRST_REQUEST", DateUtils.getDate(new Date()));
					}
				} catch (Exception e) {
					// A body that fails to parse is only printed, and the list keeps its previous
					// contents.
					e.printStackTrace();
				}
			}

			@Override
			public void onGetResponseError(int requestCode, VolleyError error) {
				hideProgressDialog();
				xRecyclerView.reset();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// A first visit, or one after an empty result, loads a page; later returns only refresh
		// counts for entries already loaded.
		if (list!=null&&!list.isEmpty()){
			requestLikeAndReadNum();
		}else{
			loadData();
		}
	}

	private void parseResult(JSONObject result) {
		xRecyclerView.reset();
		if (result.optInt("code") == 200) {
			// Offset 0 means a fresh load or a refresh, so old entries are dropped before the new
			// page is added.
			if (offset == 0) {
				if (list == null) {
					list = new ArrayList<RecommendData>();
				} else {
					list.clear();
				}
			}
			JSONArray datas = result.optJSONArray("datas");
			if (datas != null) {
				for (int i = 0; i < datas.length(); i++) {
					list.add(new RecommendData(datas.optJSONObject(i)));
				}
				// Advances one page for each response that has a datas array, even an empty one; a
				// refresh returning 10 items leaves 10 entries and offset 1.
				offset ++;
			}
			adapter.updateView(list);
		}
	}

	@Override
	public void onRecyclerItemClick(int position) {
		Intent intent = new Intent(this, RecommendDetailsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The position is shifted down by one here and shifted back up by one in onActivityResult,
		// so the two stay symmetric; the whole list and the current offset go along with it.
		intent.putExtra("position", position - 1);
		intent.putExtra("list", list);
		intent.putExtra("offset", offset);
		this.startActivityForResult(intent, 101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A returned non-empty list replaces this one and the grid scrolls to the entry the
		// details screen ended on; counts are refreshed even when no data comes back.
		if (data != null) {
			int position = data.getIntExtra("position", 0);
			@SuppressWarnings("unchecked")
			ArrayList<RecommendData> list1 = (ArrayList<RecommendData>) data
					.getSerializableExtra("list");
			if (list1 != null && !list1.isEmpty()) {
				list = list1;
				adapter.updateView(list);
				xRecyclerView.scrollToPosition(position + 1);
			}
		}
		requestLikeAndReadNum();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void requestLikeAndReadNum() {
		StringBuffer sb = new StringBuffer();
		if (list!=null&&!list.isEmpty()) {
			for (RecommendData r : list) {
				sb.append(r.getID() + ",");
			}
			String str = sb.toString();
			// IDs are joined with commas and the trailing comma is cut, so IDs 3 and 7 give "3,7";
			// the list is non-empty here, so at least one comma exists.
			str = str.substring(0, str.length() - 1);
			String url = "http://203.0.113.10/cgi/epaytripMain.php"
					+ "?command=getReadAndLikeCount&id=" + str;
			if (request != null) {
				// Cancelling the pending request means only the latest response applies its
				// counts.
				request.cancel();
			}
			request = new Request(url, null);
			request.setCallback(new JsonCallback() {
				@Override
				public void onSuccess(final JSONObject result) {
					if (result.optInt("code") == 200) {
						JSONObject obj = result.optJSONObject("datas");
						// datas is an object keyed by entry ID; entries missing from it keep their
						// previous counts.
						for (RecommendData da : list) {
							JSONObject o = obj.optJSONObject(da.getID());
							if (o != null) {
								da.setLike(o.optInt("like"));
								da.setRead(o.optInt("read"));
							}
						}
					}
					adapter.updateView(list);
				}

				@Override
				public void onFailure(final AppException exception) {
					super.onFailure(exception);
				}
			});
			RequestManager2.getRequestManager().addRequest(request);
		}
	}

	@Override
	public void onRefresh() {
		// Without network, reset stops the refresh indicator and no request is made.
		if (!isNetworkOk(true)){
			xRecyclerView.reset();
			return;
		}
		// Resets paging so that parseResult replaces the list.
		offset=0;
		loadData();
	}

	@Override
	public void onLoadMore() {
		if (!isNetworkOk(true)){
			xRecyclerView.reset();
			return;
		}
		loadData();
	}
}
