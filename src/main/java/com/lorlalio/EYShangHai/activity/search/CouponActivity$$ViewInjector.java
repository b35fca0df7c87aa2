/*
 * Binds the coupon screen's title view and its two container layouts to CouponActivity's fields by
 * view id. findRequiredView fails when any of them is missing, and reset sets all three fields
 * back to null.
 */
package com.lorlalio.EYShangHai.activity.search;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorlalio.EYShangHai.R;

public class CouponActivity$$ViewInjector {

    public static void inject(final ButterKnife.Finder finder, final CouponActivity target, Object source) {

        View view;

        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = (TextView) view;

        view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
        target.llContent = (LinearLayout) view;

        view = finder.findRequiredView(source, R.id.ll_image, "field 'llImage'");
        target.llImage = (LinearLayout) view;
    }

    public static void reset(CouponActivity target) {

        target.tvTitle = null;
        target.llContent = null;
        target.llImage = null;
    }
}
