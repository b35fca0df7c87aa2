/*
 * Two negative int search-scope constants, outside SMCodeType's 0–8 ordinal range.
 */
package com.lorlalio.EYShangHai.enums;

public class CodeType {
	
	/**
	 * 全部搜索
	 */
	public static final int CodeTypeZdcAll = -2;
	
	/**
	 * 只搜索捷饭荟的类别
	 */
	public static final int CodeTypeZdcOnly = -1;
}
