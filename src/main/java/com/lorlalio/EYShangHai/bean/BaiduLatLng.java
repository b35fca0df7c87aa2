/*
 * Carries an int status and a list of Latlng entries on top of RBResponse, set field by field or
 * through the two-argument constructor.
 */
package com.lorlalio.EYShangHai.bean;

import java.util.List;

public class BaiduLatLng extends RBResponse {

	public int status;
	public List<Latlng> result;

	public BaiduLatLng()
	{
		super();
	}
	public BaiduLatLng(int status, List<Latlng> result) {
		super();
		this.status = status;
		this.result = result;
	}

	public class Latlng {

		public double x;
		public double y;
	}
}
