// Stand-in for the maker's POI SDK Japan area test (not served by any registry): whether a position
// lies in the box around Japan's territory (20°N to 46°N, 122°E to 154°E).
package com.bratetor.sdklibrary.utils;

import net.datacom.zenrin.nw.android2.util.TokyoLocation;

public class JapanBoundingBoxs {
    private static final JapanBoundingBoxs INSTANCE = new JapanBoundingBoxs();
    private static final long MS = 3600000L;

    public static JapanBoundingBoxs getInstance() {
        return INSTANCE;
    }

    public boolean isWithin(TokyoLocation location) {
        if (location == null || location.pos == null) {
            return false;
        }
        long x = location.pos.x, y = location.pos.y;
        return y >= 20 * MS && y <= 46 * MS && x >= 122 * MS && x <= 154 * MS;
    }
}
