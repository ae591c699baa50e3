/*
 * Builds the login request body from phone, password and device id, and copies a login response
 * into shared preferences. saveLoginData writes userId first and then walks LOGIN_KEYS, mapping
 * each response field to its preference key, so every mapped key is rewritten on each login.
 */
package com.beltario.user.module.login.userlogin.service;

import android.content.Context;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.utils.deviceid.DeviceID;
import com.beltario.user.common.utils.json.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录：请求参数与登录数据的保存
 */
public class UserLoginService {

    /** 登录返回的字段 -> 本地缓存的key（与MainActivity令牌登录保存的一致） */
    private static final String[][] LOGIN_KEYS = {
            {"mobile", "registerMobile"}, {"userType", "usertype"}, {"token", "key_tone"},
            {"newSmallCommunityCode", "smallCommunityCode"}, {"smallCommunityName", "smallCommunityname"},
            {"newRoomCode", "roomCode"}, {"roomName", "roomName"}, {"userAccount", "userAccount"},
            {"nickName", "nickName"}, {"sex", "sex"}, {"age", "age"}, {"profession", "profession"},
            {"affective", "affective"}, {"hobby", "hobby"}, {"sign", "sign"}, {"note", "note"},
            {"address", "address"}, {"smallHeadPicPath", "smallHeadPicPath"}};

    /**
     * 登录请求参数
     */
    public JSONObject getParamsForUserLogining(Context context, String phone, String password) {
        // Errors while adding fields are only logged, so a body with some fields missing can be
        // returned.
        JSONObjectUtil json = new JSONObjectUtil();
        try {
            json.put("mobile", phone);
            json.put("password", password);
            json.put("deviceId", DeviceID.get(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 保存登录返回的用户数据；没有userId时抛出JSONException，什么都不保存
     */
    public void saveLoginData(JSONObject data) throws JSONException {
        String userId = data.getString("userId");
        SharedPreferencesUtil.putValue("userId", userId);
        for (String[] key : LOGIN_KEYS) {
            // 缺少或为"null"的字段清除旧值，避免保留上一个用户的数据
            String value = data.optString(key[0], null);
            // For example {"sex":"null"} writes null under "sex", and a response without nickName
            // writes null under "nickName".
            SharedPreferencesUtil.putValue(key[1], "null".equals(value) ? null : value);
        }
    }
}
