/*
 * Maps three customer-support field keys to their display titles; getKefuTitle returns null for
 * any other key.
 */
package com.cb.utils;

import java.util.HashMap;
import java.util.Map;

public class DataUtil {

	private static final Map<String,String> KEFU_TITLE = new HashMap<>();

	static{
		KEFU_TITLE.put("support_mail","客服邮箱");
		KEFU_TITLE.put("support_tel","客服电话");
		KEFU_TITLE.put("support_qq","客服QQ");
	}

	public static String getKefuTitle(String key) {
		return KEFU_TITLE.get(key);
	}
}
