/*
 * Response whose data holds airports, each with a city name and a thirdPartyKey.
 */
package com.lorlalio.EYShangHai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 机场列表（countryId为CN或JP）
 */
public class AirportBeanResponse extends RBResponse {
	public List<AirportBean> data;

	public List<AirportBean> getData() {
		return data;
	}

	/**
	 * Serializable, so an airport can be passed in an Intent or a Bundle.
	 */
	public static class AirportBean implements Serializable {
		/** 城市名，界面显示用 */
		public String cityName;
		/** 航班查询用的机场key */
		public String thirdPartyKey;

		public String getCityName() {
			return cityName;
		}

		public String getThirdPartyKey() {
			return thirdPartyKey;
		}
	}
}
