// Stand-in for the maker's POI SDK result page (not served by any registry): one page of places and
// the number of all hits.
package com.bratetor.sdklibrary.model;

import com.bratetor.sdklibrary.database.model.poi.Poi;

import java.util.List;

public class PoiResult {
    private final List<Poi> pois;
    private final int hit;

    public PoiResult(List<Poi> pois, int hit) {
        this.pois = pois;
        this.hit = hit;
    }

    public List<Poi> getPois() {
        return pois;
    }

    public int getHit() {
        return hit;
    }
}
