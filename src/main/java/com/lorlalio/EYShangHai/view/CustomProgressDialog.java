package com.lorlalio.EYShangHai.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;

/**
 * 加载中对话框：转圈的进度条加一行“加载中...”
 */
public class CustomProgressDialog extends Dialog {

    private ProgressBar progressBar;

    public CustomProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(padding / 2);
        layout.setBackgroundDrawable(bg);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setTextColor(Color.WHITE);
        text.setPadding(0, padding / 2, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }

    /**
     * 停止转圈（关闭前调用）
     */
    public void clearAnimation() {
        progressBar.clearAnimation();
        progressBar.setIndeterminate(false);
    }

    @Override
    public void show() {
        progressBar.setIndeterminate(true);
        super.show();
    }
}
