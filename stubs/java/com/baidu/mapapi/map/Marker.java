// Stand-in for the Baidu map SDK's marker (not served by any registry): a point with an image.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    final MarkerOptions mOptions;

    Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    public Bundle getExtraInfo() {
        return mOptions.mExtraInfo;
    }
}
