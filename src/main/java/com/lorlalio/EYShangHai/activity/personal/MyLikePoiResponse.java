/*
 * Response for the favourite POI list. The code and other base fields come from RBResponse, and
 * datas stays null if nothing fills it.
 */
package com.lorlalio.EYShangHai.activity.personal;

import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.bean.category.SmPoi;

import java.util.List;

/**
 * 我收藏的POI(poi/me/getFavoritePoi)的response：datas为POI数组
 */
public class MyLikePoiResponse extends RBResponse {
	private List<SmPoi> datas;

	public List<SmPoi> getDatas() {
		return datas;
	}
}
