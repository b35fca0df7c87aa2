// Stand-in for the maker's POI SDK configuration (not served by any registry): the search radius in
// metres for places near a point.
package com.bratetor.sdklibrary.config;

public class SDKLibraryConfiguration {
    private static final SDKLibraryConfiguration INSTANCE = new SDKLibraryConfiguration();
    private int radius = 1000;

    public static SDKLibraryConfiguration getInstance() {
        return INSTANCE;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }
}
