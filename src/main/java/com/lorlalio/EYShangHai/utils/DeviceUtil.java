/*
 * Reads this app's package version through PackageManager, returning 0 or "" when it cannot be
 * read. It also checks whether the GPS provider is enabled, using the global application object
 * instead of a passed context.
 */
package com.lorlalio.EYShangHai.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.lorlalio.EYShangHai.application.AppApplication;

public class DeviceUtil {

    /**
     * Returns null when the package lookup fails; both version getters turn that null into their
     * default.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 版本号，取不到时为0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 版本名，取不到时为""
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * GPS是否打开
     */
    public static boolean isOpenGPS() {
        // Depends on the global application object, so it returns false while that object is not
        // set.
        Context context = AppApplication.getInstance();
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
