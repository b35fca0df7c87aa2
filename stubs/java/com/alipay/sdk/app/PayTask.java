/*
 * Plain stand-in for Alipay's PayTask (a billing service, not rebuilt here): no wallet is reached and
 * nothing is paid. payV2 answers at once as a payment the user left unfinished (resultStatus 6001),
 * never "9000"; the app then asks its own server for the order's state.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
