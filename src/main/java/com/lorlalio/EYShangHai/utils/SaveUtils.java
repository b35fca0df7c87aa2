/*
 * Saves a first-time-in-map flag and the user's last coordinates in private SharedPreferences
 * files. Coordinates are stored as strings and read back through PreferenceUtils. A missing or
 * unparsable coordinate reads as 0. commit() writes synchronously on the calling thread.
 */
package com.lorlalio.EYShangHai.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveUtils {

	public static void saveIsFistInMap(Context context,boolean isfirst){
		SharedPreferences mySharedPreferences;
		mySharedPreferences = context.getSharedPreferences("file_is_first_in_map", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putBoolean("key_of_first_in_map", isfirst);
		editor.commit();
	}
	
	public static void saveCurrMyLatLng(Context context,String lat,String lng){
		SharedPreferences mySharedPreferences;
		mySharedPreferences = context.getSharedPreferences("file_my_location", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("key_lat", lat);
		// Both coordinates are written in one commit, so they are updated together.
		editor.putString("key_lng", lng);
		editor.commit();
	}
	public static double getMyLat(Context context){
		double ret = 0;
		try {
			// Any exception while reading or parsing the stored value is swallowed, leaving 0,
			// which is indistinguishable from a real zero coordinate.
			ret = Double.parseDouble(PreferenceUtils.getStringPreference(context, "file_my_location",  "key_lat"));
		} catch (Exception e) {
		}
		return ret;
	}
	public static double getMyLng(Context context){
		double ret = 0;
		try {
			ret = Double.parseDouble(PreferenceUtils.getStringPreference(context, "file_my_location",  "key_lng"));
		} catch (Exception e) {
		}
		return ret;
	}
}
