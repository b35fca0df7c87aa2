/*
 * Request parameters for a flight search. Places, dates, passenger counts and the cabin class are
 * all kept as strings.
 */
package com.lorlalio.EYShangHai.model.find;

import com.lorlalio.EYShangHai.bean.RBRequest;

/**
 * Flight Search
 */
public class SearchFlightParam extends RBRequest
{
	/**
	 * 出发地城市代码
	 */
	public String originplace;
	
	/**
	 * 目的地城市代码
	 */
	public String destinationplace;
	
	/**
	 * 去程日期
	 */
	public String outbounddate;
	
	/**
	 * 返程日期
	 */
	public String inbounddate;
	
	/**
	 * 成人数
	 */
	public String adults;
	
	/**
	 * 儿童数
	 */
	public String children;
	
	/**
	 * 婴儿数
	 */
	public String infants;
	
	public String cabinclass;
}
