// Stand-in for the Zenrin map SDK's listener of the same name (not served by any registry).
package net.datacom.zenrin.nw.android2.mapview.listener;

public interface OnMapPinchZoomListener {
    /** The map scale after the pinch. */
    void onPinchZoom(int mapScale);
}
