/*
 * Response holding a list of SmPoi in data, read through getData.
 */
package com.lorlalio.EYShangHai.bean;

import com.lorlalio.EYShangHai.bean.category.SmPoi;

import java.util.List;

/**
 * 按编号查询POI的response：data为POI数组
 */
public class GetPoiResponse extends RBResponse {
	public List<SmPoi> data;

	public List<SmPoi> getData() {
		return data;
	}
}
