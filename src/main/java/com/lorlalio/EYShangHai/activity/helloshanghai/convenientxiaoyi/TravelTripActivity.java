/*
 * Shows eleven entries for an international tourist resort, each opening a page from the URL list
 * passed in the "externalUrl" extra. Items 1 to 8 use list indices 0 to 7, and items 10 and 11 use
 * indices 10 and 11; all of these go through launch, which opens NormalWebViewActivity. Item 9
 * instead forwards indices 8 and 9 to ParkingActivity. An index past the end of the list shows a
 * server-error toast instead of opening a page.
 */
package com.lorlalio.EYShangHai.activity.helloshanghai.convenientxiaoyi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.bean.Travetrip;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TravelTripActivity extends BaseActivity implements View.OnClickListener {
	private TitleView titleView;
	/**
	 * Filled from the "externalUrl" extra by the ArrayList<String> overload of launcherActivity;
	 * onClick reads only this list.
	 */
	private List<String> urls=new ArrayList<>();
	/**
	 * Filled from the "urlList" extra by the List<Travetrip.External> overload of
	 * launcherActivity.
	 */
	private List<Travetrip.External> urList=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_trip);
		titleView = (TitleView) findViewById(R.id.titleView);
		titleView.setTitle("国际旅游度假区");
		titleView.setOnTitleViewListener(new TitleView.TitleViewListener() {

			@Override
			public void onBack() {
				finish();
			}
		});
		Intent intent = getIntent();
		urList = (ArrayList<Travetrip.External>) intent.getSerializableExtra("urlList");
		// Each launcherActivity overload sets only one of these two extras.
		this.urls=intent.getStringArrayListExtra("externalUrl");
		setListener();
	}

	private void setListener() {
		findViewById(R.id.inter_trip_item1).setOnClickListener(this);
		findViewById(R.id.inter_trip_item2).setOnClickListener(this);
		findViewById(R.id.inter_trip_item3).setOnClickListener(this);
		findViewById(R.id.inter_trip_item4).setOnClickListener(this);
		findViewById(R.id.inter_trip_item5).setOnClickListener(this);
		findViewById(R.id.inter_trip_item6).setOnClickListener(this);
		findViewById(R.id.inter_trip_item7).setOnClickListener(this);
		findViewById(R.id.inter_trip_item8).setOnClickListener(this);
		findViewById(R.id.inter_trip_item9).setOnClickListener(this);
		findViewById(R.id.inter_trip_item10).setOnClickListener(this);
		findViewById(R.id.inter_trip_item11).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.inter_trip_item1:
				if (!isNetworkOk(true)) return;
				launch(0,"园区导览");
				break;
			case R.id.inter_trip_item2:
				if (!isNetworkOk(true)) return;
				launch(1,"最新公告");
				break;
			case R.id.inter_trip_item3:
				if (!isNetworkOk(true)) return;
				launch(2,"运营计划");
				break;
			case R.id.inter_trip_item4:
				if (!isNetworkOk(true)) return;
				launch(3,"交通指南");
				break;
			case R.id.inter_trip_item5:
				if (!isNetworkOk(true)) return;
				launch(4,"游客服务");
				break;
			case R.id.inter_trip_item6:
				if (!isNetworkOk(true)) return;
				launch(5,"活动推荐");
				break;
			case R.id.inter_trip_item7:
				if (!isNetworkOk(true)) return;
				launch(6,"必去胜地");
				break;
			case R.id.inter_trip_item8:
				if (!isNetworkOk(true)) return;
				launch(7,"游客服务");
				break;
			case R.id.inter_trip_item9:
				// Item 9 opens the parking screen with entries 8 and 9, payment first as
				// ParkingActivity expects; with fewer than ten URLs the error toast shows and
				// nothing opens.
				try{
					ArrayList<String> list = new ArrayList<>();
					list.add(urls.get(8));
					list.add(urls.get(9));
					ParkingActivity.launcherActivity(TravelTripActivity.this,list);
				}catch(IndexOutOfBoundsException e){
					showToastMsg("服务器异常请稍候再试");
				}
				break;
			case R.id.inter_trip_item10:
				if (!isNetworkOk(true)) return;
				launch(10,"房车露营");
				break;
			case R.id.inter_trip_item11:
				if (!isNetworkOk(true)) return;
				launch(11,"奕来购物村");
				break;
			default:
				break;
		}
	}
	/**
	 * seq is a plain index into urls; an index past the end is caught and reported as a server
	 * error, so launch(10, ...) with a 10-entry list only shows the toast.
	 */
	private void launch( final int seq,final String title ) {
		try{
			NormalWebViewActivity.luanchActivity(TravelTripActivity.this,title, urls.get(seq));
		}catch(IndexOutOfBoundsException e){
			showToastMsg("服务器异常请稍候再试");
		}

	}
	private void launcherWeb( final int seq,final String title) {
		if (urList.size()>0){
		for( Travetrip.External e:urList ){
			if( seq ==e.seq){
				NormalWebViewActivity.luanchActivity(TravelTripActivity.this,title, e.externalUrl);
				break;
			}
		}
		}else{
			showToastMsg("服务器异常请稍候再试");
		}
	}

	/**
	 * Passes the URL list that onClick indexes into.
	 */
	public static void launcherActivity(Context ctx, ArrayList<String> list) {
		Intent intent = new Intent(new Intent(ctx, TravelTripActivity.class));
		intent.putStringArrayListExtra("externalUrl",list);
		ctx.startActivity(intent);
	}
	/**
	 * Passes the External entries as a Serializable extra under "urlList".
	 */
	public static void launcherActivity(Context ctx, List<Travetrip.External> list) {
		Intent intent = new Intent(new Intent(ctx, TravelTripActivity.class));
		intent.putExtra("urlList", (Serializable) list);
		ctx.startActivity(intent);
	}
}
