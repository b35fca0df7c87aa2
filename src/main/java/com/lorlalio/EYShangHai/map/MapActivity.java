/*
 * Shows a map view and a status line that reports SDK key checks and network errors received as
 * broadcasts. The receiver is registered in onCreate and unregistered either on back press or in
 * onDestroy, whichever comes first. The map view is driven through the activity's resume, pause
 * and destroy callbacks.
 */
package com.lorlalio.EYShangHai.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.lorlalio.EYShangHai.R;
import com.lorlalio.EYShangHai.base.BaseActivity;

public class MapActivity extends BaseActivity
{
	private MapView mMapView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map_demo);

		tvCheck = (TextView) findViewById(R.id.text_info);

		// 初始化地图控件
		mMapView = (MapView) findViewById(R.id.baseView);

		// 判断网络状态
		mReceiver = new SDKReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("network error");
		iFilter.addAction("permission check ok");
		iFilter.addAction("permission check error");
		// Listens for three plain action strings. The receiver writes to tvCheck, so tvCheck must
		// be looked up before this registration.
		registerReceiver(mReceiver, iFilter);

		mMapView.getMap();

	}

	private SDKReceiver mReceiver;

	// 构造广播监听类，监听 SDK key 验证以及网络异常广播
	private class SDKReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String s = intent.getAction();
			if (s.equals("permission check error"))
			{
				tvCheck.setText("key 验证出错! 请在清单文件中检查 key 设置");
			}
			else if (s.equals("permission check ok"))
			{
				tvCheck.setText("key 验证成功! 功能可以正常使用");
				// Only the success case changes the colour, so an error message arriving after a
				// success is also shown in blue.
				tvCheck.setTextColor(Color.BLUE);
			}
			else if (s.equals("network error"))
			{
				tvCheck.setText("网络出错");
			}
		}
	}

	private TextView tvCheck;

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Nulling the field makes onDestroy skip a second unregister, which would throw for a
		// receiver that is no longer registered.
		unregisterReceiver(mReceiver); // 取消监听 SDK 广播
		mReceiver = null;
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause()
	{
		// The map view is paused before the activity's own pause, the reverse of onResume, where
		// it resumes after.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		mMapView.onDestroy();
		super.onDestroy();
	}
}
