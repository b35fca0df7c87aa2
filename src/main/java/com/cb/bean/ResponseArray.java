/*
 * Response type that adds a list-valued data field to the common RBResponse fields.
 */
package com.cb.bean;

import com.lorlalio.EYShangHai.bean.RBResponse;

import java.util.List;

/**
 * 返回的data为一个json数组，由Gson按子类的泛型类型解析
 */
public class ResponseArray<T> extends RBResponse {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
