/*
 * Response whose data lists WC entries: area names, coordinates as zenrin doubles plus a string
 * lat, service start and end times, and an int distance.
 */
package com.lorlalio.EYShangHai.bean;

import java.util.ArrayList;

public class WcBean extends RBResponse {

	public class WC {
		public String seq;
		public String areaCode;
		public String areaName1;
		public String areaName2;
		public String areaName3;
		public double zenrinLat;
		public double zenrinLon;
		public String poiName;
		public String address;
		public String serviceStartTime;
		public String serviceEndTime;
		public String lat;
		public int distance;
	}
	public ArrayList<WC> data;
}
