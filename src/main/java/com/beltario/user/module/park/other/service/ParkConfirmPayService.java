package com.beltario.user.module.park.other.service;

import com.beltario.user.common.mobileinterface.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认支付服务
 */
public class ParkConfirmPayService {

    /**
     * 余额支付
     * @param orderType 订单类型
     * @param orderNo 订单号
     * @param money 支付金额
     * @param password 支付密码
     * @return 返回构建好的json
     */
    public JSONObject getParamsForBalancePay(String orderType, String orderNo, String money, String password) {
        JSONObject params = RequestParams.getBasicParams("8.1.0");
        try {
            params.put("orderType", orderType);
            params.put("orderNo", orderNo);
            params.put("money", money);
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 获取第三方支付信息
     * @param orderNo 订单号
     * @param payType 支付方式 alipay / weixin
     * @param orderType 订单类型
     * @return 返回构建好的json
     */
    public JSONObject getParamsForTypeInfo(String orderNo, String payType, Integer orderType) {
        JSONObject params = RequestParams.getBasicParams("8.1.0");
        try {
            params.put("orderNo", orderNo);
            params.put("payType", payType);
            params.put("orderType", orderType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
