/*
 * Binds the view with id frame_lauout to AreaSearchActivity.frameLauout through the finder, which
 * requires that view to exist in the source; reset sets the field back to null.
 */
package com.lorlalio.EYShangHai.activity.category;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lorlalio.EYShangHai.R;

public class AreaSearchActivity$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, AreaSearchActivity target, Object source) {
        View view = finder.findRequiredView(source, R.id.frame_lauout, "field \'frameLauout\'");
        target.frameLauout = (FrameLayout)view;
    }

    public static void reset(AreaSearchActivity target) {
        target.frameLauout = null;
    }
}
