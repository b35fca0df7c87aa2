/*
 * Serializable holder for one place shown on the map. It keeps two pairs of coordinates, a score
 * string, an MCollect and the place's SmPoi. The no-arg and two-arg constructors leave the score
 * and the MCollect null and keep a fresh, empty SmPoi. The full constructor sets every field from
 * its arguments, including a null SmPoi if one is passed.
 */
package com.lorlalio.EYShangHai.activity.search;

import com.lorlalio.EYShangHai.bean.category.SmPoi;

import java.io.Serializable;

public class MPoi implements Serializable {
    private double mLat;
    private double mLng;
    private double mLatDouble;
    private double mLngDouble;
    private String yijapanScore;

    private MCollect mCollect;
    /**
     * Starts as an empty SmPoi, so getSmPoi is not null unless a null is passed in.
     */
    private SmPoi smPoi = new SmPoi();

    public MPoi() {
    }

    /**
     * Sets only the first coordinate pair. The second pair stays 0.0.
     */
    public MPoi(double mLat, double mLng) {
        this.mLat = mLat;
        this.mLng = mLng;
    }

    public MPoi(double mLat, double mLng, double mLatDouble, double mLngDouble, String yijapanScore, SmPoi smPoi, MCollect mCollect) {
        this.mLat = mLat;
        this.mLng = mLng;
        this.mLatDouble = mLatDouble;
        this.mLngDouble = mLngDouble;
        this.yijapanScore = yijapanScore;
        this.smPoi = smPoi;
        this.mCollect = mCollect;
    }

    public double getmLat() {
        return mLat;
    }

    public void setmLat(double mLat) {
        this.mLat = mLat;
    }

    public double getmLng() {
        return mLng;
    }

    public void setmLng(double mLng) {
        this.mLng = mLng;
    }

    public double getmLatDouble() {
        return mLatDouble;
    }

    public void setmLatDouble(double mLatDouble) {
        this.mLatDouble = mLatDouble;
    }

    public double getmLngDouble() {
        return mLngDouble;
    }

    public void setmLngDouble(double mLngDouble) {
        this.mLngDouble = mLngDouble;
    }

    public String getYijapanScore() {
        return yijapanScore;
    }

    public void setYijapanScore(String yijapanScore) {
        this.yijapanScore = yijapanScore;
    }

    public MCollect getmCollect() {
        return mCollect;
    }

    public void setmCollect(MCollect mCollect) {
        this.mCollect = mCollect;
    }

    public SmPoi getSmPoi() {
        return smPoi;
    }

    public void setSmPoi(SmPoi smPoi) {
        this.smPoi = smPoi;
    }
}
