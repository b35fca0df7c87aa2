/*
 * Wraps one SmPoi with a check flag and a distance, building the SmPoi from a Poi, from JSON
 * through Gson, or taking it as given. When the caller's latitude and longitude are both positive,
 * the constructors compute the distance once and store it. Otherwise distance stays -1 and
 * getDistance works it out from ObjectUtils.getMyLatLng on each call. getDistanceShow turns that
 * value into a metre or kilometre label, and the static getPoiWrapperList methods wrap whole
 * arrays or lists.
 */
package com.lorlalio.EYShangHai.bean.category;

import com.bratetor.sdklibrary.database.model.poi.Poi;
import com.google.gson.Gson;
import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiWrapper implements Serializable {

    public PoiWrapper() {
    }

    public PoiWrapper(SmPoi smPoi) {
        this.smPoi = smPoi;
    }

    public PoiWrapper(Poi poi) {
        this.smPoi = new SmPoi(poi);
    }

    public PoiWrapper(JSONObject json, double myLat, double myLng) {
        Gson gson = new Gson();
        SmPoi poi = gson.fromJson(json.toString(), SmPoi.class);
        this.smPoi = poi;
        // Callers pass -1, -1 to skip this step; a zero or negative coordinate on either side also
        // skips it.
        if (myLat > 0 && myLng > 0) {
            setDistance(ObjectUtils.distance(myLat, myLng, Double.parseDouble(poi.lat), Double.parseDouble(poi.lng)));
        }
    }

    public PoiWrapper(SmPoi smPoi, double myLat, double myLng) {
        this.smPoi = smPoi;
        if (myLat > 0 && myLng > 0) {
            setDistance(ObjectUtils.distance(myLat, myLng, Double.parseDouble(smPoi.lat), Double.parseDouble(smPoi.lng)));
        }

    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    private boolean isCheck = false;

    /**
     * Under 1000 the value is rounded to whole metres, e.g. 856.4 gives "856m". From 1000 up it is
     * divided by 1000 and shown with one decimal, e.g. 1234 gives "1.2km". With no distance known,
     * -1 gives "-1m".
     */
    public String getDistanceShow() {
        String strDistShow;
        double dist = getDistance();
        if (dist < 1000) {
            strDistShow = Math.round(dist) + "m";
        } else {
            DecimalFormat df = new DecimalFormat(".0");
            strDistShow = df.format(dist / 1000) + "km";
        }
        return strDistShow;
    }

    // 距离
    private double distance = -1;

    public double getDistance() {
        // The fallback result is returned but not stored, so it is recomputed on each call; -1 is
        // still returned if either point has a non-positive coordinate.
        if (distance < 0) {
            AreaBean center = ObjectUtils.getMyLatLng();
            if (center.getLat() > 0 && center.getLon() > 0 && smPoi.getLatDouble() > 0 && smPoi.getLngDouble() > 0) {
                return ObjectUtils.distance(smPoi.getLatDouble(), smPoi.getLngDouble(), center.getLat(), center.getLon());
            }
        }
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }


    public SmPoi getSmPoi() {
        return smPoi;
    }

    public void setSmPoi(SmPoi smPoi) {
        this.smPoi = smPoi;
    }

    private SmPoi smPoi = new SmPoi();

    // 批量封装
    public static List<PoiWrapper> getPoiWrapperList(JSONArray pois, double mylat, double mylng) {
        List<PoiWrapper> wrappers = new ArrayList<PoiWrapper>();
        int length = pois.length();
        for (int i = 0; i < length; ++i) {
            try {
                // An entry that is not a JSON object is skipped after its stack trace prints, so
                // the list can be shorter than the array.
                PoiWrapper p = new PoiWrapper(pois.getJSONObject(i), mylat, mylng);
                wrappers.add(p);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return wrappers;
    }

    public static List<PoiWrapper> getPoiWrapperList(List<Poi> pois) {
        return getPoiWrapperList(pois, -1, -1);
    }

    public static List<PoiWrapper> getPoiWrapperList(List<Poi> pois, double mylat, double mylng) {
        List<PoiWrapper> wrappers = new ArrayList<PoiWrapper>();
        // Null input gives an empty list rather than null.
        if (pois == null) {
            return wrappers;
        }
        for (Poi poi : pois) {
            wrappers.add(new PoiWrapper(new SmPoi(poi), mylat, mylng));
        }
        return wrappers;
    }
}
