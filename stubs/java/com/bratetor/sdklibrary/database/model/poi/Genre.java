// Stand-in for the maker's POI SDK genre (not served by any registry).
package com.bratetor.sdklibrary.database.model.poi;

import java.io.Serializable;

public class Genre implements Serializable {
    private final String text;

    public Genre(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
