/*
 * Builds explicit Intents for a target class, adds an optional Bundle as extras, and starts them
 * from a Context, Activity or Fragment. The plain launch and the settings launch add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. The for-result variants leave that
 * flag out and return the result to the caller's onActivityResult.
 */
package com.lorlalio.EYShangHai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;

/**
 * 页面跳转
 */
public class IntentUtil {

    public static void intent(Context context, Class<?> cls) {
        intent(context, cls, null);
    }

    public static void intent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Android requires NEW_TASK when an activity is started from a non-Activity context such
        // as the Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void intentForResult(Activity activity, Class<?> cls, int requestCode) {
        intentForResult(activity, cls, requestCode, null);
    }

    public static void intentForResult(Activity activity, Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The result comes back to this activity's onActivityResult with the same requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void intentForResult(Fragment fragment, Class<?> cls, int requestCode, Bundle bundle) {
        // getActivity() is null while the fragment is detached, so the fragment must be attached
        // when this is called.
        Intent intent = new Intent(fragment.getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting from the fragment rather than its activity sends the result to the fragment's
        // own onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开本应用的权限设置页
     */
    public static void openAppPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI naming the app's own package selects this app's details screen.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
