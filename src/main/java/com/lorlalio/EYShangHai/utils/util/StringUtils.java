/*
 * Null-safe string helpers where null and "" both count as empty, and comparisons are false when
 * either side is empty.
 */
package com.lorlalio.EYShangHai.utils.util;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEqualAndNotEmpty(String str1, String str2) {
        return isNotEmpty(str1) && isNotEmpty(str2) && str1.equals(str2);
    }

    /**
     * 两个都不为空，且其中一个以另一个开头
     */
    public static boolean isStartWithEachAndNotEmpty(String str1, String str2) {
        // Example: "Tokyo" and "Tokyo-to" match in either order, while "Tokyo" and "" do not.
        return isNotEmpty(str1) && isNotEmpty(str2) && (str1.startsWith(str2) || str2.startsWith(str1));
    }

    /**
     * 转换失败时为0
     */
    public static float toFloat(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            // Surrounding whitespace is trimmed first: " 3.5 " gives 3.5, and "abc" gives 0.
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 列表头：“区域+分类推荐”
     */
    public static String getRec(String cityName, String genreText) {
        // Missing parts become empty, so two nulls still give just the suffix.
        return (isEmpty(cityName) ? "" : cityName) + (isEmpty(genreText) ? "" : genreText) + "推荐";
    }
}
