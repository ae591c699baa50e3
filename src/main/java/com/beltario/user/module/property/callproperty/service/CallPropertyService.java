/*
 * Builds the request body for fetching property contacts: userId and smallCommunityCode, both read
 * from shared preferences. Any exception is printed, and the partly filled object is still
 * returned.
 */
package com.beltario.user.module.property.callproperty.service;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * 拨打物业：请求参数
 */
public class CallPropertyService {

    /**
     * 当前小区的物业联系人
     */
    public JSONObject getParamsForCalProperty() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", SharedPreferencesUtil.getValue("userId"));
            params.put("smallCommunityCode", SharedPreferencesUtil.getValue("smallCommunityCode"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
