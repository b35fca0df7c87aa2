// Stand-in for the Zenrin map SDK's polyline (not served by any registry); the map view reads the public fields.
package net.datacom.zenrin.nw.android2.maps.model;

import net.datacom.zenrin.nw.android2.util.MilliSecond;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    public int width = 4;
    public int color = 0xff0000ff;
    public List<MilliSecond> points = new ArrayList<>();

    public Polyline setWidth(int width) {
        this.width = width;
        return this;
    }

    public Polyline setColor(int argb) {
        color = argb;
        return this;
    }

    public Polyline setPoints(List<MilliSecond> points) {
        this.points = new ArrayList<>(points);
        return this;
    }
}
