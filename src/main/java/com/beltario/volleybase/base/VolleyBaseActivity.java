/*
 * Base activity that sends JSON POST requests through Volley and unpacks the server's envelope of
 * result, message and data array. Each executePostRequestWithDialog overload wraps its listener
 * and calls post. post checks the network and arguments, may show the shared loading dialog, tags
 * the request with this activity, and closes the dialog before passing the response on. The
 * overloads differ in what counts as success and which callbacks and toasts follow.
 */
package com.beltario.volleybase.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.network.NetWorkUtils;
import com.base.common.utils.toast.ToastUtils;
import com.beltario.volleybase.R;
import com.beltario.volleybase.volley.VolleyRequestManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VolleyBase基类：返回的data为数组
 */
public class VolleyBaseActivity extends FragmentActivity {
    /** 自己服务器定义的返回码 */
    private static final String SUCCESS_RESULT = "0";
    /**
     * Keys of the response envelope: message text, result code and data array.
     */
    private static final String MESSAGE = "message";
    private static final String RESULT = "result";
    private static final String DATA = "data";

    /**
     * Set in onCreate. post reads it for the connectivity check and the error toast, so requests
     * must come after onCreate.
     */
    protected Context mContext;
    protected Handler mHandler;
    /**
     * Created by the first showprocessdialog and reused, so overlapping requests of this activity
     * share one dialog.
     */
    private LoadingAlertDialog dialog; // 加载进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity is the tag passed to addRequest, so this cancels only this screen's pending
        // requests.
        VolleyRequestManager.cancelAll(this);
        // 取消的请求不再回调，加载框在此关闭
        dismissdialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 只包含成功回调和默认失败提示
     */
    public void executePostRequestWithDialog(String path, JSONObject params,
            final VolleySuccessListener volleySuccessListener, final boolean isShowDialog) {
        // Success needs result "0" and an array under data. For example, {"result":"0","data":{}}
        // yields no array and is toasted like a failure. Network errors go to the default error
        // listener, so the caller hears only about successes.
        post(path, params, isShowDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray data = response.optJSONArray(DATA);
                if (isSuccess(response) && data != null) {
                    volleySuccessListener.onSuccessResponse(data);
                } else {
                    ToastUtils.showToast(VolleyBaseActivity.this, getMessage(response, false));
                }
            }
        }, errorListenerWithDialog(isShowDialog));
    }

    /**
     * 成功和失败均回调message，不弹提示
     */
    public void executePostRequestWithDialog(String path, JSONObject params,
            final VolleyListenerWithMessage volleyListenerWithMessage, final boolean isShowDialog) {
        // Any result "0" is a success, even without data, which then arrives as an empty array.
        // Failures pass only the message, and no toast is shown in either case.
        post(path, params, isShowDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response)) {
                    volleyListenerWithMessage.onSuccessResponse(getData(response),
                            getMessage(response, true));
                } else {
                    volleyListenerWithMessage.onFailedResponse(getMessage(response, false));
                }
            }
        }, errorListenerWithDialog(isShowDialog));
    }

    /**
     * 成功、失败和异常均回调
     */
    public void executePostRequestWithDialog(String path, JSONObject params,
            final VolleyAllListener volleyAllListener, final boolean isShowDialog) {
        // post returns false when it refuses to send; onErrorResponse then runs at once, before
        // this method returns.
        boolean isSent = post(path, params, isShowDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray data = response.optJSONArray(DATA);
                if (isSuccess(response) && data != null) {
                    volleyAllListener.onSuccessResponse(data);
                } else {
                    ToastUtils.showToast(VolleyBaseActivity.this, getMessage(response, false));
                    volleyAllListener.onFailedResponse();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The default handling (log, toast, close the dialog) runs first, then the
                // caller's error callback.
                errorListenerWithDialog(isShowDialog).onErrorResponse(volleyError);
                volleyAllListener.onErrorResponse();
            }
        });
        if (!isSent) {
            volleyAllListener.onErrorResponse();
        }
    }

    /**
     * 成功和失败都回调data和message，失败时按需提示
     */
    public void executePostRequestWithDialog(String path, JSONObject params,
            final VolleyListenerWithData volleyListenerWithData, final boolean isShowDialog,
            final boolean isShowFailToast) {
        post(path, params, isShowDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String message = getMessage(response, isSuccess(response));
                // Success needs result "0" and a data key of any type. For example, data holding
                // an object gives a success with an empty array from getData. Both branches get
                // the same message, and the failure toast appears only when isShowFailToast is
                // true.
                if (isSuccess(response) && response.has(DATA)) {
                    volleyListenerWithData.onSuccessResponse(getData(response), message);
                } else {
                    if (isShowFailToast) {
                        ToastUtils.showToast(VolleyBaseActivity.this, message);
                    }
                    volleyListenerWithData.onFailedResponse(getData(response), message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorListenerWithDialog(isShowDialog).onErrorResponse(volleyError);
                volleyListenerWithData.onErrorResponse();
            }
        });
    }

    /**
     * 发送post请求：无网络时只提示，否则显示加载框并加入队列，响应后关闭加载框
     *
     * @return 是否已加入队列
     */
    private boolean post(String path, JSONObject params, final boolean isShowDialog,
            final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Refuses to send without a connection or with a null path or params. It closes the dialog
        // if the caller asked for one, shows the network toast and returns false without calling
        // either listener.
        if (!NetWorkUtils.isConnect(mContext) || path == null || params == null) {
            LogSystemUtil.i("executePostRequest 参数异常或无网络");
            if (isShowDialog) {
                dismissdialog();
            }
            showErrortoast();
            return false;
        }
        if (isShowDialog) {
            showprocessdialog();
        }
        LogSystemUtil.i("请求路径:" + path + "\n请求参数:" + params.toString());
        Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, path,
                params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is closed before the caller's listener runs; error paths
                        // close it in their own ErrorListener.
                        if (isShowDialog) {
                            dismissdialog();
                        }
                        LogSystemUtil.i("请求结果:" + response);
                        listener.onResponse(response);
                    }
                }, errorListener);
        // Ten-second timeout, no retries and a backoff multiplier of 1, so a slow server fails
        // after a single attempt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        VolleyRequestManager.addRequest(jsonObjectRequest, this);
        return true;
    }

    private static boolean isSuccess(JSONObject response) {
        // optString turns a numeric result into text, so both 0 and "0" count as success. Anything
        // else, including a missing result, is a failure.
        return SUCCESS_RESULT.equals(response.optString(RESULT));
    }

    /** data数组，没有时为空数组 */
    private static JSONArray getData(JSONObject response) {
        // Never returns null, so listeners can iterate without a null check.
        JSONArray data = response.optJSONArray(DATA);
        return data != null ? data : new JSONArray();
    }

    /** 服务器返回的message，没有时为默认提示 */
    private String getMessage(JSONObject response, boolean isSuccess) {
        if (response.has(MESSAGE)) {
            return response.optString(MESSAGE);
        }
        // With no message key, this gives the success text on success and the no-internet text on
        // failure, even when the server did answer.
        return getString(isSuccess ? R.string.str_success : R.string.str_no_internet);
    }

    /**
     * 默认的请求异常处理：提示错误信息
     */
    public Response.ErrorListener errorListenerWithDialog(final boolean isShowDialog) {
        // A new listener is built for each request, and isShowDialog decides whether an error also
        // closes the loading dialog.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogSystemUtil.i("请求异常,异常信息为:" + volleyError);
                showErrortoast();
                if (isShowDialog) {
                    dismissdialog();
                }
            }
        };
    }

    /**
     * 请求错误后，默认的toast提醒请检查网络
     */
    protected void showErrortoast() {
        ToastUtils.showToast(mContext, R.string.str_no_internet);
    }

    /**
     * 显示加载框
     */
    protected void showprocessdialog() {
        // Created once and kept; touches outside the dialog do not cancel it.
        if (dialog == null) {
            dialog = new LoadingAlertDialog(this);
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    protected void dismissdialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** 关闭页面 */
    public void exitActivity() {
        finish();
    }

    /** 进入页面并关闭当前页面 */
    public void enterActivityWithFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    /** 进入页面，不关闭当前页面 */
    public void enterAtivityNotFinish(Intent intent) {
        startActivity(intent);
    }

    /**
     * 只对成功响应的data做监听
     */
    public interface VolleySuccessListener {
        /**
         * Called only for result "0" with an array under data.
         */
        void onSuccessResponse(JSONArray data);
    }

    /**
     * 成功相应data和message做监听
     */
    public interface VolleyListenerWithMessage {
        /**
         * Called for any result "0"; data is never null here.
         */
        void onSuccessResponse(JSONArray data, String message);

        void onFailedResponse(String message);
    }

    /**
     * 成功、失败和异常都做监听
     */
    public interface VolleyAllListener {
        void onSuccessResponse(JSONArray data);

        /**
         * Failure means a result other than "0" or a missing data array, and a toast is shown
         * first. Error covers Volley errors and requests that post refused to send.
         */
        void onFailedResponse();

        void onErrorResponse();
    }

    /**
     * 成功和失败都带data和message
     */
    public interface VolleyListenerWithData {
        void onSuccessResponse(JSONArray data, String message);

        /**
         * data may be an empty array from getData when the server sends none.
         */
        void onFailedResponse(JSONArray data, String message);

        /**
         * Called only for errors Volley reports, after the default error toast; a request that
         * post refuses to send never reaches it.
         */
        void onErrorResponse();
    }
}
