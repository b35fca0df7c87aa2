/*
 * Response type that adds one data object of type T to the common RBResponse fields.
 */
package com.cb.bean;

import com.lorlalio.EYShangHai.bean.RBResponse;

/**
 * 返回的data为一个json对象，由Gson按子类的泛型类型解析
 */
public class ResponseEntity<T> extends RBResponse {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
