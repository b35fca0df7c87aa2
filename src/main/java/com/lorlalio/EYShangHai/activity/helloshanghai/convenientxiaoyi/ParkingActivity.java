/*
 * Shows two parking services, self-service payment and remaining spaces, and opens each as a web
 * page in NormalWebViewActivity. The URLs arrive in the "externalUrl" string list put by
 * launcherActivity: index 0 backs the first item and index 1 the second.
 */
package com.lorlalio.EYShangHai.activity.helloshanghai.convenientxiaoyi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.activity.NormalWebViewActivity;
import com.lorlalio.EYShangHai.base.BaseActivity;
import com.lorlalio.EYShangHai.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class ParkingActivity extends BaseActivity implements View.OnClickListener {

	private TitleView titleView;
	private List<String> urls=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_parking );
		titleView=(TitleView) findViewById( R.id.titleView);
		titleView.setTitle( "智能停车" );
		titleView.setOnTitleViewListener( new TitleView.TitleViewListener() {

			@Override
			public void onBack() {
				finish();
			}
		});
		// Callers must pass at least two URLs; TravelTripActivity passes its entries 8 and 9.
		urls=getIntent().getStringArrayListExtra("externalUrl");
		setListener();

	}
	private void setListener(){
		findViewById( R.id.inter_parking_item1 ).setOnClickListener(this);
		findViewById( R.id.inter_parking_item2 ).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inter_parking_item1:
			// A click does nothing when the network check fails.
			if (!isNetworkOk(true)) return;
			NormalWebViewActivity.luanchActivity(ParkingActivity.this, "自助缴费",urls.get(0) );
			break;
		case R.id.inter_parking_item2:
			if (!isNetworkOk(true)) return;
			NormalWebViewActivity.luanchActivity(ParkingActivity.this, "剩余车位",urls.get(1) );
			break;
		default:
			break;
		}
	}
	/**
	 * Starts this screen with the given URL list stored under the same key that onCreate reads.
	 */
	public static void launcherActivity( Context ctx,ArrayList<String> list) {
		Intent intent = new Intent( new Intent(ctx,
				ParkingActivity.class));
		intent.putStringArrayListExtra("externalUrl",list);
		ctx.startActivity(intent);
	}

}
