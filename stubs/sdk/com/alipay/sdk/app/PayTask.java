/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which no registry serves. Alipay is
 * played here: an order is answered at once. The answer is "not paid" (resultStatus 6001, cancelled
 * by the user) unless a test sets resultStatus itself ("9000" = paid); a paid order is then also
 * reported to the order's notify_url, as Alipay's server does. The WeChat stand-in reports its paid
 * orders through notifyPaid as well.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        if ("9000".equals(resultStatus)) {
            notifyPaid(field(orderInfo, "notify_url"), "out_trade_no", field(orderInfo, "out_trade_no"));
        }
        return result;
    }

    /** Posts {idKey: id, trade_status: TRADE_SUCCESS} (idKey out_trade_no for Alipay) to the notify_url. */
    public static void notifyPaid(String notifyUrl, String idKey, String id) {
        try {
            JSONObject notice = new JSONObject();
            notice.put(idKey, id);
            notice.put("trade_status", "TRADE_SUCCESS");
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(notice.toString().getBytes("UTF-8"));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A field of the order string: key="value". */
    private static String field(String orderInfo, String key) {
        Matcher m = Pattern.compile("(^|&)" + key + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(2) : "";
    }
}
