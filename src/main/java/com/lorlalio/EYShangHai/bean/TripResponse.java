/*
 * Response whose data is a list of TripBean.
 */
package com.lorlalio.EYShangHai.bean;

import java.util.List;

/**
 * 行程列表的response：data为行程数组（推荐行程、我的行程、喜欢的行程）
 */
public class TripResponse extends RBResponse {
	public List<TripBean> data;

	public List<TripBean> getData() {
		return data;
	}
}
