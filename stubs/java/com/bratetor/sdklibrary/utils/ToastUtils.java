// Stand-in for the maker's POI SDK toast helper (not served by any registry): shows on the main
// thread through the running application.
package com.bratetor.sdklibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import net.datacom.zenrin.nw.android2.app.Global;

public class ToastUtils {
    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(Global.getInstance().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Global.getInstance(), text, duration).show();
            }
        });
    }
}
