// Stand-in for the Zenrin SDK's position source (not served by any registry): the last location that
// the system location service holds, newest of its providers.
package net.datacom.zenrin.nw.android2.app.place;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import net.datacom.zenrin.nw.android2.app.Global;
import net.datacom.zenrin.nw.android2.util.TokyoLocation;

public class Place {
    private static Place sSelf;
    private final LocationManager mManager;
    private boolean mStarted;

    private Place(LocationManager manager) {
        mManager = manager;
    }

    public static synchronized Place self() {
        if (sSelf == null && Global.getInstance() != null) {
            sSelf = new Place((LocationManager) Global.getInstance().getSystemService(Context.LOCATION_SERVICE));
        }
        return sSelf;
    }

    public void start() {
        mStarted = true;
    }

    /** Null when no provider has a location, or the app may not read it. */
    public TokyoLocation getLast() {
        Location best = null;
        try {
            for (String provider : mManager.getProviders(true)) {
                Location l = mManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best == null ? null : new TokyoLocation(best.getLongitude(), best.getLatitude(), best.getProvider(), (int) best.getAccuracy());
    }
}
