/*
 * Sends an online unlock request for a door terminal and handles the result: a toast on success,
 * or on failure either the offline password screen, when the server returned a password, or a
 * failure toast. There are two variants. The VolleyBaseActivity one sends apiVersion 6.4.0
 * parameters with SIP numbers and reads a JSON array reply. The NewVolleyBaseActivity one sends
 * apiVersion 7.0.0 parameters with the unlock type and the stored user id and reads a JSON object
 * reply. Each sendUnlockCommand builds its body with the getParamsForOnlineUnLock overload that
 * matches it.
 */
package com.beltario.user.common.utils.onekey;

import android.content.Context;
import android.content.Intent;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.base.common.utils.toast.ToastUtils;
import com.beltario.user.common.statics.Constants;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.module.property.onekey.activity.OfflinePwdActivity;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static helpers; the two type constants are meant as the unLockType argument
 * of the newer variant.
 */
public class UnLockCommandUtil {
    /**
     * 按手机号一键开锁
     */
    public static final int UNLOCK_TYPE_PHONE = 1;
    /**
     * 按对讲开锁
     */
    public static final int UNLOCK_TYPE_TALKING = 2;


    /**
     * The address is the server URL, a colon, the port and the fixed unlock path, the same address
     * StartLinphoneUtil hands to the VOIP manager.
     */
    public static void sendUnlockCommand(final VolleyBaseActivity activity, String terminalSerial, String sipNumber, String unLockSp) {
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getBcpServerUrl());
        sb.append(":");
        sb.append(UrlConstants.getBcpServerPort());
        sb.append("/mobileInterface/sip/unlock/onlineUnLock");
        String url = sb.toString();

        if (url != null) {
            activity.executePostRequestWithDialog(url, getParamsForOnlineUnLock(terminalSerial, sipNumber, unLockSp), new VolleyBaseActivity.VolleyListenerWithData() {
                @Override
                public void onSuccessResponse(JSONArray jsonArray, String responseStr) {
                    ToastUtils.showToast(activity, "开锁成功");
                }

                @Override
                public void onFailedResponse(JSONArray jsonArray, String responseStr) {
                    if (jsonArray != null) {
                        try {
                            // Only the first array element is checked for an offline password.
                            JSONObject param = jsonArray.getJSONObject(0);
                            if (param.has("offlinePasswd")) {
                                String offlinePwd = param.getString("offlinePasswd");
                                if (offlinePwd != null && offlinePwd.length() > 0) {
                                    // The older reply gets wrapped here, so "1234" becomes
                                    // "*1234#"; the newer variant passes the password unchanged.
                                    startOfflinePwdActivity(activity, "*" + offlinePwd + "#");
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply falls through to the failure toast below.
                            e.printStackTrace();
                        }
                    }
                    ToastUtils.showToast(activity, "开锁失败");
                }

                @Override
                public void onErrorResponse() {
                }
            }, false, false);
        } else {
            ToastUtils.showToast(activity, "无法连接门口机，开锁失败");
        }
    }


    public static void sendUnlockCommand(final NewVolleyBaseActivity activity, String terminalSerial, Integer unLockType) {
        String url = Constants.getAddress(UrlConstants.getPropertyPrefixAndPortUrl(), "/mobileInterface/sip/unlock/onlineUnLock");

        if (url != null) {
            activity.newExecutePostRequestWithDialog(url, getParamsForOnlineUnLock(terminalSerial, unLockType), new NewVolleyBaseActivity.NewVolleyListenerWithData() {
                @Override
                public void onSuccessResponse(JSONObject jsonObject, String responseStr) {
                    ToastUtils.showToast(activity, "开锁成功");
                }

                @Override
                public void onFailedResponse(JSONObject jsonObject, String responseStr) {
                    // 如果存在离线密码,则弹出离线密码激活页面
                    if (jsonObject != null) {
                        try {
                            // optString returns an empty string when the key is missing, so the
                            // length check sends such replies to the failure toast.
                            final String offlinePwd = jsonObject.optString("offlinePasswd");

                            if ((offlinePwd != null) && (offlinePwd.length() > 0)) {
                                startOfflinePwdActivity(activity, offlinePwd);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ToastUtils.showToast(activity, "开锁失败");
                }

                @Override
                public void onErrorResponse() {

                }
            }, true, false);
        } else {
            ToastUtils.showToast(activity, "无法连接门口机，开锁失败");
        }
    }

    /**
     * Returns null if building fails; with org.json, a null argument stores no key at all rather
     * than a JSON null.
     */
    public static JSONObject getParamsForOnlineUnLock(String terminalSerial, String sipNumber, String unLockSp) {
        try {
            JSONObject req = new JSONObject();
            req.put("apiVersion", "6.4.0");
            req.put("sipNumber", sipNumber);
            req.put("unLockSip", unLockSp);
            req.put("terminalSerial", terminalSerial);
            return req;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static JSONObject getParamsForOnlineUnLock(String terminalSerial, Integer unLockType) {
        try {
            JSONObject req = new JSONObject();
            req.put("apiVersion", "7.0.0");
            req.put("terminalSerial", terminalSerial);
            req.put("unLockType", unLockType);

            // The user id comes from shared preferences, so the request carries whatever id was
            // saved at login, or none if nothing was saved.
            req.put("userId", SharedPreferencesUtil.getValue("userId"));

            return req;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void startOfflinePwdActivity(Context context, String offlinePwd) {
        // No NEW_TASK flag, so the context must be an Activity; both callers pass their own
        // activity.
        Intent intent = new Intent(context, OfflinePwdActivity.class);
        intent.putExtra("offlinePwd", offlinePwd);
        context.startActivity(intent);
    }
}
