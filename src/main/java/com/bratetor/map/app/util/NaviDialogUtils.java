/*
 * Shows a confirm dialog built by DialogUtils, applies the caller's cancelable flag, displays it
 * and returns it so the caller can dismiss it later.
 */
package com.bratetor.map.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bratetor.sdklibrary.utils.DialogUtils;

/**
 * 导航中使用的确认对话框
 */
public class NaviDialogUtils {

    public static Dialog showDialog(Context context, String title, String message, String okText, String noText,
                                    DialogInterface.OnClickListener okListener,
                                    DialogInterface.OnClickListener noListener, boolean cancelable) {
        Dialog dialog = DialogUtils.showDialog(context, title, message, okText, noText, okListener, noListener);
        // With false, neither the back key nor a tap outside closes it, so only the two buttons
        // do.
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
