/*
 * Shows a two-button dialog asking the user to turn on location services. The positive button
 * opens the system location settings screen, or the general settings screen if no activity handles
 * that action. The negative button has no listener.
 */
package com.lorlalio.EYShangHai.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.lorlalio.EYShangHai.view.AlertDialog;

public class AlertDiaLogUtil {
    
    public static void isOpenGps(final Context context){
    	new AlertDialog(context).builder()
		.setTitle("打开\"定位服务\"\n允许\"Yi游日本\"获取您的位置") 
		.setMsg("信息位置不包含用户特定信息")
		.setPositiveButton("去设置", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// A new task is needed because the context passed in need not be an Activity, and
				// starting an activity from a non-Activity context requires this flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
				    context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
				    // fall back to the general settings screen
				    intent.setAction(Settings.ACTION_SETTINGS);
				    try {
				    	context.startActivity(intent);
				    } catch (Exception e1) {
				        // If even the general settings screen cannot be opened, the error is only
				        // logged and the dialog simply closes.
				        e1.printStackTrace();
				    }
				}
			}
		}).setNegativeButton("取消", null).show();
    }
    
}
