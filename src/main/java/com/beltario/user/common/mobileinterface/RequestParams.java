/*
 * Builds request parameter objects: the base comes from JSONObjectUtil, and the versioned form
 * adds "apiVersion" to it.
 */
package com.beltario.user.common.mobileinterface;

import com.beltario.user.common.utils.json.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共请求参数
 */
public class RequestParams {

    /** userId */
    public static JSONObject getBasicParams() {
        // Each call returns a new object, so callers can add fields without affecting one another.
        return new JSONObjectUtil();
    }

    /** userId 和接口版本 */
    public static JSONObject getBasicParams(String apiVersion) {
        JSONObject params = getBasicParams();
        try {
            // Passing a null apiVersion adds no key, because JSONObject.put with null removes the
            // name.
            params.put("apiVersion", apiVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
