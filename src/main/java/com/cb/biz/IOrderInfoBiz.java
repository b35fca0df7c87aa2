/*
 * Order-detail operations: load details, pay, set the Activity used for payment, and request a
 * refund for a user.
 */
package com.cb.biz;

import android.app.Activity;

/**
 * 订单详情：加载、支付、申请退款
 */
public interface IOrderInfoBiz<L> {
    void loadData(L listener);

    void goPayFor(IPayCompletion payTheCallback);

    void setPayContext(Activity ctx);

    void cancleOrders(String userId, ICancleOrder cancleOrder);
}
