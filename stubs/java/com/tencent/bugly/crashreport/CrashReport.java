/*
 * Plain stand-in for Bugly's CrashReport (a crash-reporting service whose server can't be had, and
 * to which nothing may be sent from here): initCrashReport keeps nothing and reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
