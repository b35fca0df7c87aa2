// Stand-in for the Zenrin map SDK's map controls settings (not served by any registry): which
// controls the map view draws, where, and which of them answer taps.
package net.datacom.zenrin.nw.android2.mapview;

import android.graphics.Bitmap;
import android.graphics.Point;

public class MapUISetting {
    Bitmap compass;
    Point compassPosition = new Point(16, 16);
    Point zoomPosition;
    boolean showScaleBar = true;
    boolean showZoomIn = true;
    boolean showZoomOut = true;
    boolean showCompass = true;
    boolean showGps = true;
    boolean showCenterIcon;
    boolean showCurrentLocation = true;
    boolean enableZoomIn = true;
    boolean enableZoomOut = true;
    boolean enableCompass = true;
    boolean enableGps = true;
    final MapView mView;

    MapUISetting(MapView view) {
        mView = view;
    }

    public void setBitmapCompass(Bitmap normal, Bitmap pressed, Bitmap disabled) {
        compass = normal;
        mView.invalidate();
    }

    public void setCompassButtonPosition(Point p) {
        compassPosition = p;
        mView.invalidate();
    }

    public void setZoomInOutButtonPosition(Point p) {
        zoomPosition = p;
        mView.invalidate();
    }

    public void setShowScaleBar(boolean show) {
        showScaleBar = show;
        mView.invalidate();
    }

    public void setShowZoomInButton(boolean show) {
        showZoomIn = show;
        mView.invalidate();
    }

    public void setShowZoomOutButton(boolean show) {
        showZoomOut = show;
        mView.invalidate();
    }

    public void setShowCompassButton(boolean show) {
        showCompass = show;
        mView.invalidate();
    }

    public void setShowGpsButton(boolean show) {
        showGps = show;
        mView.invalidate();
    }

    public void setShowCenterIcon(boolean show) {
        showCenterIcon = show;
        mView.invalidate();
    }

    public void setShowCurrentLocationIcon(boolean show) {
        showCurrentLocation = show;
        mView.invalidate();
    }

    public void setEnableZoomInButton(boolean enable) {
        enableZoomIn = enable;
    }

    public void setEnableZoomOutButton(boolean enable) {
        enableZoomOut = enable;
    }

    public void setEnableCompassButton(boolean enable) {
        enableCompass = enable;
    }

    public void setEnableGpsButton(boolean enable) {
        enableGps = enable;
    }
}
