// Stand-in for the Alipay SDK (com.alipay.sdk.app): billing; every payment answers unpaid (6001, cancelled) unless a test's own call set the next one to pay.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean payNext;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 answers paid (9000). */
    public static synchronized void setNextPaid(boolean paid) {
        payNext = paid;
    }

    /**
     * Ignores orderInfo and showLoading and shows nothing, whereas Alipay's payV2 opens its
     * payment screen and blocks.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = payNext;
            payNext = false;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", paid ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}" : "");
        return result;
    }
}
