/*
 * Independent static checks: the shape of a URL, whether a touch falls outside an EditText,
 * turning "null" text from JSON into "", and hex MD5 hashing. They share only the compiled URL
 * pattern.
 */
package com.lorlalio.EYShangHai.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 校验工具
 */
public class ValidateUtil {

    /**
     * http/https，主机为域名或IP，可带端口、路径和参数
     */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "^https?://([a-zA-Z0-9]([a-zA-Z0-9\\-]*[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9\\-]*[a-zA-Z0-9])?)*"
                    + "|\\d{1,3}(\\.\\d{1,3}){3})(:\\d{1,5})?([/?#]\\S*)?$");

    public static boolean isUrlValidate(String url) {
        return url != null && URL_PATTERN.matcher(url.trim()).matches();
    }

    /**
     * 点击位置不在当前EditText内时返回true（用于收起软键盘）
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false for any view that is not an EditText.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive, so a touch exactly on an edge counts as outside. The
            // view's window location is compared directly with the event's x and y.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 服务器返回的"null"或空值都当作""
     */
    public static String getJsonString(String str) {
        // Trims only for the comparison: " NULL " gives "", but " a " comes back untrimmed.
        if (str == null || "null".equalsIgnoreCase(str.trim())) {
            return "";
        }
        return str;
    }

    /**
     * 小写16进制的MD5，与注册、找回密码时的算法一致
     */
    public static String MD5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the hash depends
            // on that charset.
            byte[] bytes = md5.digest(str.getBytes());
            StringBuffer ret = new StringBuffer(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                // Writes each byte as two hex digits, high nibble first, so 0x0f gives "0f" and
                // the result is always 32 characters long.
                ret.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
                ret.append(Character.forDigit(bytes[i] & 0xf, 16));
            }
            return ret.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is not available.
        return "";
    }
}
