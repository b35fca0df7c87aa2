// Stand-in for the maker's SDK device configuration (not served by any registry): sizes of the
// guidance images, in dp, and their conversion to pixels on this screen.
package com.bratetor.sdklibrary.config;

import net.datacom.zenrin.nw.android2.app.Global;

import java.util.HashMap;
import java.util.Map;

public class Config {
    private static final Map<String, Float> DEVICE = new HashMap<>();

    static {
        DEVICE.put("cross_image_edge_width", 2f);
        DEVICE.put("cross_image_padding", 8f);
        DEVICE.put("cross_image_height_portrait", 200f);
        DEVICE.put("cross_image_height_landscape", 150f);
    }

    /** The size in dp for the key, 0 when unknown. */
    public static float getDevice(String key) {
        Float v = DEVICE.get(key);
        return v == null ? 0f : v;
    }

    public static int getMapUIScaledInt(float dp) {
        return Math.round(dp * Global.getInstance().getResources().getDisplayMetrics().density);
    }
}
