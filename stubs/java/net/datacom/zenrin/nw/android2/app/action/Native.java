// Stand-in for the Zenrin SDK's device checks (not served by any registry): asks the location service.
package net.datacom.zenrin.nw.android2.app.action;

import android.content.Context;
import android.location.LocationManager;

import net.datacom.zenrin.nw.android2.app.Global;

public class Native {
    public static boolean isLocationEnable() {
        LocationManager lm = (LocationManager) Global.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
