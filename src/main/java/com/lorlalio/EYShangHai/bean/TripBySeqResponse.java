/*
 * Response carrying its data unparsed as an org.json JSONArray.
 */
package com.lorlalio.EYShangHai.bean;

import org.json.JSONArray;

public class TripBySeqResponse extends RBResponse{
	public JSONArray data;
}
