/*
 * Lists government notices loaded from the classify-list endpoint with themeType 7 in an XListView
 * and opens a tapped notice's web page. loadData appends each returned id and title as a Notice to
 * the list behind the adapter; pull-to-refresh clears that list and reloads page 0. A tap first
 * fetches the notice's detail by id, then launches NormalWebViewActivity with the detail's full
 * web URL. The progress dialog is shown before each request and hidden in every callback.
 */
package com.lorlalio.EYShangHai.activity.helloshanghai.convenientxiaoyi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.activity.recommend.Recommend;
import com.lorlalio.EYShangHai.adapter.GovernmentNoticeAdapter;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.Classifys;
import com.lorlalio.EYShangHai.bean.Notice;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.http.AppException;
import com.lorlalio.EYShangHai.http.Request;
import com.lorlalio.EYShangHai.http.RequestManager2;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.volley.JsonCallback;
import com.lorlalio.EYShangHai.view.XListView;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GovernmentNoticeActivity extends BaseActivity{
	private TitleView titleView;
	private XListView xListView;
	private GovernmentNoticeAdapter adapter;
	private List<Notice> list =new ArrayList<>();
	
	/**
	 * Page index of the last requested page; refresh resets it to 0 and load-more increments it
	 * before loading.
	 */
	private int offset=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_government_notice);
		initViews();
		intitData();
		setListener();
	}
	private void initViews(){
		titleView=(TitleView) findViewById( R.id.titleView);
		titleView.setTitle("政府公告");
		titleView.setOnTitleViewListener( new TitleView.TitleViewListener() {
			@Override
			public void onBack() {
				GovernmentNoticeActivity.this.finish();
			}
		});
		xListView=(XListView) findViewById( R.id.governmentnotice_xlistview);
		// Load-more is disabled, so only pull-to-refresh is offered by the list.
		xListView.setPullLoadEnable( false);
		xListView.setPullRefreshEnable( true);
	}
	
	private void intitData(){
		adapter=new GovernmentNoticeAdapter(this,list);
		xListView.setAdapter( adapter);
		loadData(offset);
	}
	/**
	 * The parameter shadows the field, so the request uses the value passed in.
	 */
	private void loadData( int offset ) {
		showProgressDialog();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("command", "getClassifyList");
		map.put("themeType", "7");
		map.put("offset", offset + "");
		HttpLoader.get( "http://203.0.113.10/cgi/epaytripMain.php", map, Classifys.class, 1600, false, HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(), new HttpLoader.ResponseListener() {
			@Override
			public void onGetResponseSuccess(int requestCode, RBResponse response) {
					try {
						if (response.getCode()==200){
							// getJSONArray, getInt and getString throw on missing keys; the catch
							// leaves any notices added before the failure in the list without
							// notifying the adapter.
							JSONArray datas=new JSONObject(response.getResponse()).getJSONArray("datas");
							for( int i=0;i<datas.length();i++){
								int id = datas.getJSONObject(i).getInt("id");
								String title=datas.getJSONObject(i).getString("title");
								list.add(new Notice( id, title));
							}
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				// Sits outside the try, so the dialog is hidden even when parsing fails.
				hideProgressDialog();
			}

			@Override
			public void onGetResponseError(int requestCode, VolleyError error) {
				hideProgressDialog();
			}
		});
	}
	private void requestRecommend(final int id) {
		// Without network, the dialog shown by the click handler is closed here because no
		// callback will run.
		if (!isNetworkOk(true)) {
			hideProgressDialog();
			return;
		}

		String url = "http://203.0.113.10/cgi/epaytripMain.php" + "?command=getRecomDetail&ID=" + id;
		Request request = new Request(url, null);
		request.setCallback(new JsonCallback() {

			@Override
			public void onSuccess(final JSONObject result) {
				if (result.optInt("code") == 200) {
					Gson gson = new Gson();
					// Gson maps the datas string onto Recommend, and only its full web URL is
					// used.
					Recommend recommend = gson.fromJson(result.optString("datas"), Recommend.class);
					NormalWebViewActivity.luanchActivity(GovernmentNoticeActivity.this, "", recommend.getWebFullUrl());
				}
				hideProgressDialog();
			}

			@Override
			public void onFailure(final AppException exception) {
				super.onFailure(exception);
				hideProgressDialog();
			}
		});
		RequestManager2.getRequestManager().addRequest(request);
	}
	private void setListener(){
		xListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showProgressDialog();
				// position - 1 skips the list's header row, so a tap on the first notice reads
				// index 0.
				requestRecommend( list.get( position-1).getId());
			}
		});
		xListView.setXListViewListener( new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Clearing and notifying right away empties the view before the new page arrives,
				// and stopRefresh runs at once rather than when the response comes.
				list.clear();
				offset=0;
				loadData( offset );
				adapter.notifyDataSetChanged();
				xListView.stopRefresh();
			}
			
				@Override
				public void onLoadMore() {
				// The incremented offset requests the next page, whose notices are appended to the
				// list.
				offset ++;
				loadData( offset );
				adapter.notifyDataSetChanged();
				xListView.stopLoadMore();
			}
		});
	}
}
