/*
 * Fragment base class that sends JSON POST requests through Volley and asks for runtime
 * permissions. Both request methods go through post, which checks connectivity and arguments and
 * can show a loading dialog. post then queues the request with this fragment as the tag and passes
 * the response to a wrapper. The wrapper unwraps "data" as an array or an object and calls the
 * listener only when "result" is "0" and data has the expected type. Other replies show the server
 * message or a no-network toast. Permission handling mirrors the activity base class and reuses
 * its static helpers.
 */
package com.beltario.user.common.function.permission.fragment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.network.NetWorkUtils;
import com.base.common.utils.toast.ToastUtils;
import com.beltario.user.common.function.permission.activity.PermissionVolleyBaseActivity;
import com.beltario.volleybase.R;
import com.beltario.volleybase.base.LoadingAlertDialog;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.beltario.volleybase.volley.VolleyRequestManager;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * 带请求和运行时权限申请的Fragment基类，请求以本Fragment为tag
 */
public class PermissionBaseFragment extends Fragment {
    private static final int REQUEST_CODE_PERMISSION = 10004;
    protected View view;
    /**
     * Created on first use and reused afterwards. Overlapping requests share this one dialog, so
     * the first reply to arrive dismisses it.
     */
    private LoadingAlertDialog dialog;
    private OnPermissionResultListener onPermissionResultListener;

    protected void showToast(String message) {
        // getActivity is null once the fragment is detached, for example when a reply arrives
        // after the user has left, and the toast is then skipped.
        if (getActivity() != null) {
            ToastUtils.showToast(getActivity(), message);
        }
    }

    /**
     * post请求，返回的data为数组，失败时提示
     */
    public void executePostRequestWithDialog(String path, JSONObject params,
            final VolleyBaseActivity.VolleySuccessListener volleySuccessListener, boolean isShowDialog) {
        post(path, params, isShowDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                // Example: {"result":"0","data":[...]} calls the listener. Result "0" with data as
                // an object, or any other result, shows a toast instead.
                if ("0".equals(response.optString("result")) && data != null) {
                    volleySuccessListener.onSuccessResponse(data);
                } else {
                    showToast(getFailMessage(response));
                }
            }
        });
    }

    /**
     * post请求，返回的data为对象，失败时提示
     */
    public void newExecutePostRequestWithDialog(String path, JSONObject params,
            final NewVolleyBaseActivity.NewVolleySuccessListener newVolleySuccessListener, boolean isShowDialog) {
        post(path, params, isShowDialog, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // Here data must be an object: result "0" with an array, or with no data, shows
                // the failure toast.
                if ("0".equals(response.optString("result")) && data != null) {
                    newVolleySuccessListener.onSuccessResponse(data);
                } else {
                    showToast(getFailMessage(response));
                }
            }
        });
    }

    private String getFailMessage(JSONObject response) {
        // A reply with a "message" key shows that text, even if it is empty. Without the key, the
        // generic no-network string is shown.
        return response.has("message") ? response.optString("message") : getString(R.string.str_no_internet);
    }

    private void post(String path, JSONObject params, final boolean isShowDialog,
            final Response.Listener<JSONObject> listener) {
        // A missing network, path or params each show the same no-network toast and send nothing,
        // and no dialog is shown.
        if (!NetWorkUtils.isConnect(getActivity()) || path == null || params == null) {
            showToast(getString(R.string.str_no_internet));
            return;
        }
        if (isShowDialog) {
            if (dialog == null) {
                dialog = new LoadingAlertDialog(getActivity());
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.showLoadingDialog();
        }
        LogSystemUtil.i("请求路径:" + path + "\n请求参数:" + params);
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, path, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (isShowDialog) {
                            // dialog is non-null here, because a true isShowDialog created it
                            // before the request was queued.
                            dialog.dismissLoadingDialog();
                        }
                        LogSystemUtil.i("请求结果:" + response);
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LogSystemUtil.i("请求异常,异常信息为:" + volleyError);
                        if (isShowDialog) {
                            dialog.dismissLoadingDialog();
                        }
                        // Any Volley error, including timeouts and HTTP error codes, shows the
                        // no-network toast, and the caller's listener is not called.
                        showToast(getString(R.string.str_no_internet));
                    }
                });
        // With a 10000 ms timeout, 0 retries and a 1.0 backoff multiplier, a request is sent once
        // and fails after 10 s without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        VolleyRequestManager.addRequest(request, this);
    }

    /**
     * 权限都已授予时直接回调，否则申请未授予的权限，结果回调给listener
     */
    public void checkPermissions(String[] permissions, OnPermissionResultListener listener) {
        // The check uses the activity as its context, so call this only while the fragment is
        // attached.
        String[] deniedPermissions = PermissionVolleyBaseActivity.deniedPermissions(getActivity(), permissions);
        if (deniedPermissions.length == 0) {
            listener.onPermissionGranted();
        } else {
            onPermissionResultListener = listener;
            // Fragment.requestPermissions delivers the outcome to this fragment's
            // onRequestPermissionsResult below.
            requestPermissions(deniedPermissions, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSION || onPermissionResultListener == null) {
            return;
        }
        OnPermissionResultListener listener = onPermissionResultListener;
        onPermissionResultListener = null;
        // The listener is cleared before the callback, as in the activity, so a new request made
        // from the callback keeps its listener.
        PermissionVolleyBaseActivity.deliverResult(grantResults, listener);
    }

    /**
     * Extends the activity's interface so the same listener can be passed to
     * PermissionVolleyBaseActivity.deliverResult.
     */
    public interface OnPermissionResultListener extends PermissionVolleyBaseActivity.OnPermissionResultListener {
    }
}
