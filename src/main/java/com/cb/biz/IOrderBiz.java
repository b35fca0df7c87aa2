/*
 * Order-list loader: set the page, then load with a completion callback.
 */
package com.cb.biz;

/**
 * 订单列表：按页加载
 */
public interface IOrderBiz<T> {
    void loadData(ICompletionBiz<T> listener);

    void setPage(int pageIndex);
}
