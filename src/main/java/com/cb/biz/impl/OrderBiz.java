/*
 * Builds the paged request for the signed-in user's order list and reports the result to a
 * completion listener. The constructor picks one of three endpoints and request codes from type,
 * then stores the user id. loadData and setPage only record the listener and page index in
 * inherited state. loadServiceData reads that state to issue a GET and hands back either the order
 * list or an error message.
 */
package com.cb.biz.impl;

import com.android.volley.VolleyError;
import com.cb.bean.OrderEntity;
import com.cb.bean.ResponseArray;
import com.cb.biz.ICompletionBiz;
import com.cb.biz.IOrderBiz;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.config.MainUrl;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;

import java.util.HashMap;
import java.util.List;

public class OrderBiz extends SuperBiz<ICompletionBiz<List<OrderEntity>>> implements IOrderBiz<List<OrderEntity>> {

    /**
     * type 0, 1 and 2 select the queryAll, queryReservation and queryComplete endpoints; any other
     * value falls to default and leaves url and code as they were.
     */
    public OrderBiz(int type, String uId) {
        switch (type) {
            case 0:
                setUrl("http://203.0.113.10/api/ggapp/order/me/queryAll");
                setCode(MainUrl.CODE_GET_ALL_OF_MY_ORDERS);
                break;
            case 1:
                setUrl("http://203.0.113.10/api/ggapp/order/me/queryReservation");
                setCode(MainUrl.CODE_GET_BOOKING_ORDERS);
                break;
            case 2:
                setUrl("http://203.0.113.10/api/ggapp/order/me/queryComplete");
                setCode(MainUrl.CODE_GET_COMPLETE_ORDERS);
                break;

            default:
                break;
        }
        setuId(uId);
    }

    @Override
    public void loadData(ICompletionBiz<List<OrderEntity>> listener) {
        setICompletionBiz(listener);
    }

    @Override
    public void setPage(int pageIndex) {
        setPageIndex(pageIndex);
    }

    @Override
    protected void loadServiceData() {
        params = new HashMap<>();
        params.put("userId", uId);
        // Pages are ten rows long, so start is a row offset: pageIndex 0 asks for rows 0 to 9, and
        // pageIndex 2 gives start 20.
        params.put("start", String.valueOf(10 * pageIndex));
        params.put("length", "10");
        HttpLoader.get(
                url,
                params,
                OrderEntity.class,
                code,
                false,
                HttpLoader.CacheReadType.CacheReadTypeWebOnly.ordinal(),
                new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse response) {
                        // Without a listener the response is dropped silently; a 200 is cast to
                        // ResponseArray to pull out the list, and any other code forwards the
                        // server's error text.
                        if (listener != null) {
                            if (response.getCode() == 200) {
                                listener.onCompleteData(((ResponseArray<OrderEntity>) response).getData());
                            } else {
                                listener.onError(response.getError());
                            }
                        }
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        // Transport failures carry no server message, so a fixed user-facing text
                        // is sent instead.
                        if (listener != null) {
                            listener.onError("网络请求失败，请稍后再试...");
                        }
                    }
                });

    }
}
