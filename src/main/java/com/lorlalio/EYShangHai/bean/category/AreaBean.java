/*
 * Describes one area or city: id, names, coordinates in degrees, a display type, order, prefix and
 * address. The no-arg constructor gives every string field "" except symbolAreaStr, which is null,
 * and order, which is "1". The other constructors call it first and then override the coordinates,
 * or the type and name. Coordinates can be read and written either as degrees or as long minute
 * values through ObjectUtils, and clone makes a field-by-field copy.
 */
package com.lorlalio.EYShangHai.bean.category;

import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.io.Serializable;

public class AreaBean implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	public AreaBean() {
		this.cityId = 0;
		this.cityName = "";
		this.cityNameJp = "";
		this.engName = "";
		this.symbolAreaId = "";
		this.symbolAreaStr = null;
		this.order = "1";
		this.lat = 0;
		this.lon = 0;
		this.type = 0;
		this.prefix = "";
		this.addr = "";
	}

	/**
	 * Float arguments go straight into the double fields as degrees; they are not converted from
	 * minutes.
	 */
	public AreaBean(float Lat, float Lon) {
		this();
		this.lat = Lat;
		this.lon = Lon;
	}

	public AreaBean(int type, String displayName) {
		this();
		setType(type);
		setCityName(displayName);
	}

	public enum AreaShowType {
		AreaShowTypeTop,
		AreaShowTypeTitle,// 地区title
		AreaShowTypeOther,
		AreaShowTypeHot,// 热门地区
	};

	public int cityId;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String cityName;

	public String getCityName() {
		return cityName;
	}

	public String cityNameJp;

	public String getCityNameJp() {
		return cityNameJp;
	}

	/**
	 * Null is stored as "", unlike setCityName, which keeps null as given.
	 */
	public void setCityNameJp(String cityNameJp) {
		if (cityNameJp == null)
			this.cityNameJp = "";
		else
			this.cityNameJp = cityNameJp;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String engName;

	public String getEngName() {
		return engName;
	}

	public void setEngName(String engName) {
		this.engName = engName;
	}

	public Object symbolAreaId;

	public Object getSymbolAreaId() {
		return symbolAreaId;
	}

	public void setSymbolAreaId(Object symbolAreaId) {
		this.symbolAreaId = symbolAreaId;
	}

	public String symbolAreaStr;

	public String getSymbolAreaStr() {
		return symbolAreaStr;
	}

	public void setSymbolAreaStr(String symbolAreaStr) {
		this.symbolAreaStr = symbolAreaStr;
	}

	private String order;

	private double lat;

	private double lon;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public long getLatMinute() {
		return ObjectUtils.degree2Minute(lat);
	}

	/**
	 * The overload picked sets the unit: setLat(5), or any int or long argument, picks this minute
	 * form, while a double such as 31.2 picks the degree setter.
	 */
	public void setLat(long lat) {
		this.lat = ObjectUtils.minute2Degree(lat);
	}

	public long getLonMinute() {
		return ObjectUtils.degree2Minute(lon);
	}

	public void setLon(long lon) {
		this.lon = ObjectUtils.minute2Degree(lon);
	}

	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	private String prefix;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	private String addr;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	@Override
	public AreaBean clone() {
		AreaBean area = null;
		try {
			// super.clone copies references, so the copy shares the same symbolAreaId object; if
			// cloning ever threw, null is returned.
			area = (AreaBean) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println(e.toString());
		}
		return area;
	}

}
