// Stand-in for the maker's POI SDK image reference (not served by any registry).
package com.bratetor.sdklibrary.database.model.poi;

import java.io.Serializable;

public class Image implements Serializable {
    private String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
