// Stand-in for the Zenrin map SDK's located position (not served by any registry): the position in
// milliseconds of arc and the provider that gave it.
package net.datacom.zenrin.nw.android2.util;

public class TokyoLocation {
    public final MilliSecond pos;
    public final String provider;
    public final int accuracy;

    public TokyoLocation(MilliSecond pos) {
        this(pos, null, 0);
    }

    /** Longitude first, then latitude, in degrees. */
    public TokyoLocation(double lon, double lat, String provider, int accuracy) {
        this(new MilliSecond(Math.round(lon * 3600000), Math.round(lat * 3600000)), provider, accuracy);
    }

    private TokyoLocation(MilliSecond pos, String provider, int accuracy) {
        this.pos = pos;
        this.provider = provider;
        this.accuracy = accuracy;
    }
}
