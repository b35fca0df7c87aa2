/*
 * Loads one order's details and drives paying for it through the Alipay SDK, then checks the
 * payment against the server. loadServiceData queries the order by orderId; normally the data and
 * order status go to the listener, but while flag is set the response is used to settle the
 * payment instead. goPayFor fetches a signed order string, openAlipayPay runs PayTask on a new
 * thread, and the result is posted to mHandler on the main looper, which records it, sets flag and
 * re-queries the order. setPayContext must supply the Activity before goPayFor, since PayTask is
 * built from ctx. cancleOrders posts a refund request for the same order.
 */
package com.cb.biz.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.cb.bean.OrderInfoBean;
import com.cb.bean.PayResult;
import com.cb.bean.ResponseEntity;
import com.cb.bean.Result;
import com.cb.bean.SingleOrderEntity;
import com.cb.biz.ICancleOrder;
import com.cb.biz.IOrderInfoBiz;
import com.cb.biz.IOrderInfoCompletion;
import com.cb.biz.IPayCompletion;
import com.lorlalio.EYShangHai.bean.RBResponse;
import com.lorlalio.EYShangHai.utils.net.HttpLoader;
import com.lorlalio.EYShangHai.utils.net.HttpLoaderJson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoBiz extends SuperBiz<IOrderInfoCompletion<List<OrderInfoBean>>> implements IOrderInfoBiz<IOrderInfoCompletion<List<OrderInfoBean>>> {

    /**
     * Message what value that marks an Alipay result on mHandler; handleMessage ignores any other
     * value.
     */
    public static final int PAY_CODE = 9999;
    private Activity ctx;
    /**
     * Signed order string returned by the sign endpoint and handed unchanged to payV2; set to
     * empty when the response JSON can't be parsed.
     */
    private String sign;
    private IPayCompletion payCompletion;
    private int orderId;
    /**
     * Raw SDK result from the last payment, used as the fallback verdict when the order re-query
     * fails.
     */
    private PayResult payResult;
    /**
     * payV2 blocks until the payment UI finishes, so it runs on the thread made in openAlipayPay
     * and sends its result map back as a message instead of calling payCompletion from that
     * thread.
     */
    private Runnable pay = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(ctx);
            Map<String, String> result = alipay.payV2(sign, true);
            Message msg = new Message();
            msg.what = PAY_CODE;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };
    // true while the order is re-queried to verify a finished payment
    private boolean flag = false;

    /**
     * Bound to the main looper so the payment result is handled, and callbacks are invoked, on the
     * UI thread whichever thread sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_CODE:
                    // payResult is assigned before flag is raised, so every checkedPay() call made
                    // while flag is set finds it non-null.
                    payResult = new PayResult((Map<String, String>) msg.obj);
                    flag = true;
                    loadServiceData();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * orderId is sent as seq in the query, as order_seq when signing and as orderSeq in the refund
     * body.
     */
    public OrderInfoBiz(int orderId) {
        setUrl("http://203.0.113.10/api/ggapp/order/me/queryOne");
        setCode(16002);
        this.orderId = orderId;
    }

    @Override
    protected void loadServiceData() {
        params = new HashMap<>();
        params.put("seq", String.valueOf(orderId));
        HttpLoader.get(
                url,
                params,
                SingleOrderEntity.class,
                code,
                new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse response) {
                        // While flag is set, the server's order status decides the outcome, with
                        // "2" counted as paid; a non-200 reply falls back to the SDK result
                        // instead. flag is cleared afterwards so later loads report to the
                        // listener again.
                        if (flag) {
                            if (response.getCode() == 200) {
                                SingleOrderEntity bean = ((ResponseEntity<SingleOrderEntity>) response).getData();
                                checkedPay(bean.getOrder().getOrderStatus().equals("2"));
                            } else {
                                checkedPay();
                            }
                            flag = false;
                        } else {
                            if (listener != null) {
                                if (response.getCode() == 200) {
                                    SingleOrderEntity bean = ((ResponseEntity<SingleOrderEntity>) response).getData();
                                    listener.onCompleteData(bean.newOrderInfo());
                                    // Order state is reported after the info list; a missing order
                                    // yields null rather than a status.
                                    listener.onCompleteOrderState(bean.getOrder() != null ? bean.getOrder().getOrderStatus() : null);
                                } else {
                                    listener.onError(response.getError());
                                }
                            }
                        }
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        // While flag is set, a network failure still settles the payment from the
                        // SDK result instead of showing the generic load error.
                        if (flag) {
                            checkedPay();
                            flag = false;
                        } else {
                            if (listener != null) {
                                listener.onError("网络请求失败，请稍后再试...");
                            }
                        }
                    }
                });
    }

    @Override
    public void loadData(IOrderInfoCompletion<List<OrderInfoBean>> listener) {
        setICompletionBiz(listener);
    }

    @Override
    public void goPayFor(IPayCompletion payTheCallback) {
        payCompletion = payTheCallback;
        params = new HashMap<>();
        params.put("order_seq", String.valueOf(orderId));
        // The response body is parsed as JSON and its data field is taken as the signed string;
        // the SDK is started only after that, so a parse error ends with onError and no payment.
        HttpLoader.get("http://203.0.113.10/api/ggapp/payment/alipay/sign", params, RBResponse.class, 16006, new HttpLoader.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, RBResponse response) {
                if (payCompletion != null) {
                    if (response.getCode() == 200) {
                        try {
                            sign = new JSONObject(response.getResponse()).optString("data");
                        } catch (JSONException e) {
                            payCompletion.onError(e.getMessage());
                            sign = "";
                            return;
                        }
                        openAlipayPay();
                    } else {
                        payCompletion.onError(response.getError());
                    }
                }
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                if (payCompletion != null) {
                    payCompletion.onError("网络请求失败，请稍后再试...");
                }
            }
        });
        clearMaps();
    }

    @Override
    public void setPayContext(Activity ctx) {
        this.ctx = ctx;
    }

    @Override
    public void cancleOrders(String userId, final ICancleOrder cancleOrder) {
        // The body is built by hand: JSONObject.quote escapes and quotes userId, while orderId is
        // an int and goes in bare; for example userId u1 and orderId 5 give {"userId": "u1",
        // "orderSeq": 5}.
        String data =
                "{\n" +
                        "\"userId\": " + JSONObject.quote(userId) + ",\n" +
                        "\"orderSeq\": " + orderId + "\n" +
                        "}";
        HttpLoaderJson.post(
                "http://203.0.113.10/api/ggapp/order/me/applyRefund",
                data,
                RBResponse.class,
                16007,
                new HttpLoader.ResponseListener() {
                    @Override
                    public void onGetResponseSuccess(int requestCode, RBResponse response) {
                        if (cancleOrder != null) {
                            // Only a 200 counts as accepted; the Result carries that code and a
                            // fixed message, and a network failure reports a different fixed text.
                            if (response.getCode() == 200) {
                                cancleOrder.onCancleComplete(new Result(response.getCode(), "申请退款成功，等待审核中!"));
                            } else {
                                cancleOrder.onError(response.getError());
                            }
                        }
                    }

                    @Override
                    public void onGetResponseError(int requestCode, VolleyError error) {
                        if (cancleOrder != null) {
                            cancleOrder.onError("订单取消失败，如有疑问，请联系客服人员！");
                        }
                    }
                },
                false);
    }

    /**
     * Each call starts a new thread running the shared pay runnable, which reads sign and ctx as
     * they are when it runs.
     */
    private synchronized void openAlipayPay() {
        Thread payThread = new Thread(pay);
        payThread.start();
    }

    private void checkedPay() {
        // Compares the SDK's result status with "9000" to decide success.
        checkedPay(TextUtils.equals(payResult.getResultStatus(), "9000"));
    }

    /**
     * Both branches notify only payCompletion: success sends a Result with code 931, failure a
     * fixed message.
     */
    private void checkedPay(boolean isOk) {
        if (payCompletion != null) {
            if (isOk) {
                payCompletion.onPayComplete(new Result(931, "支付成功"));
            } else {
                payCompletion.onError("支付失败");
            }
        }
    }
}
