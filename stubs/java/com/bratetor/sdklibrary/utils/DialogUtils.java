// Stand-in for the maker's POI SDK dialog helper (not served by any registry).
package com.bratetor.sdklibrary.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    /** Builds the dialog; the caller shows it. */
    public static Dialog showDialog(Context context, String title, String message, String positive, String negative,
                                    DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, onPositive).setNegativeButton(negative, onNegative).create();
    }

    /** Shows a dialog with the system's OK and Cancel buttons. */
    public static Dialog showDialog(Context context, String title, String message,
                                    DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        Dialog dialog = showDialog(context, title, message, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), onPositive, onNegative);
        dialog.show();
        return dialog;
    }
}
