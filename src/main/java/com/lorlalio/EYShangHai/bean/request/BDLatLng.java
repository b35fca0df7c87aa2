/*
 * Immutable pair of latitude and longitude doubles, set once in the constructor and only read
 * through the getters.
 */
package com.lorlalio.EYShangHai.bean.request;

/**
 * 百度坐标
 */
public class BDLatLng {
	private double bdlat;
	private double bdlng;

	public BDLatLng(double bdlat, double bdlng) {
		this.bdlat = bdlat;
		this.bdlng = bdlng;
	}

	public double getBdlat() {
		return bdlat;
	}

	public double getBdlng() {
		return bdlng;
	}
}
