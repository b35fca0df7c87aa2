// Stand-in for the maker's POI SDK place (not served by any registry): what a search or an address lookup returns.
package com.bratetor.sdklibrary.database.model.poi;

import java.io.Serializable;

public class Poi implements Serializable {
    private int id;
    private String code;
    private String text;
    private String textJp;
    private String address;
    private boolean end;
    private boolean favored;
    private String textHistory;
    private Point point;
    private Point pointAtLongClick;
    private PoiDetail display;

    public Poi(int id, String code, String text, String textJp, String address, boolean end, Point point) {
        this.id = id;
        this.code = code;
        this.text = text;
        this.textJp = textJp;
        this.address = address;
        this.end = end;
        this.point = point;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getTextJp() {
        return textJp;
    }

    public String getAddress() {
        return address;
    }

    /** True for a leaf of the address tree. */
    public boolean isEnd() {
        return end;
    }

    public boolean isFavored() {
        return favored;
    }

    public String getTextHistory() {
        return textHistory;
    }

    public Point getPoint() {
        return point;
    }

    public PoiDetail getDisplay() {
        return display;
    }

    public void setDisplay(PoiDetail display) {
        this.display = display;
    }

    public Point getPointAtLongClick() {
        return pointAtLongClick;
    }

    public void setPointAtLongClick(Point pointAtLongClick) {
        this.pointAtLongClick = pointAtLongClick;
    }
}
