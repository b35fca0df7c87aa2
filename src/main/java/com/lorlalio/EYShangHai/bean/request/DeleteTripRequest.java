/*
 * Request that identifies the trip to delete only by its seq, which is set in the constructor.
 */
package com.lorlalio.EYShangHai.bean.request;

import com.lorlalio.EYShangHai.bean.RBRequest;

/**
 * 删除行程
 */
public class DeleteTripRequest extends RBRequest {
	public int seq;

	public DeleteTripRequest(int seq) {
		this.seq = seq;
	}
}
