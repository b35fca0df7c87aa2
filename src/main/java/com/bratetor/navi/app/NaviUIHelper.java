/*
 * Draws the current navigation route as one blue polyline and fits the map so that the whole route
 * lies inside a given screen rectangle. showEntireRoute reads the route points from the
 * NaviController and computes their bounding box. It then replaces any polylines on the
 * MapController with the route and scales the map to that box. clearNavi removes the polylines
 * again.
 */
package com.bratetor.navi.app;

import android.graphics.Color;

import net.datacom.zenrin.nw.android2.app.navi.NaviController;
import net.datacom.zenrin.nw.android2.app.navi.NaviUiListener;
import net.datacom.zenrin.nw.android2.app.navi.xml.Result;
import net.datacom.zenrin.nw.android2.maps.model.Polyline;
import net.datacom.zenrin.nw.android2.mapview.MapController;
import net.datacom.zenrin.nw.android2.util.MilliSecond;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航画面：在地图上画出路线，并把整条路线缩放到指定区域内
 */
public class NaviUIHelper implements NaviUiListener {

    private NaviController mNaviController;
    private MapController mMapController;

    public NaviUIHelper(NaviController naviController, MapController mapController) {
        mNaviController = naviController;
        mMapController = mapController;
    }

    /**
     * 画出当前路线，并使整条路线显示在(left, top)-(right, bottom)的区域内；没有路线时返回false
     */
    public boolean showEntireRoute(int left, int top, int right, int bottom) {
        Result result = mNaviController.getNaviData();
        // Returns before touching the map when there is no route, the route has no points, or the
        // rectangle is empty or inverted, as when right == left.
        if (result == null || result.points.isEmpty() || right <= left || bottom <= top) {
            return false;
        }
        // Seeds the bounds with the extremes so the first point sets all four; x is used as
        // longitude and y as latitude. For example, points (10, 20) and (30, 5) give lon 10..30
        // and lat 5..20.
        long minLon = Long.MAX_VALUE, minLat = Long.MAX_VALUE, maxLon = Long.MIN_VALUE, maxLat = Long.MIN_VALUE;
        for (MilliSecond point : result.points) {
            minLon = Math.min(minLon, point.x);
            maxLon = Math.max(maxLon, point.x);
            minLat = Math.min(minLat, point.y);
            maxLat = Math.max(maxLat, point.y);
        }
        // Earlier lines are cleared first, so repeated calls leave only one route drawn.
        mMapController.deleteAllPolylines();
        List<Polyline> polylines = new ArrayList<Polyline>();
        polylines.add(new Polyline().setWidth(10).setPoints(result.points).setColor(Color.BLUE));
        mMapController.addPolyline(polylines);
        mMapController.setMapScaleAreaInBox(minLon, minLat, maxLon, maxLat, left, top, right, bottom);
        return true;
    }

    /**
     * 清除地图上的路线
     */
    public void clearNavi() {
        mMapController.deleteAllPolylines();
    }
}
