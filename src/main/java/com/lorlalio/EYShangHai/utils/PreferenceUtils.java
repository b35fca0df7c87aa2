/*
 * Reads one value from a named private SharedPreferences file, giving false or "" when the key is
 * absent.
 */
package com.lorlalio.EYShangHai.utils;

import android.content.Context;

/**
 * 读取SharedPreferences，写入见SaveUtils
 */
public class PreferenceUtils {

    public static boolean getBooleanPreference(Context context, String fileName, String key) {
        // MODE_PRIVATE must match the mode the file was written with.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static String getStringPreference(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
