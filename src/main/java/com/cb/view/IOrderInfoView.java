/*
 * View contract for the order-detail page: progress dialog, data, status, payment and refund
 * results, and errors.
 */
package com.cb.view;

import com.cb.bean.Result;

/**
 * 订单详情页的视图接口
 */
public interface IOrderInfoView<T> {
    void showDialog();

    void setViewData(T data);

    void orderStatus(String status);

    void payTheResult(Result result);

    void cancleOrders(Result result);

    void onError(String Message);
}
