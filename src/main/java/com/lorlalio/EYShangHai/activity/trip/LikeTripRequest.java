/*
 * Request body for liking a trip; it carries the trip's seq value, the user id and the option
 * string.
 */
package com.lorlalio.EYShangHai.activity.trip;

import com.lorlalio.EYShangHai.bean.RBRequest;

/**
 * 喜欢/取消喜欢行程：option "1"喜欢，"0"取消
 */
public class LikeTripRequest extends RBRequest {
	public int seq;
	public String userId;
	public String option;

	public LikeTripRequest(int seq, String userId, String option) {
		this.seq = seq;
		this.userId = userId;
		this.option = option;
	}
}
