/*
 * Shows a full-screen popup inflated from dialog_hint over an Activity and closes it when the
 * dialog_hint_dismiss view is tapped. All state is static, so showDialogData must run first to set
 * the inflater and activity that getPick and showDialog read. Only one popup's references are held
 * at a time. When the layout detaches, release clears those references so the Activity is no
 * longer held.
 */
package com.lorlalio.EYShangHai.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lorlalio.EYShangHai.R;

public class HintDialog {
    private static LayoutInflater inflater = null;
    private static Activity mContext;
    private static WindowManager manager;
    private static Display display;
    private static WindowManager.LayoutParams params;
    private static PopupWindow menuWindow;

    private static RelativeLayout rlDismiss;

    public static void showDialogData(Activity context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        showDialog(getPick());
    }

    private static void showDialog(View layout) {
        manager = mContext.getWindowManager();
        display = manager.getDefaultDisplay();
        // Multiplying by 1.0 keeps the full display size, so the popup covers the whole screen.
        int width = (int) (display.getWidth() * 1.0);
        int height = (int) (display.getHeight() * 1.0);
        menuWindow = new PopupWindow(layout, width, height);
        menuWindow.setFocusable(true);
        // On older platform versions, a focusable PopupWindow needs a background drawable before
        // the back key or an outside touch can dismiss it.
        menuWindow.setBackgroundDrawable(new BitmapDrawable());
        menuWindow.showAtLocation(layout, Gravity.CENTER_HORIZONTAL, 0, 0);
        // The same attributes object is written back here, in onDismiss and in the click handler,
        // without being changed.
        params = mContext.getWindow().getAttributes();
        mContext.getWindow().setAttributes(params);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mContext != null) {
                    mContext.getWindow().setAttributes(params);
                }
                menuWindow = null;
            }
        });
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // release runs only if the static rlDismiss still belongs to this layout; if
                // showDialogData has since inflated another layout, the older layout's detach
                // leaves the newer state alone.
                if (v.findViewById(R.id.dialog_hint_dismiss) == rlDismiss) {
                    release();
                }
            }
        });
    }

    private static void release() {
        inflater = null;
        mContext = null;
        manager = null;
        display = null;
        params = null;
        menuWindow = null;
        rlDismiss = null;
    }

    private static View getPick() {
        View midView = null;
        // Inflated with a null parent, so the popup's width and height come from showDialog rather
        // than from the layout root's params.
        midView = inflater.inflate(R.layout.dialog_hint, null);
        setUpViews(midView);
        setUpListener();

        return midView;

    }


    private static void setUpViews(View midView) {

        rlDismiss =(RelativeLayout) midView.findViewById(R.id.dialog_hint_dismiss);

    }

    /**
     * View.OnClickListener
     */
    private static View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.dialog_hint_dismiss:
                    mContext.getWindow().setAttributes(params);
                    // Dismissing also fires the OnDismissListener, which restores the attributes
                    // again; the layout's detach then triggers release.
                    menuWindow.dismiss();
                    menuWindow = null;
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Must follow setUpViews, which assigns rlDismiss.
     */
    private static void setUpListener() {
        rlDismiss.setOnClickListener(clickListener);
    }

}
