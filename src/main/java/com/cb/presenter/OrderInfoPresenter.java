/*
 * Sits between the order-detail view and OrderInfoBiz. Each action shows the view's dialog and
 * starts the matching biz call with this presenter as callback. Each callback then passes its
 * result to the matching view method, and load, pay and refund share onError. After destroy, new
 * actions do nothing and late results are dropped.
 */
package com.cb.presenter;

import android.app.Activity;

import com.cb.bean.OrderInfoBean;
import com.cb.bean.Result;
import com.cb.biz.ICancleOrder;
import com.cb.biz.IOrderInfoCompletion;
import com.cb.biz.IPayCompletion;
import com.cb.biz.impl.OrderInfoBiz;
import com.cb.view.IOrderInfoView;

import java.util.List;

/**
 * 订单详情：加载、支付、申请退款，结果交给视图
 */
public class OrderInfoPresenter implements IOrderInfoCompletion<List<OrderInfoBean>>, IPayCompletion, ICancleOrder {

    private IOrderInfoView<List<OrderInfoBean>> view;
    private OrderInfoBiz biz;

    public OrderInfoPresenter(IOrderInfoView<List<OrderInfoBean>> view, int orderId) {
        this.view = view;
        // One biz per presenter, bound to the order id for every later load, payment and refund.
        this.biz = new OrderInfoBiz(orderId);
    }

    public void fetch() {
        // Nothing is started once destroy has cleared the view.
        if (view != null) {
            view.showDialog();
            biz.loadData(this);
        }
    }

    public void setPayContext(Activity ctx) {
        biz.setPayContext(ctx);
    }

    public void goPay() {
        if (view != null) {
            view.showDialog();
            biz.goPayFor(this);
        }
    }

    public void cancleOrders(String userId) {
        if (view != null) {
            view.showDialog();
            biz.cancleOrders(userId, this);
        }
    }

    @Override
    public void onCompleteData(List<OrderInfoBean> data) {
        if (view != null) {
            view.setViewData(data);
        }
    }

    @Override
    public void onCompleteOrderState(String status) {
        if (view != null) {
            view.orderStatus(status);
        }
    }

    @Override
    public void onPayComplete(Result result) {
        if (view != null) {
            view.payTheResult(result);
        }
    }

    @Override
    public void onCancleComplete(Result result) {
        if (view != null) {
            view.cancleOrders(result);
        }
    }

    @Override
    public void onError(String message) {
        if (view != null) {
            view.onError(message);
        }
    }

    public void destroy() {
        // Gives the biz null in place of the payment Activity set earlier, before the view is
        // dropped.
        biz.setPayContext(null);
        view = null;
    }
}
