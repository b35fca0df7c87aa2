/*
 * Shared request parameters for data loaders. The setters only store values, so url, code, user id
 * and page must be set before setICompletionBiz, which stores the listener and starts the
 * subclass's loadServiceData at once.
 */
package com.cb.biz.impl;

import java.util.HashMap;

/**
 * 请求的公共参数；设置回调即发出请求(loadServiceData)
 */
public abstract class SuperBiz<L> {

    protected String url;
    protected int code;
    protected String uId;
    protected int pageIndex;
    protected HashMap<String, String> params;
    protected L listener;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setICompletionBiz(L listener) {
        this.listener = listener;
        // The request starts here, after the listener is stored.
        loadServiceData();
    }

    public void clearMaps() {
        // params may never have been created, so clearing is skipped when it is null.
        if (params != null) {
            params.clear();
        }
    }

    protected abstract void loadServiceData();
}
