/*
 * Thin wrappers that send debug and info messages to android Log under one fixed tag.
 */
package com.lorlalio.EYShangHai.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class ALog {

    private static final String TAG = "EYShangHai";

    public static void d(String msg) {
        // String.valueOf turns a null message into "null", so Log never receives null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
