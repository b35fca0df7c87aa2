package com.lorlalio.EYShangHai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网页加载中的提示：转圈 + “加载中...”
 */
public class LoadView extends LinearLayout {

    private ProgressBar progressBar;

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar);
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.GRAY);
        addView(text);
    }

    public void startLoad() {
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(VISIBLE);
    }

    public void stopLoad() {
        progressBar.clearAnimation();
        progressBar.setVisibility(GONE);
    }
}
