/*
 * Request whose public fields describe a new trip: destination, name, day count, first day, user
 * and summary.
 */
package com.lorlalio.EYShangHai.bean.request;

import com.lorlalio.EYShangHai.bean.RBRequest;

/**
 * 创建行程：startDay为yyyyMMdd
 */
public class CreateTripRequest extends RBRequest {
	public String destinationCode;
	public String destinationName;
	public String travelName;
	public int travelDay;
	public String startDay;
	public String userId;
	public String summary;
}
