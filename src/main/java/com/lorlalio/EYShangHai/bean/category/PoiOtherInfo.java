/*
 * Holds a code with its zan_count and inpression_avg strings, read from a JSON object keyed by
 * that code.
 */
package com.lorlalio.EYShangHai.bean.category;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiOtherInfo {

    private String code;
    private String zanCount;
    private String inpressionAvg;

    public PoiOtherInfo() {
    }

    public PoiOtherInfo(JSONObject jsonObject) {
        // shape: {code: {"zan_count": ..., "inpression_avg": ...}}
        Iterator<String> it = jsonObject.keys();
        // Only the first key the iterator yields is used. An empty object leaves every field null,
        // and if that key's value is not an object, code is set but both counts stay null.
        if (it.hasNext()) {
            code = it.next();
            JSONObject value = null;
            try {
                value = jsonObject.getJSONObject(code);
                zanCount = value.optString("zan_count", "0");
                inpressionAvg = value.optString("inpression_avg", "0.0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getZanCount() {
        return zanCount;
    }

    public void setZanCount(String zanCount) {
        this.zanCount = zanCount;
    }

    public String getInpressionAvg() {
        return inpressionAvg;
    }

    public void setInpressionAvg(String inpressionAvg) {
        this.inpressionAvg = inpressionAvg;
    }
}
