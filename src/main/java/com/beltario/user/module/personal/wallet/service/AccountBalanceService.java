/*
 * Builds the request body for loading the account balance. It is a JSON object holding only the
 * userId read from shared preferences; a JSONException is printed and the object is returned as
 * built so far.
 */
package com.beltario.user.module.personal.wallet.service;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额服务
 */
public class AccountBalanceService {

    /**
     * 获取账户余额
     * @return 返回构建好的json
     */
    public JSONObject getParamsForLoadAccountInfo() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", SharedPreferencesUtil.getValue("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
