/*
 * Callback for a payment: a Result, or an error message.
 */
package com.cb.biz;

import com.cb.bean.Result;

/**
 * 支付结果的回调
 */
public interface IPayCompletion {
    void onPayComplete(Result result);

    void onError(String message);
}
