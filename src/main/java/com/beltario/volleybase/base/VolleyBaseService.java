/*
 * Lets a service POST a JSON body and get the answer through a two-method callback. Only a
 * response whose result field is "0" and whose data field is a JSON array reaches
 * onSuccessResponse. A non-zero result, a missing or non-array data, and any Volley error all
 * reach onFailedResponse, which carries no detail. The request is queued through
 * VolleyRequestManager and tagged with the service itself, so cancelling by that service cancels
 * it.
 */
package com.beltario.volleybase.base;

import android.app.Service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.base.common.utils.log.LogSystemUtil;
import com.beltario.volleybase.volley.VolleyRequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带post请求的Service基类：返回的data为数组
 */
public abstract class VolleyBaseService extends Service {

    /**
     * post请求，result为"0"且data为数组时成功，其余（含请求异常）为失败
     */
    public void executePostRequest(String path, JSONObject params, final VolleyListener volleyListener) {
        LogSystemUtil.i("请求路径:" + path + "\n请求参数:" + params);
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, path, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogSystemUtil.i("请求结果:" + response);
                        JSONArray data = response.optJSONArray("data");
                        // optString gives an empty string when result is missing, and optJSONArray
                        // gives null when data is an object, so a body like
                        // {"result":"0","data":{}} goes to onFailedResponse.
                        if ("0".equals(response.optString("result")) && data != null) {
                            volleyListener.onSuccessResponse(data);
                        } else {
                            volleyListener.onFailedResponse();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogSystemUtil.i("请求异常,异常信息为:" + volleyError);
                        volleyListener.onFailedResponse();
                    }
                });
        // The timeout is 10 s with zero retries and a backoff multiplier of 1.0, so a slow POST
        // fails once after 10 s and Volley does not send it again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        // VolleyRequestManager.init must have run before this call.
        VolleyRequestManager.addRequest(jsonObjectRequest, this);
    }

    public interface VolleyListener {
        void onSuccessResponse(JSONArray data);

        void onFailedResponse();
    }
}
