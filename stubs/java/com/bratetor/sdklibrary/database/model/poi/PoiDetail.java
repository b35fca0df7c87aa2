// Stand-in for the maker's POI SDK place details (not served by any registry).
package com.bratetor.sdklibrary.database.model.poi;

import java.io.Serializable;

public class PoiDetail implements Serializable {
    private final Genre[] genre;

    public PoiDetail(Genre[] genre) {
        this.genre = genre;
    }

    public Genre[] getGenre() {
        return genre;
    }
}
