/*
 * Small device queries: the version name, delegated to DeviceUtil, and the status bar height read
 * from a system dimension resource.
 */
package com.lorlalio.EYShangHai.utils;

import android.content.Context;

public class MobileUtil {

    public static String getVersonName(Context context) {
        return DeviceUtil.getVersionName(context);
    }

    /**
     * 状态栏高度(px)，取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, which yields 0 here.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
