/*
 * Request carrying every stored field of a trip, keyed by seq. All fields are public and stay null
 * or 0 unless the caller sets them.
 */
package com.lorlalio.EYShangHai.bean.request;

import com.lorlalio.EYShangHai.bean.RBRequest;

/**
 * 修改行程的基本信息（标题、主题、日期、天数）
 */
public class UpdateTripRequest extends RBRequest {
	public int seq;
	public String destinationCode;
	public String destinationName;
	public String url;
	public String travelName;
	public int travelDay;
	public String startDay;
	public int state;
	public String userId;
	public int isRecommend;
	public String summary;
	public String createDate;
}
