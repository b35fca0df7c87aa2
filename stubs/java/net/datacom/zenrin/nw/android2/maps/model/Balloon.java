// Stand-in for the Zenrin map SDK's balloon (not served by any registry): a title and a text shown above a position; the map view reads the public fields.
package net.datacom.zenrin.nw.android2.maps.model;

import android.graphics.Color;
import android.graphics.Typeface;

import net.datacom.zenrin.nw.android2.util.MilliSecond;

public class Balloon {
    public int id;
    public MilliSecond position;
    public boolean show = true;
    public String title = "";
    public String text = "";
    public int titleColor = Color.BLACK;
    public int textColor = Color.DKGRAY;
    public int titleSize = 16;
    public int textSize = 13;
    public int titleFontStyle = Typeface.BOLD;
    public int textFontStyle = Typeface.NORMAL;

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(MilliSecond position) {
        this.position = position;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** Size in sp. */
    public void setTitleSize(int size) {
        titleSize = size;
    }

    public void setTextSize(int size) {
        textSize = size;
    }

    /** A android.graphics.Typeface style. */
    public void setTitleFontStyle(int style) {
        titleFontStyle = style;
    }

    public void setTextFontStyle(int style) {
        textFontStyle = style;
    }
}
