// Stand-in for the maker's POI SDK combined search result (not served by any registry): one page for
// each kind asked for; a kind not asked for is null.
package com.bratetor.sdklibrary.model;

public class CombineResult {
    private final PoiResult poi;
    private final PoiResult address;
    private final PoiResult eki;
    private final PoiResult phonenumber;

    public CombineResult(PoiResult poi, PoiResult address, PoiResult eki, PoiResult phonenumber) {
        this.poi = poi;
        this.address = address;
        this.eki = eki;
        this.phonenumber = phonenumber;
    }

    public PoiResult getPoi() {
        return poi;
    }

    public PoiResult getAddress() {
        return address;
    }

    public PoiResult getEki() {
        return eki;
    }

    public PoiResult getPhonenumber() {
        return phonenumber;
    }
}
