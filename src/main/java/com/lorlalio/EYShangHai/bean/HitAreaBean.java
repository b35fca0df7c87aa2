/*
 * Pairs a region name with its list of region codes. Both are public fields set by the
 * constructor, and the list is stored as given, not copied.
 */
package com.lorlalio.EYShangHai.bean;

import java.util.List;

public class HitAreaBean {

	
	/**
	 * 卡片所属region的名称
	 */
	public String area_name;

	/**
	 * 卡片所属region的代码数组
	 */
	public List<String> codes;
	
	public HitAreaBean(String area_name, List<String> codes)
	{
		this.area_name = area_name;
		this.codes = codes;
	}

	@Override
	public String toString() {
		return "HitAreaBean [area_name=" + area_name + ", codes=" + codes + "]";
	}
}
