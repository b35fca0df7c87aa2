/*
 * Holds a point-of-interest id, a like count and an impression average, all kept as strings and
 * set through the constructor or the setters.
 */
package com.lorlalio.EYShangHai.bean;

public class PopPoiBean {
	private String poiid;
	private String zan_count;
	private String inpression_avg;
	
	
	
	/**
	 * There is no no-argument constructor, so every instance has to be built with all three
	 * values.
	 */
	public PopPoiBean(String poiid, String zan_count, String inpression_avg) {
		super();
		this.poiid = poiid;
		this.zan_count = zan_count;
		this.inpression_avg = inpression_avg;
	}
	public String getPoiid() {
		return poiid;
	}
	public void setPoiid(String poiid) {
		this.poiid = poiid;
	}
	public String getZan_count() {
		return zan_count;
	}
	public void setZan_count(String zan_count) {
		this.zan_count = zan_count;
	}
	public String getInpression_avg() {
		return inpression_avg;
	}
	public void setInpression_avg(String inpression_avg) {
		this.inpression_avg = inpression_avg;
	}
}
