/*
 * Response on top of RBResponse whose data field holds a TripBean; toString also prints the
 * inherited code and error.
 */
package com.lorlalio.EYShangHai.bean;

public class CreateTripResponse extends RBResponse {
	public TripBean data;

	@Override
	public String toString() {
		return "CreateTripResponse [code=" + code + ", error=" + error + ", data=" + data + "]";
	}
}
