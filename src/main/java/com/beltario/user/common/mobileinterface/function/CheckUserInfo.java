/*
 * Builds the request parameters for fetching user info from the stored registration mobile number,
 * and copies the first user record of a response into shared preferences.
 */
package com.beltario.user.common.mobileinterface.function;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.string.StringUtil;
import com.beltario.user.common.utils.json.JSONObjectUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUserInfo {

	/**
	 * 构造获取用户信息的参数
	 */
	public static JSONObject getParamsForUserInfo() {
		JSONObjectUtil params = new JSONObjectUtil();
		try {
			// If put throws, the caller receives null instead of a parameter object.
			params.put("mobileNumber", SharedPreferencesUtil.getValue("registerMobile"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return params;
	}

	/**
	 * 保存用户信息
	 */
	public static void saveUserInfo(JSONArray data) {
		// A null or empty array writes nothing, so the stored values stay as they were.
		if (data == null || data.length() == 0) {
			return;
		}
		try {
			// Only the first record is read; any others are ignored.
			JSONObject json = data.getJSONObject(0);
			String sex = json.optString("sex");
			// optString returns the text "null" for a JSON null, so both that text and an empty
			// value are stored as null; age gets "" instead.
			if (StringUtil.isEmpty(sex) || sex.equals("null")) {
				sex = null;
			}
			String affective = json.optString("affective");
			if (StringUtil.isEmpty(affective) || affective.equals("null")) {
				affective = null;
			}
			String age = json.optString("age");
			if (StringUtil.isEmpty(age) || age.equals("null")) {
				age = "";
			}
			// A missing key makes optString return "", so these fields store "" rather than null.
			SharedPreferencesUtil.putValue("nickName", json.optString("nickName"));
			SharedPreferencesUtil.putValue("sex", sex);
			SharedPreferencesUtil.putValue("age", age);
			SharedPreferencesUtil.putValue("profession", json.optString("profession"));
			SharedPreferencesUtil.putValue("affective", affective);
			SharedPreferencesUtil.putValue("hobby", json.optString("hobby"));
			SharedPreferencesUtil.putValue("sign", json.optString("sign"));
			SharedPreferencesUtil.putValue("note", json.optString("note"));
			SharedPreferencesUtil.putValue("smallHeadPicPath", json.optString("userPicture"));
		} catch (Exception e) {
			// An exception partway through leaves the keys written before it in place.
			e.printStackTrace();
		}
	}
}
