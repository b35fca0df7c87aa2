// Stand-in for the Baidu map SDK's map view (not served by any registry): a plain view that draws
// the map's polylines and markers in Web Mercator around the status's centre and zoom (no map tiles:
// the renderer is not rebuilt), and turns a tap on a marker into the map's marker click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mLoaded;
    private boolean mShowZoomControls = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    // The map's lifecycle calls: with no tiles or native renderer there is nothing to start or release.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * This stub only draws the zoom level as a text label in the bottom-left corner. The SDK's map
     * view shows tappable zoom-in and zoom-out buttons instead.
     */
    public void showZoomControls(boolean show) {
        mShowZoomControls = show;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mLoaded && w > 0 && h > 0) {
            mLoaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    mMap.onLoaded();
                }
            });
        }
    }

    /** Screen position of a point at the map's current centre and zoom. */
    private PointF toScreen(LatLng p) {
        MapStatus s = mMap.getMapStatus();
        double size = 256 * Math.pow(2, s.zoom);
        return new PointF((float) ((worldX(p) - worldX(s.target)) * size + getWidth() / 2.0),
                (float) ((worldY(p) - worldY(s.target)) * size + getHeight() / 2.0));
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double lat = Math.toRadians(Math.max(-85, Math.min(85, p.latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    private RectF markerBounds(Marker marker) {
        PointF p = toScreen(marker.getPosition());
        MarkerOptions o = marker.mOptions;
        int w = o.mIcon.mBitmap.getWidth(), h = o.mIcon.mBitmap.getHeight();
        float left = p.x - o.mAnchorX * w, top = p.y - o.mAnchorY * h;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xee, 0xea, 0xe0));
        for (Object overlay : mMap.mOverlays) {
            if (overlay instanceof PolylineOptions) {
                PolylineOptions line = (PolylineOptions) overlay;
                Path path = new Path();
                for (int i = 0; i < line.mPoints.size(); i++) {
                    PointF p = toScreen(line.mPoints.get(i));
                    if (i == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(line.mWidth);
                mPaint.setColor(line.mColor);
                canvas.drawPath(path, mPaint);
            } else {
                Marker marker = (Marker) overlay;
                RectF r = markerBounds(marker);
                canvas.drawBitmap(marker.mOptions.mIcon.mBitmap, r.left, r.top, null);
            }
        }
        if (mShowZoomControls) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
            canvas.drawText("zoom " + mMap.getMapStatus().zoom, 8, getHeight() - 8, mPaint);
        }
    }

    /**
     * Dragging and pinching never move or zoom the map here, unlike the SDK's view. Only a
     * finished tap is read: it goes to the topmost marker it hits, and a tap that hits no marker
     * becomes the view's own click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            for (int i = mMap.mOverlays.size() - 1; i >= 0; i--) {
                Object overlay = mMap.mOverlays.get(i);
                if (overlay instanceof Marker && markerBounds((Marker) overlay).contains(event.getX(), event.getY())) {
                    if (mMap.mMarkerClickListener != null) {
                        mMap.mMarkerClickListener.onMarkerClick((Marker) overlay);
                    }
                    return true;
                }
            }
            performClick();
        }
        return true;
    }
}
