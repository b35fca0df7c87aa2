/*
 * Gives names to the string keys for cached values: login name, phone, mail, last date and user
 * id, Wi-Fi options, new-version notice fields, image prefix and time, and profile fields such as
 * nickname, sex, avatar and areas.
 */
package com.lorlalio.EYShangHai.config;

public class AppCacheKey {
	public static final String LOGIN_NAME = "login_name";
	public static final String LOGIN_TEL = "login_tel";
	public static final String LOGIN_MAIL = "login_mail";
	public static final String LAST_DATE = "last_date";
	public static final String USER_ID = "user_id";
	public static final String ONLY_WIFI = "only_wifi";
	public static final String LOADING_WIFI = "loading_wifi";
	
	public static final String NEW_VERSION_MSG = "new_version_msg";
	public static final String NEW_VERSION_URL = "new_version_url";
	public static final String HASE_NEW_VERSION = "hase_new_version";
	public static final String URL_IMG_PREFIX = "url_img_prefix";
	/**
	 * The key text is "uri_img_time", which differs from the constant's name, so code should use
	 * the constant rather than retype the string.
	 */
	public static final String URL_IMG_TIME = "uri_img_time";
	
	public static final String NNAME = "nname";			//昵称
	public static final String USEX = "usex";			//性别
	public static final String U_PIC_URL = "u_pic_url";	//头像
	public static final String SEL_AREA = "SEL_AREA";	//选择地区
	public static final String BELONG_AREA = "MY_AREA";	//归属地
	public static final String USER_FLAG = "userflag";
			
	
	public AppCacheKey() {
	}
}
