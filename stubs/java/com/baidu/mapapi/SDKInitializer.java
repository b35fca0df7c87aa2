// Stand-in for the Baidu map SDK's initializer (not served by any registry): keeps the application
// context (the map stand-in loads marker images through it) and the coordinate type asked for.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;
    private static CoordType sCoordType = CoordType.BD09LL;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }

    public static Context getContext() {
        return sContext;
    }
}
