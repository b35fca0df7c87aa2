/*
 * Serializable category holding a code, display text and authUri, all stored as strings with a
 * getter and a setter each.
 */
package com.lorlalio.EYShangHai.bean;

import java.io.Serializable;

/**
 * 分类
 * code为类别编码(一级10位，二级20位)，text为名称，authUri为codeType("-1"不查询厂商，"-2"全部)
 */
public class Genre implements Serializable {

    private String code;
    private String text;
    private String authUri;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAuthUri() {
        return authUri;
    }

    public void setAuthUri(String authUri) {
        this.authUri = authUri;
    }
}
