// Stand-in for the Zenrin SDK's network check (not served by any registry): asks the connectivity service.
package net.datacom.zenrin.nw.android2.app.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.datacom.zenrin.nw.android2.app.Global;

public class ZNative {
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) Global.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
