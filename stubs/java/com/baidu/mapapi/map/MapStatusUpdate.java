// Stand-in for the Baidu map SDK's status change (not served by any registry): a new centre and/or
// zoom level; what it leaves out stays as it was.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng mTarget;
    private final float mZoom;

    MapStatusUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        float zoom = Float.isNaN(mZoom) ? status.zoom : Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, mZoom));
        return new MapStatus(mTarget != null ? mTarget : status.target, zoom);
    }
}
