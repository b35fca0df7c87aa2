// Stand-in for the Zenrin map SDK's map controller (not served by any registry): keeps the centre,
// scale, icons (ids from 0 in the order added, restarting after deleteAllIcons), balloons and
// polylines that its MapView draws, and the listeners that the view calls.
package net.datacom.zenrin.nw.android2.mapview;

import android.content.Context;
import android.content.SharedPreferences;

import net.datacom.zenrin.nw.android2.maps.model.Balloon;
import net.datacom.zenrin.nw.android2.maps.model.Icon;
import net.datacom.zenrin.nw.android2.maps.model.Polyline;
import net.datacom.zenrin.nw.android2.mapview.listener.OnChangeMapScaleListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapClickBalloonListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapIconsClickListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapLongTapListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapPinchZoomListener;
import net.datacom.zenrin.nw.android2.mapview.listener.OnMapSwipeListener;
import net.datacom.zenrin.nw.android2.util.MilliSecond;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapController {
    static final int MIN_SCALE = 500;
    static final int MAX_SCALE = 20000000;
    /** Metres on the ground of one density-independent pixel at scale 1:1 (1/160 inch). */
    static final double METRES_PER_DP = 0.0254 / 160;
    /** Metres of one millisecond of arc along a meridian. */
    static final double METRES_PER_MS = 40007863.0 / (360 * 3600000.0);
    private static final String PREFS = "zenrin_map_state";

    private final MapView mView;
    private final MapUISetting mUISetting;
    long centerX;
    long centerY;
    int scale;
    final List<Icon> icons = new ArrayList<>();
    final List<Balloon> balloons = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    private int mNextIconId;
    boolean doubleTap = true;
    boolean mapMove = true;
    boolean rotate = true;
    boolean pinch = true;
    boolean showGpsAccuracy = true;
    OnMapIconsClickListener iconsClickListener;
    OnMapLongTapListener longTapListener;
    OnMapPinchZoomListener pinchZoomListener;
    OnMapSwipeListener swipeListener;
    OnMapClickBalloonListener balloonClickListener;
    private OnChangeMapScaleListener mScaleListener;

    MapController(MapView view) {
        mView = view;
        mUISetting = new MapUISetting(view);
        SharedPreferences sp = view.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // 東京駅 until a state has been saved
        centerX = sp.getLong("x", 503161560L);
        centerY = sp.getLong("y", 128452320L);
        scale = sp.getInt("scale", 24000);
    }

    public MapUISetting getUISetting() {
        return mUISetting;
    }

    public void move(long x, long y) {
        centerX = x;
        centerY = y;
        mView.invalidate();
    }

    public MilliSecond getDrawCenter() {
        return new MilliSecond(centerX, centerY);
    }

    public void setMapScale(int mapScale) {
        int s = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mapScale));
        if (s != scale) {
            scale = s;
            mView.invalidate();
            if (mScaleListener != null) {
                mScaleListener.onChangeMapScale(s);
            }
        }
    }

    /** Centres the box and picks the scale at which it fits the given pixel rectangle of the view. */
    public void setMapScaleAreaInBox(long minLon, long minLat, long maxLon, long maxLat, int left, int top, int right, int bottom) {
        move((minLon + maxLon) / 2, (minLat + maxLat) / 2);
        double cos = Math.cos(Math.toRadians(centerY / 3600000.0));
        double w = (maxLon - minLon) * METRES_PER_MS * cos, h = (maxLat - minLat) * METRES_PER_MS;
        double density = mView.getResources().getDisplayMetrics().density;
        double need = Math.max(w / Math.max(1, right - left), h / Math.max(1, bottom - top)) * density / METRES_PER_DP;
        setMapScale((int) Math.ceil(Math.max(MIN_SCALE, need)));
    }

    public void saveMapState() {
        mView.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong("x", centerX).putLong("y", centerY).putInt("scale", scale).apply();
    }

    public void addIcons(List<Icon> list) {
        for (Icon icon : list) {
            icon.id = mNextIconId++;
            icons.add(icon);
        }
        mView.invalidate();
    }

    public void deleteIcon(int id) {
        for (Iterator<Icon> it = icons.iterator(); it.hasNext(); ) {
            if (it.next().id == id) {
                it.remove();
            }
        }
        mView.invalidate();
    }

    public void deleteAllIcons() {
        icons.clear();
        mNextIconId = 0;
        mView.invalidate();
    }

    public List<Balloon> addBalloons(List<Balloon> list) {
        balloons.addAll(list);
        mView.invalidate();
        return new ArrayList<>(list);
    }

    public void deleteAllBalloons() {
        balloons.clear();
        mView.invalidate();
    }

    public void addPolyline(List<Polyline> list) {
        polylines.addAll(list);
        mView.invalidate();
    }

    public void deleteAllPolylines() {
        polylines.clear();
        mView.invalidate();
    }

    public void setDefaultDoubleTap(boolean enable) {
        doubleTap = enable;
    }

    public void setDefaultMapMove(boolean enable) {
        mapMove = enable;
    }

    /** The stand-in draws north up and never rotates; kept for the setting's sake. */
    public void setDefaultRotate(boolean enable) {
        rotate = enable;
    }

    public void setDefaultPinch(boolean enable) {
        pinch = enable;
    }

    public void setShowGPSAccurracy(boolean show) {
        showGpsAccuracy = show;
        mView.invalidate();
    }

    public void setOnMapIconsClickListener(OnMapIconsClickListener l) {
        iconsClickListener = l;
    }

    public void setOnMapLongTapListener(OnMapLongTapListener l) {
        longTapListener = l;
    }

    public void setOnMapPinchZoomListener(OnMapPinchZoomListener l) {
        pinchZoomListener = l;
    }

    public void setOnMapSwipeListener(OnMapSwipeListener l) {
        swipeListener = l;
    }

    public void setOnMapBalloonsClickListener(OnMapClickBalloonListener l) {
        balloonClickListener = l;
    }

    public void setOnChangeMapScaleListener(OnChangeMapScaleListener l) {
        mScaleListener = l;
    }
}
