package com.lorlalio.EYShangHai.utils.util;

import android.view.View;

/**
 * 防止连续点击：两次点击间隔不足一秒时忽略后一次
 */
public abstract class OnClickListenerNoDouble implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onClickNoDouble(v);
        }
    }

    protected abstract void onClickNoDouble(View v);
}
