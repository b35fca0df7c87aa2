/*
 * Reformats date-time text from one SimpleDateFormat pattern to another, with the server format as
 * the default source. Input that does not parse is handed back unchanged.
 */
package com.cb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * 服务器时间格式
     */
    public static final String SERVER_PATTERN = "yyyyMMddHHmmss";

    public static String getStrToDateFormat(String str, String toPattern) {
        return getStrToDateFormat(str, SERVER_PATTERN, toPattern);
    }

    /**
     * 按fromPattern解析后按toPattern输出，解析失败时原样返回
     */
    public static String getStrToDateFormat(String str, String fromPattern, String toPattern) {
        if (str == null) {
            return null;
        }
        try {
            // A new formatter is made on each call, since SimpleDateFormat is not safe to share
            // between threads.
            SimpleDateFormat from = new SimpleDateFormat(fromPattern);
            // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
            // over, so such input is returned as is.
            from.setLenient(false);
            Date date = from.parse(str);
            return new SimpleDateFormat(toPattern).format(date);
        } catch (ParseException e) {
            return str;
        }
    }
}
