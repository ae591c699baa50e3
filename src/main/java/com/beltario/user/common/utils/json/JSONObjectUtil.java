/*
 * A JSONObject that starts out holding the stored "userId", so each request body built from it
 * carries the current user.
 */
package com.beltario.user.common.utils.json;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数：带上当前登录用户的userId
 */
public class JSONObjectUtil extends JSONObject {

    public JSONObjectUtil() {
        try {
            put("userId", SharedPreferencesUtil.getValue("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
