// Stand-in for the maker's POI SDK text helper (not served by any registry).
package com.bratetor.sdklibrary.utils;

public class Libs {
    /** The last level of a hierarchical name such as "飲食>ラーメン" or "餐饮/拉面". */
    public static String getTailName(String name) {
        if (name == null) {
            return "";
        }
        String[] parts = name.split("[>/＞／]");
        return parts.length == 0 ? "" : parts[parts.length - 1].trim();
    }
}
