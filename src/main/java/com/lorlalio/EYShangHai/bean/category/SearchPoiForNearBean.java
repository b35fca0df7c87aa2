/*
 * Holds the parameters of a nearby POI search and turns them into a string map for a request.
 */
package com.lorlalio.EYShangHai.bean.category;

import com.lorlalio.EYShangHai.utils.util.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchPoiForNearBean {
    public SearchPoiForNearBean() {
        zdclat = "";
        zdclon = "";
        distance = "";
        userid = "";
        codeType = "";
        codeType = "";
        zenrincode2 = "";
        start = 0;
    }

    public String zdclat;
    public String zdclon;
    public String distance;
    public String userid;
    public String codeType;
    public String zenrincode1 = "";
    public String zenrincode2;
    public int start;

    public Map<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("zdclat", zdclat);
        map.put("zdclon", zdclon);
        map.put("userid", userid);
		// The map, codeType and zenrincode2 go to ObjectUtils.getZenrincode last; distance,
		// zenrincode1 and start are not put into the map by this method.
		ObjectUtils.getZenrincode(map, codeType, zenrincode2);
        return map;
    }
}
