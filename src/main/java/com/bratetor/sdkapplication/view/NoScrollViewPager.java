/*
 * Subclass of the EYShangHai NoScrollViewPager that exposes its code and layout constructors
 * unchanged, so layouts can use this class name.
 */
package com.bratetor.sdkapplication.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可禁止左右滑动的ViewPager；与 com.lorlalio.EYShangHai.view.NoScrollViewPager 相同
 */
public class NoScrollViewPager extends com.lorlalio.EYShangHai.view.NoScrollViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
