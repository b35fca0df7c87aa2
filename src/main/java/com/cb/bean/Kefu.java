/*
 * Customer-service entry made of a key and a contact value, with the display title looked up from
 * the key. toString writes both fields as a JSON object.
 */
package com.cb.bean;

import com.cb.utils.DataUtil;

import org.json.JSONObject;

/**
 * 客服信息(comm/kvContents)。varKey如support_tel，varValue为号码/邮箱/QQ
 * toString为json文本，List.toString()存入缓存后可由Gson读回
 */
public class Kefu extends ResponseArray<Kefu> {

    private String varKey;
    private String varValue;

    public String getVarKey() {
        return varKey;
    }

    public void setVarKey(String varKey) {
        this.varKey = varKey;
    }

    public String getVarValue() {
        return varValue;
    }

    public void setVarValue(String varValue) {
        this.varValue = varValue;
    }

    /**
     * 显示的标题，如"客服电话"；未登记的key为null
     */
    public String getTitle() {
        return DataUtil.getKefuTitle(varKey);
    }

    @Override
    public String toString() {
        // quote adds quotes and escapes, so key support_tel with value 123 gives
        // {"varKey":"support_tel","varValue":"123"}. List.toString joins such items with ", "
        // inside brackets, which forms a JSON array.
        return "{\"varKey\":" + JSONObject.quote(varKey) + ",\"varValue\":" + JSONObject.quote(varValue) + "}";
    }
}
