/*
 * Response for popular cities, in which Gson fills popCityBeans from the JSON key datas.
 */
package com.lorlalio.EYShangHai.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 热门城市的response：datas为城市数组
 */
public class PopCityResponse extends RBResponse {

	/**
	 * SerializedName maps the datas key to this field; without it Gson would look for a key named
	 * popCityBeans.
	 */
	@SerializedName("datas")
	public ArrayList<PopCityBean> popCityBeans;

	public ArrayList<PopCityBean> getPopCityBeans() {
		return popCityBeans;
	}

	/**
	 * The field names match the underscore JSON keys, so they need no annotations; every field is
	 * read-only.
	 */
	public static class PopCityBean implements Serializable {
		private String area_code;
		private String city_name;
		private String eng_name;
		private String image_path;
		private String bg_image_path;

		public String getArea_code() {
			return area_code;
		}

		public String getCity_name() {
			return city_name;
		}

		public String getEng_name() {
			return eng_name;
		}

		public String getImage_path() {
			return image_path;
		}

		public String getBg_image_path() {
			return bg_image_path;
		}
	}
}
