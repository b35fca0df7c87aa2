/*
 * Callback for a refund request: a Result, or an error message.
 */
package com.cb.biz;

import com.cb.bean.Result;

/**
 * 申请退款结果的回调
 */
public interface ICancleOrder {
    void onCancleComplete(Result result);

    void onError(String message);
}
