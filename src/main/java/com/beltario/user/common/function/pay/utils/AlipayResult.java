/*
 * Holds the resultStatus value read from the raw result map. A null map leaves it null.
 */
package com.beltario.user.common.function.pay.utils;

import java.util.Map;

/**
 * <p>Description: 支付宝支付结果，resultStatus为"9000"表示支付成功</p>
 */
public class AlipayResult {

    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
