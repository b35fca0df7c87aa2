/*
 * Immutable pair of a numeric result code and a message, passed to the payment and refund
 * callbacks.
 */
package com.cb.bean;

/**
 * 操作结果：支付成功为931，申请退款成功为200
 */
public class Result {

    private int resultCode;
    private String message;

    public Result(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
