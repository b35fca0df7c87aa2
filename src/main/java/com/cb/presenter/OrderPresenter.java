/*
 * Sits between an order-list view and an OrderBiz built for one order type and user. bind shows
 * the view's dialog, sets the page and starts loading with this presenter as callback. Data and
 * errors go to the view until destroy clears it.
 */
package com.cb.presenter;

import com.cb.bean.OrderEntity;
import com.cb.biz.ICompletionBiz;
import com.cb.biz.impl.OrderBiz;
import com.cb.view.ISuperView;

import java.util.List;

/**
 * 订单列表：由OrderBiz按页加载，结果交给视图
 */
public class OrderPresenter implements ICompletionBiz<List<OrderEntity>> {

    private ISuperView<List<OrderEntity>> view;
    private OrderBiz biz;

    public OrderPresenter(ISuperView<List<OrderEntity>> view, int type, String userId) {
        this.view = view;
        this.biz = new OrderBiz(type, userId);
    }

    public void bind(int page) {
        if (view == null) {
            return;
        }
        view.showDialog();
        // The page is set first, so the load below asks for that page.
        biz.setPage(page);
        biz.loadData(this);
    }

    @Override
    public void onCompleteData(List<OrderEntity> data) {
        // Results that arrive after destroy are dropped here.
        if (view != null) {
            view.setViewData(data);
        }
    }

    @Override
    public void onError(String message) {
        if (view != null) {
            view.onError(message);
        }
    }

    public void destroy() {
        view = null;
    }
}
