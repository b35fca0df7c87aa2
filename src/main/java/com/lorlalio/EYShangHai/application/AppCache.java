/*
 * Static helpers over a private SharedPreferences file reached through the application instance,
 * so they can be used from anywhere once the application exists. Writes use apply, which updates
 * memory at once and saves to disk in the background.
 */
package com.lorlalio.EYShangHai.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值缓存，与AppApplication/AbstractActivity共用SharedPreferences文件"config"
 */
public class AppCache {

	private static SharedPreferences getSP() {
		// Looked up on every call; the platform returns the same instance for the same file name.
		return AppApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * 没有该值时返回""
	 */
	public static String getString(String key) {
		// A missing key gives an empty string, not null.
		return getString(key, "");
	}

	public static String getString(String key, String defValue) {
		return getSP().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		getSP().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getSP().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getSP().edit().putBoolean(key, value).apply();
	}

	/**
	 * 删除该键，不论其值的类型
	 */
	public static void removeString(String key) {
		getSP().edit().remove(key).apply();
	}
}
