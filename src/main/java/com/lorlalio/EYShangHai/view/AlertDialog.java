/*
 * Wraps an Android Dialog holding a custom layout and sets it up through chained setters.
 * builder() must be called before any setter, because it creates the views and the dialog that the
 * setters use. The text setters only store text and flags; show() runs setLayout to turn those
 * flags into visibility, adding a default title and an OK button when none were set. Every button
 * listener is wrapped by dismissThen.
 */
package com.lorlalio.EYShangHai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalio.EYShangHai.R;

/**
 * 仿 iOS 的提示框。用法：new AlertDialog(context).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show(); 点任一按钮先关闭对话框，再执行传入的监听。
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    /**
     * Taken from the window manager in the constructor and used only to size the dialog width.
     */
    private Display display;
    /**
     * Set by the setters and read by setLayout to decide which views become visible; a part never
     * set stays at its layout visibility.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialog builder() {
        // Each call inflates a fresh view and creates a new Dialog, replacing any that were built
        // before.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        img_line = (ImageView) view.findViewById(R.id.img_line);

        // Once the dialog exists, the panel width is fixed from the display: a 1080-pixel-wide
        // screen gives (int)(1080 × 0.85) = 918 pixels, and the height wraps its content.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 宽度取屏幕的 85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        // An empty string still counts as a title and suppresses the default one.
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setTitle(int resId) {
        return setTitle(context.getString(resId));
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setMsg(int resId) {
        return setMsg(context.getString(resId));
    }

    public AlertDialog setCancelable(boolean cancel) {
        // Passed straight to the Dialog, so unlike the text setters it takes effect immediately.
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(text);
        // Calling this again replaces both the text and the listener.
        btn_pos.setOnClickListener(dismissThen(listener));
        return this;
    }

    public AlertDialog setPositiveButton(int resId, OnClickListener listener) {
        return setPositiveButton(context.getString(resId), listener);
    }

    public AlertDialog setNegativeButton(String text, OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(text);
        btn_neg.setOnClickListener(dismissThen(listener));
        return this;
    }

    public AlertDialog setNegativeButton(int resId, OnClickListener listener) {
        return setNegativeButton(context.getString(resId), listener);
    }

    /** 按钮点击：先关闭对话框，再调用 listener（可为 null） */
    private OnClickListener dismissThen(final OnClickListener listener) {
        // With a null listener the button only closes the dialog.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }

    /**
     * Only ever makes views visible and never hides them, so calling show() again keeps what was
     * shown before.
     */
    private void setLayout() {
        // 标题和内容都没设置时，显示默认标题
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }
        // 一个按钮都没有时，给一个只关闭对话框的“确定”
        if (!showPosBtn && !showNegBtn) {
            // setPositiveButton also sets showPosBtn, so the check just below makes this default
            // button visible.
            setPositiveButton("确定", null);
        }
        if (showPosBtn) {
            btn_pos.setVisibility(View.VISIBLE);
        }
        if (showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
        }
        // The divider between the buttons appears only when both are shown.
        if (showPosBtn && showNegBtn) {
            img_line.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // setLayout runs before dialog.show so the defaults and visibility are in place when the
        // dialog appears.
        setLayout();
        dialog.show();
    }
}
