/*
 * Display metric lookups, plus a helper that gets a view's height even before layout.
 */
package com.lorlalio.EYShangHai.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class ViewUtil {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float dip2px(Context context, float dpValue) {
        // Unlike DensityUtil.dip2px, returns the unrounded float: 10dp at density 2.75 gives 27.5.
        return dpValue * getDisplayMetrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 已布局时取实际高度，否则先测量
     */
    public static int getViewHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        // UNSPECIFIED lets the view report its natural height with no limit from the parent.
        // Calling measure() overwrites the view's stored measured size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
