// Stand-in for the Baidu map SDK's map (not served by any registry): keeps the status and the
// overlays that the code adds, has its MapView draw them, and reports loading and marker clicks.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mView;
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12);
    final List<Object> mOverlays = new ArrayList<>();
    private OnMapLoadedCallback mLoadedCallback;
    OnMarkerClickListener mMarkerClickListener;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
    }

    /** Called by the view once it has a size, which is when the map is loaded. */
    void onLoaded() {
        if (mLoadedCallback != null) {
            mLoadedCallback.onMapLoaded();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.applyTo(mStatus);
        mView.invalidate();
    }

    /** No animation in the stand-in: the map takes the new status at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options.build());
        mView.invalidate();
    }

    public void clear() {
        mOverlays.clear();
        mView.invalidate();
    }
}
