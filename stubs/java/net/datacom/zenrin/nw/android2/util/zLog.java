// Stand-in for the Zenrin SDK's logger (not served by any registry).
package net.datacom.zenrin.nw.android2.util;

import android.util.Log;

public class zLog {
    public static void d(Throwable t) {
        Log.d("zLog", String.valueOf(t), t);
    }
}
