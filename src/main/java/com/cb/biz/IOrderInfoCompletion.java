/*
 * Callback for order details: the loaded data, the order status string, or an error.
 */
package com.cb.biz;

/**
 * 订单详情加载完成的回调，另给出订单状态
 */
public interface IOrderInfoCompletion<T> {
    void onCompleteData(T data);

    void onCompleteOrderState(String status);

    void onError(String message);
}
