/*
 * Request carrying the user id and the recommended trip's sequence number.
 */
package com.lorlalio.EYShangHai.bean.request;

import com.lorlalio.EYShangHai.bean.RBRequest;

/**
 * 复制推荐行程到我的行程
 */
public class CopyTripRequest extends RBRequest {
	public String userId;
	public int recommendSeq;
}
