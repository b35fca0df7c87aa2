// Stand-in for the maker's POI SDK point (not served by any registry): a position in milliseconds of arc.
package com.bratetor.sdklibrary.database.model.poi;

import java.io.Serializable;

public class Point implements Serializable {
    public long lat;
    public long lon;

    public Point(long lat, long lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public long getLat() {
        return lat;
    }

    public long getLon() {
        return lon;
    }
}
