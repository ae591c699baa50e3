/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which no registry serves. Alipay is
 * played here: an order is answered at once. The answer is "not paid" (resultStatus 6001, cancelled
 * by the user) unless a test sets resultStatus itself ("9000" = paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** resultStatus of every answer; only a test may set "9000" (paid). */
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        return result;
    }
}
