/*
 * Decodes Base64 text into a UTF-8 string and returns an empty string instead of throwing when the
 * input is null or cannot be decoded.
 */
package com.cb;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64解码（分享口令）
 */
public class Base64Utils {

    /**
     * 解码成UTF-8文本，不是合法的Base64时返回""
     */
    public static String decoderToStr(String str) {
        if (str == null) {
            return "";
        }
        try {
            // trim drops whitespace around pasted text; on bad input Base64.decode throws
            // IllegalArgumentException, which is caught below.
            return new String(Base64.decode(str.trim(), Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
