/*
 * Holds query parameters as public fields and turns them into string maps for two different
 * requests. getMapForCat sends area, user, sort, position and paging, then adds code-type data.
 * getMapForSearch sends only the name, user and paging. Both leave out fields that are null and
 * keep the empty-string defaults, so only a field set to null, or areacode left unset, is missing
 * from a map.
 */
package com.lorlalio.EYShangHai.bean.category;

import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按区域、分类查询POI（getPoiFeater / getSelfquery）的参数
 */
public class SearchPoiForAreaBean {
    public String areacode;
    public String userid = "";
    public String codeType = "";
    public String zenrincode2 = "";
    public String sort = "";
    public String lat = "";
    public String lon = "";
    public String poiname = "";
    /**
     * Paging offset, always written to both maps as its decimal text: 20 becomes "20", and it is
     * "0" when never set.
     */
    public int start;

    /**
     * Skips only null; an empty string is still put as an empty value.
     */
    private static void putIfNotNull(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public Map<String, String> getMapForCat() {
        Map<String, String> map = new HashMap<String, String>();
        putIfNotNull(map, "areacode", areacode);
        putIfNotNull(map, "userid", userid);
        putIfNotNull(map, "sort", sort);
        putIfNotNull(map, "lat", lat);
        putIfNotNull(map, "lon", lon);
        map.put("start", String.valueOf(start));
        // Runs last, after the other keys are in place, so whatever ObjectUtils.getZenrincode
        // writes for codeType and zenrincode2 lands in the same map that is returned.
        ObjectUtils.getZenrincode(map, codeType, zenrincode2);
        return map;
    }

    public Map<String, String> getMapForSearch() {
        Map<String, String> map = new HashMap<String, String>();
        putIfNotNull(map, "poiname", poiname);
        putIfNotNull(map, "userid", userid);
        map.put("start", String.valueOf(start));
        return map;
    }
}
