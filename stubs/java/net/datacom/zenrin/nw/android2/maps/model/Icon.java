// Stand-in for the Zenrin map SDK's map icon (not served by any registry): an image at a position; the controller gives it its id. The public fields are read by the map view.
package net.datacom.zenrin.nw.android2.maps.model;

import android.graphics.Bitmap;

import net.datacom.zenrin.nw.android2.util.MilliSecond;

public class Icon {
    public int id = -1;
    public MilliSecond position;
    public Bitmap image;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;

    public Icon setPosition(MilliSecond position) {
        this.position = position;
        return this;
    }

    public Icon setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public Icon setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    /** Where the image's anchor lies, in pixels from its top-left corner. */
    public Icon setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        return this;
    }

    public int getId() {
        return id;
    }

    public MilliSecond getPosition() {
        return position;
    }
}
