/*
 * Response on top of RBResponse with a list of Near entries, each a place record with distance,
 * area names, address, area code and service times.
 */
package com.lorlalio.EYShangHai.bean;

import java.util.ArrayList;

public class NearBean extends RBResponse {

	public ArrayList<Near> data;

	public class Near{
		public int distance;
		public String seq;
		public String serviceStartTime;
		public String areaName3;
		/**
		 * lat is a String while zenrinLon and zenrinLat are doubles, so the two coordinate sets
		 * must be read differently.
		 */
		public String lat;
		public double zenrinLon;
		public double zenrinLat;
		public String areaName2;
		public String areaName1;
		public String address;
		public String poiName;
		public String areaCode;
		public String serviceEndTime;
	}
}
