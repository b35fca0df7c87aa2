// Stand-in for the Baidu map SDK's polyline description (not served by any registry).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    int mWidth = 5;
    int mColor = 0xff000000;
    List<LatLng> mPoints;

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    @Override
    Object build() {
        if (mPoints == null || mPoints.size() < 2) {
            throw new IllegalArgumentException("polyline needs at least two points");
        }
        PolylineOptions copy = new PolylineOptions().width(mWidth).color(mColor);
        copy.mPoints = new ArrayList<>(mPoints);
        return copy;
    }
}
