/*
 * Adapter that forwards NoDoubleClickListener's onNoDoubleClick to onClickNoDouble, which is all a
 * subclass has to implement.
 */
package com.lorlalio.EYShangHai.utils.util;

import android.view.View;

import com.lorlalio.EYShangHai.utils.NoDoubleClickListener;

/**
 * 防止连续点击：两次点击间隔不足一秒时忽略后一次（同 NoDoubleClickListener，回调名不同）
 */
public abstract class OnClickListenerNoDouble extends NoDoubleClickListener {

    @Override
    public void onNoDoubleClick(View v) {
        onClickNoDouble(v);
    }

    protected abstract void onClickNoDouble(View v);
}
