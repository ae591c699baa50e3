/*
 * Helper for a park-choosing activity. It owns one progress dialog tied to that activity and
 * builds JSON request bodies for park lookups. Both park query builders add the stored userId and
 * a fixed apiVersion. One sends region names; the other sends region ids and a park name. The
 * district builder sends only an area id.
 */
package com.beltario.user.module.park.parkmonthcard.service;

import android.app.Activity;
import android.app.ProgressDialog;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.utils.json.JSONObjectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseParkService {
    private Activity mActivity;
    private ProgressDialog mProgressDialog;

    public ChooseParkService(Activity activity) {
        mActivity = activity;
    }

    public void showProgressDialog(int msgRosId) {
        showProgressDialog(mActivity.getResources().getString(msgRosId));
    }

    public void showProgressDialog(String strMsg) {
        // The dialog is created on first use and reused afterwards, so later calls only change its
        // message.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(strMsg);
        // The dialog is not shown while the activity is finishing, because showing a dialog on a
        // finishing activity can fail with a window error.
        if (!mProgressDialog.isShowing() && !mActivity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public JSONObject getParamJson(String province, String city, String district) {
        JSONObject json = new JSONObject();

        try {
            // userId is read from shared preferences on each call.
            json.put("userId", SharedPreferencesUtil.getValue("userId"));
            json.put("apiVersion", "8.1.0");
            json.put("provinceName", province);
            json.put("cityName", city);
            json.put("areaName", district);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONObject getDistrictInfoParamJson(String areaId) {
        // JSONObjectUtil is returned where a JSONObject is declared, so it is a subtype of
        // JSONObject.
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try {
            jsonObjectUtil.put("areaId", areaId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectUtil;
    }

    public JSONObject getParkInfoParamJson(String province, String city, String district, String parkName) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", SharedPreferencesUtil.getValue("userId"));
            json.put("apiVersion", "8.1.0");
            // Here the region values go under id keys, and the district goes under "townId" rather
            // than "areaName".
            json.put("provinceId", province);
            json.put("cityId", city);
            json.put("townId", district);
            json.put("parkName", parkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
