/*
 * Checks how saveUserInfo stores the first profile object of the array in shared preferences.
 */
package com.beltario.user.common.mobileinterface.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckUserInfoTest {

    @Test
    public void profileIsCachedWithMissingSexAffectiveAndAgeCleared() throws Exception {
        // A prior sex value of "1" is stored first, so the test shows it is removed rather than
        // left behind when the profile's sex is the string "null".
        SharedPreferencesUtil.putValue("sex", "1");
        CheckUserInfo.saveUserInfo(new JSONArray().put(new JSONObject()
                .put("nickName", "张三").put("sex", "null").put("affective", "").put("age", "null")
                .put("userPicture", "http://127.0.0.1/p/1.jpg")));
        assertEquals("张三", SharedPreferencesUtil.getValue("nickName"));
        // The string "null" for sex and an empty affective leave no stored value, yet "null" for
        // age is stored as an empty string, and userPicture is stored under smallHeadPicPath.
        assertNull(SharedPreferencesUtil.getValue("sex"));
        assertNull(SharedPreferencesUtil.getValue("affective"));
        assertEquals("", SharedPreferencesUtil.getValue("age"));
        assertEquals("http://127.0.0.1/p/1.jpg", SharedPreferencesUtil.getValue("smallHeadPicPath"));
    }
}
