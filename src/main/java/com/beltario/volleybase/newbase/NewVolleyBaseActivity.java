/*
 * Sends JSON POST requests through Volley and turns each reply into calls on one of seven small
 * listener interfaces, as the base class for activities. A caller picks an overload of
 * newExecutePostRequestWithDialog by the static type of its listener. Each overload checks
 * connectivity and its arguments, optionally shows the shared loading dialog, logs the request and
 * queues a JsonObjectRequest with VolleyRequestManager along with this activity. The matching
 * listenerWithDialog wrapper reads the result, message and data keys to tell success from failure,
 * closes the dialog and calls the listener, while an error listener handles transport failures.
 * Lifecycle hooks report pages through UmengUtils, cancel queued requests on stop and keep a
 * static list of activities created and not yet destroyed.
 */
package com.beltario.volleybase.newbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.network.NetWorkUtils;
import com.base.common.utils.toast.ToastUtils;
import com.base.common.utils.umeng.UmengUtils;
import com.beltario.volleybase.R;
import com.beltario.volleybase.base.LoadingAlertDialog;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.beltario.volleybase.volley.VolleyRequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VolleyBase基类
 */
public class NewVolleyBaseActivity extends VolleyBaseActivity {
    /**
     * 自己服务器定义的返回码
     */
    protected String SUCCESS_RESULT = "0";
    /**
     * Response keys shared by every wrapper. The RESULT value is read with optString and compared
     * to SUCCESS_RESULT, MESSAGE supplies the text shown or passed on, and DATA holds the object
     * handed to callbacks. These keys are static but not final, so assigning one changes parsing
     * for every instance.
     */
    protected static String MESSAGE = "message";
    protected static String RESULT = "result";
    protected static String DATA = "data";
    /** 默认错误提示信息 */
    protected static String defaultError;
    /** 默认成功提示信息 */
    protected static String defaultSuccess;
    /**
     * Set to this activity in onCreate and used for the connectivity check, every default toast
     * and building the loading dialog. It is null before onCreate, which showprocessdialog checks
     * before it creates a dialog.
     */
    protected Context mContext;
    /**
     * A single dialog per activity, created on first use by showprocessdialog and reused
     * afterwards. Every request started with isShowDialog shares it, so when two such requests
     * overlap, the first reply or error to arrive closes it while the other is still pending.
     */
    private LoadingAlertDialog dialog; // 加载进度条
    /** Views disabled by requests still in flight, re-enabled by onStop when it cancels them. */
    private List<View> disabledViews = new ArrayList<View>();
    /** 管理进入过的页面的集合 */
    public static List<Activity> activityList;

    /**
     * Registers the activity in activityList and reloads the two static default messages. mContext
     * is assigned right after super.onCreate, so the request and dialog methods below see a
     * non-null context from then on.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The list is static and is created by the first activity to reach this point. Every
        // instance of this class and its subclasses shares it.
        if (activityList == null) {
            activityList = new ArrayList<Activity>();
        }
        // Entries are added in creation order, and this class removes them only in onDestroy, so
        // the list holds the activities created and not yet destroyed.
        activityList.add(this);
        // Both defaults are static and rewritten on every onCreate. The listeners read them when a
        // response arrives, not when the request is made, so they hold the strings most recently
        // loaded by any instance's onCreate.
        defaultError = getResources().getString(R.string.str_no_internet);
        defaultSuccess = getResources().getString(R.string.str_success);
    }

    /**
     * Starts page tracking before duration tracking. onPause calls the matching end methods in the
     * reverse order, so each page start is paired with a page end for the same activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The runtime class name is the page key, so every subclass is reported as its own page,
        // and onPause must pass the same name to end it.
        UmengUtils.onMobclickAgentPageStart(this.getClass().getName()); // 统计页面
        UmengUtils
                .onMobclickAgentResume(this); // 统计时长
    }

    /**
     * Ends the tracking started in onResume, using the same class-name key.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面，在 onMobclickAgentPause 之前调用
        UmengUtils.onMobclickAgentPageEnd(this.getClass().getName());
        UmengUtils.onMobclickAgentPause(this);
        // 保存信息
    }

    /**
     * Stopping cancels every request this activity queued, so no listener runs against a screen
     * the user has left. The loop then undoes the disabling that view-taking requests applied to
     * their views.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Every request method passes this activity to VolleyRequestManager.addRequest, and the
        // same activity is handed here so the requests added with it are cancelled.
        VolleyRequestManager.cancelAll(this);
        // Cancelled requests call no listener: super.onStop has closed their dialog, and their
        // views are re-enabled here, so the screen is usable again when it returns.
        for (View view : disabledViews) {
            view.setEnabled(true);
        }
        // Emptied after re-enabling, so the list keeps only views of requests queued after this
        // stop and holds no references to views whose requests were cancelled.
        disabledViews.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Runs after super.onDestroy. activityList is not null here, because this instance's
        // onCreate created it or found it already made.
        activityList.remove(this);
    }

    /**
     * 简化post请求，加入dialog是否需要显示
     * 
     * @param path
     *            请求路径
     * @param params
     *            参数
     * @param newVolleyListener
     *            处理成功和失败的回调
     * @param isShowDialog
     *            是否需要加载dialog
     */
    public void newExecutePostRequestWithDialog(String path,
            JSONObject params, NewVolleyListener newVolleyListener,
            boolean isShowDialog) {
        // Shared flow of every overload. With no connection nothing is sent and the default error
        // toast shows; with a connection, path, params and listener must all be non-null before
        // the dialog, log line and request are built. In both early exits the listener is never
        // called, so a caller cannot count on a callback for every call.
        if (NetWorkUtils.isConnect(mContext)) {
            // A null path, params or listener falls to the else branch below, which sends nothing.
            if (path != null && params != null && newVolleyListener != null) {
                if (isShowDialog) {
                    // The dialog is shown before the request is queued, so it stays visible while
                    // the request waits in the queue and on the network.
                    showprocessdialog();
                }
                // Builds a two-line log entry of the path and the JSON body, written before
                // sending. The reply is logged separately by the response listener, after its
                // callback returns.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("请求路径:");
                stringBuffer.append(path);
                stringBuffer.append("\n");
                if (params != null) {
                    stringBuffer.append("请求参数:");
                    stringBuffer.append(params.toString());
                } else {
                    stringBuffer.append("请求参数:无");
                }
                LogSystemUtil.i(stringBuffer.toString());
                // The response wrapper parses the reply for NewVolleyListener. Transport failures
                // go to errorListenerWithDialog, which only toasts, so this listener's callbacks
                // fire only when Volley delivers a parsed reply.
                Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST, path, params,
                        listenerWithDialog(NewVolleyBaseActivity.this,
                                newVolleyListener, isShowDialog),
                        errorListenerWithDialog(isShowDialog));
                /**
                 * 设置请求时间、默认最大尝试次数、默认超时乘数（用来提供重试的次数）
                 */
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000, 0, 1.0f));
                // The retry policy above gives a 10000 ms socket timeout with 0 retries, so a slow
                // server produces one error after about 10 seconds rather than a repeated POST.
                // The request is then queued along with this activity, which onStop passes to
                // cancelAll.
                VolleyRequestManager.addRequest(jsonObjectRequest,
                        NewVolleyBaseActivity.this);
            } else {
                // Argument error path: the failure is logged, the dialog is closed if requested
                // and the default no-connection toast is shown. No request is made and no callback
                // runs.
                LogSystemUtil.i("executePostRequest 参数异常");
                if (isShowDialog) {
                    // This call has not shown the dialog yet, but dismissdialog closes the shared
                    // dialog if an earlier request left it showing.
                    dismissdialog();
                }
                showErrortoast();
            }
        } else {
            // No connection gives the same outcome as bad arguments, without the log line.
            if (isShowDialog) {
                dismissdialog();
            }
            showErrortoast();
        }
    }

    /**
     * 简化post请求，加入dialog是否需要显示 error反馈到回调
     * 
     * @param path
     *            请求路径
     * @param params
     *            参数
     * @param newVolleyAllListener
     *            处理成功、失败和异常的回调
     * @param isShowDialog
     *            是否需要加载dialog
     */
    public void newExecutePostRequestWithDialog(String path,
            JSONObject params, NewVolleyAllListener newVolleyAllListener,
            boolean isShowDialog) {
        // Same flow as the NewVolleyListener overload. The difference is the error listener, which
        // also calls onErrorResponse, so this listener hears of timeouts and other transport
        // failures.
        if (NetWorkUtils.isConnect(mContext)) {
            if (path != null && params != null && newVolleyAllListener != null) {
                if (isShowDialog) {
                    showprocessdialog();
                }
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("请求路径:");
                stringBuffer.append(path);
                stringBuffer.append("\n");
                if (params != null) {
                    stringBuffer.append("请求参数:");
                    stringBuffer.append(params.toString());
                } else {
                    stringBuffer.append("请求参数:无");
                }
                LogSystemUtil.i(stringBuffer.toString());
                // Parsing follows the same rule as the NewVolleyListener wrapper: success needs a
                // result equal to SUCCESS_RESULT and an object under data.
                Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST, path, params,
                        listenerWithDialog(NewVolleyBaseActivity.this,
                                newVolleyAllListener, isShowDialog),
                        errorListenerWithDialogAndCallBack(isShowDialog,
                                newVolleyAllListener));
                /**
                 * 设置请求时间、默认最大尝试次数、默认超时乘数（用来提供重试的次数）
                 */
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000, 0, 1.0f));
                VolleyRequestManager.addRequest(jsonObjectRequest,
                        NewVolleyBaseActivity.this);
            } else {
                LogSystemUtil.i("executePostRequest 参数异常");
                if (isShowDialog) {
                    dismissdialog();
                }
                // The early exits still skip every callback, onErrorResponse included, although
                // this listener has one.
                showErrortoast();
            }
        } else {
            if (isShowDialog) {
                dismissdialog();
            }
            showErrortoast();
        }
    }

    /**
     * 简化post请求，加入dialog是否需要显示,只包含成功回调和默认失败提示
     * 
     * @param path
     *            请求路径
     * @param params
     *            参数
     * @param newVolleySuccessListener
     *            处理成功的回调
     * @param isShowDialog
     *            是否需要加载dialog
     */
    public void newExecutePostRequestWithDialog(String path,
            JSONObject params, NewVolleySuccessListener newVolleySuccessListener,
            boolean isShowDialog) {
        // Only a successful reply reaches this caller. Server failures and transport errors end in
        // toasts, and the early exits below call nothing.
        if (NetWorkUtils.isConnect(mContext)) {
            if (path != null && params != null
                    && newVolleySuccessListener != null) {
                if (isShowDialog) {
                    showprocessdialog();
                }
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("请求路径:");
                stringBuffer.append(path);
                stringBuffer.append("\n");
                if (params != null) {
                    stringBuffer.append("请求参数:");
                    stringBuffer.append(params.toString());
                } else {
                    stringBuffer.append("请求参数:无");
                }
                LogSystemUtil.i(stringBuffer.toString());
                // This wrapper takes the activity as a VolleyBaseActivity and shows the failure
                // toast through it, and it has no failure method to call.
                Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST, path, params,
                        listenerWithDialog(NewVolleyBaseActivity.this,
                                newVolleySuccessListener, isShowDialog),
                        errorListenerWithDialog(isShowDialog));
                /**
                 * 设置请求时间、默认最大尝试次数、默认超时乘数（用来提供重试的次数）
                 */
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        30000, 0, 1.0f));
                // This overload alone uses a 30000 ms timeout, three times the others, still with
                // no retries, so its error toast appears after about 30 seconds.
                VolleyRequestManager.addRequest(jsonObjectRequest,
                        NewVolleyBaseActivity.this);
            } else {
                LogSystemUtil.i("executePostRequest 参数异常");
                if (isShowDialog) {
                    dismissdialog();
                }
                showErrortoast();
            }
        } else {
            if (isShowDialog) {
                dismissdialog();
            }
            showErrortoast();
        }
    }

    /**
     * 简化post请求
     * 
     * @param path
     *            请求路径
     * @param params
     *            参数
     * @param view
     *            请求期间设为不可点击的控件
     * @param newVolleyListenerWithMessage
     *            处理成功和失败的回调
     * @param isShowDialog
     *            是否加载dialog
     */
    public void newExecutePostRequestWithDialog(String path,
            JSONObject params, View view,
            NewVolleyListenerWithMessage newVolleyListenerWithMessage,
            boolean isShowDialog) {
        // The view is disabled before any check, so a null view throws here. Every exit must
        // re-enable it: the early exits through showErrortoast(view), a reply through the
        // view-taking response wrapper, a transport failure through the view-taking error
        // listener, and a cancelled request through onStop.
        view.setEnabled(false); // 按钮点击，设置不可点击
        if (NetWorkUtils.isConnect(mContext)) {
            if (path != null && params != null
                    && newVolleyListenerWithMessage != null) {
                if (isShowDialog) {
                    showprocessdialog();
                }
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("请求路径:");
                stringBuffer.append(path);
                stringBuffer.append("\n");
                if (params != null) {
                    stringBuffer.append("请求参数:");
                    stringBuffer.append(params.toString());
                } else {
                    stringBuffer.append("请求参数:无");
                }
                LogSystemUtil.i(stringBuffer.toString());
                // Both listeners receive the view so they can re-enable it and remove it from
                // disabledViews when the request ends.
                Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST, path, params,
                        listenerWithDialog(NewVolleyBaseActivity.this, view,
                                newVolleyListenerWithMessage, isShowDialog),
                        errorListenerWithDialog(view, isShowDialog));
                /**
                 * 设置请求时间、默认最大尝试次数、默认超时乘数（用来提供重试的次数）
                 */
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000, 0, 1.0f));
                // Recorded only once the request is built and about to be queued, so onStop can
                // re-enable whatever is still listed after cancelling. The early-exit paths never
                // add the view, so showErrortoast(view) only has to re-enable it.
                disabledViews.add(view);
                VolleyRequestManager.addRequest(jsonObjectRequest,
                        NewVolleyBaseActivity.this);
            } else {
                LogSystemUtil.i("executePostRequest 参数异常");
                if (isShowDialog) {
                    dismissdialog();
                }
                // Re-enables the view as well as showing the toast, since the request that would
                // have done so is never sent.
                showErrortoast(view);
            }
        } else {
            if (isShowDialog) {
                dismissdialog();
            }
            showErrortoast(view);
        }
    }

    /**
     * 简化post请求，加入dialog是否需要显示 返回message
     * 
     * @param path
     *            请求路径
     * @param params
     *            参数
     * @param newVolleyListener
     *            处理成功、失败和异常的回调
     * @param isShowDialog
     *            是否需要加载dialog
     */
    public void newExecutePostRequestWithDialog(String path,
            JSONObject params, NewVolleyListenerWithData newVolleyListener,
            boolean isShowDialog) {
        // Same flow, paired with the NewVolleyListenerWithData wrapper, which passes data and
        // message on both success and failure, and with an error listener that calls
        // onErrorResponse.
        if (NetWorkUtils.isConnect(mContext)) {
            if (path != null && params != null && newVolleyListener != null) {
                if (isShowDialog) {
                    showprocessdialog();
                }
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("请求路径:");
                stringBuffer.append(path);
                stringBuffer.append("\n");
                if (params != null) {
                    stringBuffer.append("请求参数:");
                    stringBuffer.append(params.toString());
                } else {
                    stringBuffer.append("请求参数:无");
                }
                LogSystemUtil.i(stringBuffer.toString());
                Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST, path, params,
                        listenerWithDialog(NewVolleyBaseActivity.this,
                                newVolleyListener, isShowDialog),
                        errorListenerWithDialogAndCallBack(isShowDialog,
                                newVolleyListener));
                /**
                 * 设置请求时间、默认最大尝试次数、默认超时乘数（用来提供重试的次数）
                 */
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000, 0, 1.0f));
                VolleyRequestManager.addRequest(jsonObjectRequest,
                        NewVolleyBaseActivity.this);
            } else {
                LogSystemUtil.i("executePostRequest 参数异常");
                if (isShowDialog) {
                    dismissdialog();
                }
                showErrortoast();
            }
        } else {
            if (isShowDialog) {
                dismissdialog();
            }
            showErrortoast();
        }
    }

    /**
     * 简化post请求，加入dialog是否需要显示 error回调
     * 
     * @param path
     *            请求路径
     * @param params
     *            参数
     * @param newVolleyListener
     *            处理成功、失败（带返回码）和异常的回调
     * @param isShowDialog
     *            是否需要加载dialog
     */
    public void newExecutePostRequestWithDialog(String path,
            JSONObject params,
            NewVolleyListenerWithDataAndResultCode newVolleyListener,
            boolean isShowDialog) {
        // Same as the NewVolleyListenerWithData overload, except that a server failure also
        // reports the raw result value to onFailedResponse.
        if (NetWorkUtils.isConnect(mContext)) {
            if (path != null && params != null && newVolleyListener != null) {
                if (isShowDialog) {
                    showprocessdialog();
                }
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("请求路径:");
                stringBuffer.append(path);
                stringBuffer.append("\n");
                if (params != null) {
                    stringBuffer.append("请求参数:");
                    stringBuffer.append(params.toString());
                } else {
                    stringBuffer.append("请求参数:无");
                }
                LogSystemUtil.i(stringBuffer.toString());
                Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST, path, params,
                        listenerWithDialog(NewVolleyBaseActivity.this,
                                newVolleyListener, isShowDialog),
                        errorListenerWithDialogAndCallBack(isShowDialog,
                                newVolleyListener));
                /**
                 * 设置请求时间、默认最大尝试次数、默认超时乘数（用来提供重试的次数）
                 */
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000, 0, 1.0f));
                VolleyRequestManager.addRequest(jsonObjectRequest,
                        NewVolleyBaseActivity.this);
            } else {
                LogSystemUtil.i("executePostRequest 参数异常");
                if (isShowDialog) {
                    dismissdialog();
                }
                showErrortoast();
            }
        } else {
            if (isShowDialog) {
                dismissdialog();
            }
            showErrortoast();
        }
    }

    /**
     * 简化post请求，加入dialog是否需要显示 返回message
     * 
     * @param path
     *            请求路径
     * @param params
     *            参数
     * @param newVolleyListener
     *            处理成功、失败和异常的回调
     * @param isShowDialog
     *            是否需要加载dialog
     * @param isShowFailToast
     *            失败时是否弹出提示
     */
    public void newExecutePostRequestWithDialog(String path,
            JSONObject params, NewVolleyListenerWithData newVolleyListener,
            boolean isShowDialog, boolean isShowFailToast) {
        // Differs from the four-argument NewVolleyListenerWithData overload in two ways:
        // isShowFailToast can suppress the toast for server-reported failures, and a success reply
        // whose data is not an object still counts as success. Transport errors and the early
        // exits toast whatever the flag says.
        if (NetWorkUtils.isConnect(mContext)) {
            if (path != null && params != null && newVolleyListener != null) {
                if (isShowDialog) {
                    showprocessdialog();
                }
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("请求路径:");
                stringBuffer.append(path);
                stringBuffer.append("\n");
                if (params != null) {
                    stringBuffer.append("请求参数:");
                    stringBuffer.append(params.toString());
                } else {
                    stringBuffer.append("请求参数:无");
                }
                LogSystemUtil.i(stringBuffer.toString());
                // The flag goes only to the response wrapper; errorListenerWithDialogAndCallBack
                // takes no such argument.
                Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST, path, params,
                        listenerWithDialog(NewVolleyBaseActivity.this,
                                newVolleyListener, isShowDialog, isShowFailToast),
                        errorListenerWithDialogAndCallBack(isShowDialog,
                                newVolleyListener));
                /**
                 * 设置请求时间、默认最大尝试次数、默认超时乘数（用来提供重试的次数）
                 */
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000, 0, 1.0f));
                VolleyRequestManager.addRequest(jsonObjectRequest,
                        NewVolleyBaseActivity.this);
            } else {
                LogSystemUtil.i("executePostRequest 参数异常");
                if (isShowDialog) {
                    dismissdialog();
                }
                showErrortoast();
            }
        } else {
            if (isShowDialog) {
                dismissdialog();
            }
            showErrortoast();
        }
    }

    /**
     * 简化post请求，加入dialog是否需要显示
     * 
     * @param path
     *            请求路径
     * @param params
     *            参数
     * @param newVolleyListenerWithMessage
     *            处理成功和失败的回调
     * @param isShowDialog
     *            是否需要加载dialog
     */
    public void newExecutePostRequestWithDialog(String path,
            JSONObject params,
            NewVolleyListenerWithMessage newVolleyListenerWithMessage,
            boolean isShowDialog) {
        // Same flow with no view to disable. The NewVolleyListenerWithMessage wrapper neither
        // toasts nor requires data, and transport errors get only the default toast because the
        // listener has no error method.
        if (NetWorkUtils.isConnect(mContext)) {
            if (path != null && params != null
                    && newVolleyListenerWithMessage != null) {
                if (isShowDialog) {
                    showprocessdialog();
                }
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("请求路径:");
                stringBuffer.append(path);
                stringBuffer.append("\n");
                if (params != null) {
                    stringBuffer.append("请求参数:");
                    stringBuffer.append(params.toString());
                } else {
                    stringBuffer.append("请求参数:无");
                }
                LogSystemUtil.i(stringBuffer.toString());
                Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST, path, params,
                        listenerWithDialog(NewVolleyBaseActivity.this,
                                newVolleyListenerWithMessage, isShowDialog),
                        errorListenerWithDialog(isShowDialog));
                /**
                 * 设置请求时间、默认最大尝试次数、默认超时乘数（用来提供重试的次数）
                 */
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000, 0, 1.0f));
                VolleyRequestManager.addRequest(jsonObjectRequest,
                        NewVolleyBaseActivity.this);
            } else {
                LogSystemUtil.i("executePostRequest 参数异常");
                if (isShowDialog) {
                    dismissdialog();
                }
                showErrortoast();
            }
        } else {
            if (isShowDialog) {
                dismissdialog();
            }
            showErrortoast();
        }
    }

    /**
     * 简化post请求，加入dialog是否需要显示 error回调
     * 
     * @param path
     *            请求路径 / URL
     * @param params
     *            参数
     * @param newVolleyListenerWithMessage
     *            处理成功和失败（带返回码）的回调
     * @param isShowDialog
     *            是否需要加载dialog
     */
    public void newExecutePostRequestWithDialog(String path,
            JSONObject params,
            NewVolleyListenerWithMessageAndResultCode newVolleyListenerWithMessage,
            boolean isShowDialog) {
        // Like the NewVolleyListenerWithMessage overload, but a server failure reports the result
        // value as well as the message. Transport errors still produce only the default toast.
        if (NetWorkUtils.isConnect(mContext)) {
            if (path != null && params != null
                    && newVolleyListenerWithMessage != null) {
                if (isShowDialog) {
                    showprocessdialog();
                }
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("请求路径:");
                stringBuffer.append(path);
                stringBuffer.append("\n");
                if (params != null) {
                    stringBuffer.append("请求参数:");
                    stringBuffer.append(params.toString());
                } else {
                    stringBuffer.append("请求参数:无");
                }
                LogSystemUtil.i(stringBuffer.toString());
                Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST, path, params,
                        listenerWithDialog(NewVolleyBaseActivity.this,
                                newVolleyListenerWithMessage, isShowDialog),
                        errorListenerWithDialog(isShowDialog));
                /**
                 * 设置请求时间、默认最大尝试次数、默认超时乘数（用来提供重试的次数）
                 */
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000, 0, 1.0f));
                VolleyRequestManager.addRequest(jsonObjectRequest,
                        NewVolleyBaseActivity.this);
            } else {
                LogSystemUtil.i("executePostRequest 参数异常");
                if (isShowDialog) {
                    dismissdialog();
                }
                showErrortoast();
            }
        } else {
            if (isShowDialog) {
                dismissdialog();
            }
            showErrortoast();
        }
    }

    /**
     * 将listener方法进行封装，默认根据返回结果和有无返回值做处理并调用显示，同时也将加载框显示也处理了
     * 
     * @param activity
     *            传入参数为activity
     * @param newVolleyListener
     *            成功和失败的回调
     * @param isShowDialog
     *            是否显示加载框
     * @return 返回一个listener
     * 
     */
    protected Response.Listener<JSONObject> listenerWithDialog(
            final NewVolleyBaseActivity activity,
            final NewVolleyListener newVolleyListener,
            final boolean isShowDialog) {
        // Outcome for NewVolleyListener: success needs RESULT equal to SUCCESS_RESULT and an
        // object under DATA, and anything else is a failure that toasts and calls onFailedResponse
        // with no details. For example, {"result":"1","message":"busy"} toasts busy, while
        // {"result":"0"} without data toasts defaultError, because the server message is read only
        // when the result is not a success.
        return new Response.Listener<JSONObject>() {
            @SuppressWarnings("static-access")
            @Override
            public void onResponse(JSONObject response) {
                // 关闭加载框
                if (isShowDialog) {
                    // Closed first, before parsing, so the dialog is already gone when the
                    // callback runs.
                    dismissdialog();
                }
                // 定义默认数据
                JSONObject data = new JSONObject();
                Boolean isSuccess = false;
                // The failure text starts as the default and is replaced only by a server message
                // on a non-success result.
                String message = defaultError;
                //成功or失败log
                StringBuffer stringLog = new StringBuffer();
                if (response != null) {
                    // 此处进行判断返回的结果
                    if (response.has(RESULT)) {
                        // optString turns a number into its text, so a numeric 0 and the string
                        // "0" both match SUCCESS_RESULT. The has check above keeps a missing key
                        // out of this branch.
                        String result = response.optString(RESULT);
                        if (SUCCESS_RESULT.equals(result)) {
                            // 如果为成功标志
                            // 取出data值
                            if (response.has(DATA)) {
                                try {
                                    // getJSONObject throws when data holds an array, a string or a
                                    // JSON null. isSuccess is set only after it returns, so such a
                                    // reply is handled as a failure.
                                    data = response.getJSONObject(DATA);
                                    isSuccess = true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // 请求失败则获取提示信息
                            if (response.has(MESSAGE)) {
                                // 获取错误message
                                message = response.optString(MESSAGE);
                            }
                        }
                    }
                }
                // The toast comes before the callback, and the log line is written only after the
                // callback returns.
                if (!isSuccess) {
                    ToastUtils.showToast(activity, message);
                    stringLog.append("请求失败:");
                    stringLog.append(response.toString());
                    newVolleyListener.onFailedResponse();
                } else {
                    stringLog.append("请求成功:");
                    stringLog.append(response.toString());
                    newVolleyListener.onSuccessResponse(data);
                }
                //输出成功或失败log
                LogSystemUtil.i(stringLog.toString());
            }
        };
    }

    /**
     * 将listener方法进行封装，默认根据返回结果和有无返回值做处理并调用显示，同时也将加载框显示也处理了
     * 
     * @param activity
     *            传入参数为activity
     * @param newVolleyAllListener
     *            成功和失败的回调
     * @param isShowDialog
     *            是否显示加载框
     * @return 返回一个listener
     * 
     */
    protected Response.Listener<JSONObject> listenerWithDialog(
            final NewVolleyBaseActivity activity,
            final NewVolleyAllListener newVolleyAllListener,
            final boolean isShowDialog) {
        // Same parsing as the NewVolleyListener wrapper. This listener's onErrorResponse is
        // reached only through errorListenerWithDialogAndCallBack, never from here.
        return new Response.Listener<JSONObject>() {
            @SuppressWarnings("static-access")
            @Override
            public void onResponse(JSONObject response) {
                // 关闭加载框
                if (isShowDialog) {
                    dismissdialog();
                }
                // 定义默认数据
                JSONObject data = new JSONObject();
                Boolean isSuccess = false;
                String message = defaultError;
                //成功or失败log
                StringBuffer stringLog = new StringBuffer();
                if (response != null) {
                    // 此处进行判断返回的结果
                    if (response.has(RESULT)) {
                        String result = response.optString(RESULT);
                        if (SUCCESS_RESULT.equals(result)) {
                            // 如果为成功标志
                            // 取出data值
                            if (response.has(DATA)) {
                                try {
                                    data = response.getJSONObject(DATA);
                                    isSuccess = true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // 请求失败则获取提示信息
                            if (response.has(MESSAGE)) {
                                // 获取错误message
                                message = response.optString(MESSAGE);
                            }
                        }
                    }
                }
                if (!isSuccess) {
                    ToastUtils.showToast(activity, message);
                    stringLog.append("请求失败:");
                    stringLog.append(response.toString());
                    newVolleyAllListener.onFailedResponse();
                } else {
                    stringLog.append("请求成功:");
                    stringLog.append(response.toString());
                    newVolleyAllListener.onSuccessResponse(data);
                }
                //输出成功or失败log
                LogSystemUtil.i(stringLog.toString());
            }
        };
    }

    /**
     * 将listener方法进行封装，默认根据返回结果和有无返回值做处理并调用显示，同时也将加载框显示也处理了
     * 
     * @param activity
     *            传入参数为activity
     * @param newVolleySuccessListener
     *            成功的回调
     * @param isShowDialog
     *            是否显示加载框
     * @return 返回一个listener
     * 
     */
    protected Response.Listener<JSONObject> listenerWithDialog(
            final VolleyBaseActivity activity,
            final NewVolleySuccessListener newVolleySuccessListener,
            final boolean isShowDialog) {
        // Same success rule as the NewVolleyListener wrapper, but the activity parameter is typed
        // VolleyBaseActivity, and a failure ends with the toast alone, since the listener has only
        // onSuccessResponse.
        return new Response.Listener<JSONObject>() {
            @SuppressWarnings("static-access")
            @Override
            public void onResponse(JSONObject response) {
                // 关闭加载框
                if (isShowDialog) {
                    dismissdialog();
                }
                // 定义默认数据
                JSONObject data = new JSONObject();
                Boolean isSuccess = false;
                String message = defaultError;
                //成功or失败log
                StringBuffer stringLog = new StringBuffer();
                if (response != null) {
                    // 此处进行判断返回的结果
                    if (response.has(RESULT)) {
                        String result = response.optString(RESULT);
                        if (SUCCESS_RESULT.equals(result)) {
                            // 如果为成功标志
                            // 取出data值
                            if (response.has(DATA)) {
                                try {
                                    data = response.getJSONObject(DATA);
                                    isSuccess = true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // 请求失败则获取提示信息
                            if (response.has(MESSAGE)) {
                                // 获取错误message
                                message = response.optString(MESSAGE);
                            }
                        }
                    }
                }
                if (!isSuccess) {
                    ToastUtils.showToast(activity, message);
                    stringLog.append("请求失败:");
                    stringLog.append(response.toString());
                } else {
                    stringLog.append("请求成功:");
                    stringLog.append(response.toString());
                    // Reached only with a data object taken from the reply, never the empty
                    // default.
                    newVolleySuccessListener.onSuccessResponse(data);
                }
                //输出成功or失败log
                LogSystemUtil.i(stringLog.toString());
            }
        };
    }

    /**
     * 将listener方法进行封装，默认根据返回结果和有无返回值做处理并调用显示，同时也将加载框显示也处理了
     * 
     * @param activity
     *            传入参数为activity 和是否显示加载框
     * 
     * @return 返回一个listener
     */
    protected Response.Listener<JSONObject> listenerWithDialog(
            final NewVolleyBaseActivity activity, final View view,
            final NewVolleyListenerWithMessage newVolleyListenerWithMessage,
            final boolean isShowDialog) {
        // Success here depends on RESULT alone: a reply of {"result":"0"} succeeds with an empty
        // data object and defaultSuccess as its message. A failure passes the server message, or
        // defaultError, to onFailedResponse and shows no toast, leaving the display to the caller.
        return new Response.Listener<JSONObject>() {
            @SuppressWarnings("static-access")
            @Override
            public void onResponse(JSONObject response) {
                // 关闭加载框
                if (isShowDialog) {
                    dismissdialog();
                }
                // 定义默认数据
                JSONObject data = new JSONObject();
                Boolean isSuccess = false;
                String message = defaultError;
                String successMessage = defaultSuccess;
                //成功or失败log
                StringBuffer stringLog = new StringBuffer();
                if (response != null) {
                    // 此处进行判断返回的结果
                    if (response.has(RESULT)) {
                        String result = response.optString(RESULT);
                        if (SUCCESS_RESULT.equals(result)) {
                            // 如果为成功标志
                            isSuccess = true;
                            // data is optional on success: a missing key or a non-object value
                            // leaves the empty object created above.
                            if (response.has(DATA)) {
                                try {
                                    data = response.getJSONObject(DATA);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (response.has(MESSAGE)) {
                                // A server message on success replaces defaultSuccess, and on
                                // failure it replaces defaultError, so each callback receives the
                                // text for its own outcome.
                                successMessage = response.optString(MESSAGE);
                            }
                        } else {
                            // 请求失败则获取提示信息
                            if (response.has(MESSAGE)) {
                                // 获取错误message
                                message = response.optString(MESSAGE);
                            }
                        }
                    }
                }
                // The view is re-enabled and dropped from the list before the callback runs. If
                // the callback starts a new request with the same view, that request's fresh entry
                // in disabledViews stays; removing after the callback would drop it.
                view.setEnabled(true);
                disabledViews.remove(view);
                if (!isSuccess) {
                    stringLog.append("请求失败:");
                    stringLog.append(response.toString());
                    newVolleyListenerWithMessage.onFailedResponse(message);
                } else {
                    stringLog.append("请求成功:");
                    stringLog.append(response.toString());
                    newVolleyListenerWithMessage.onSuccessResponse(data,
                            successMessage);
                }
                //输出成功or失败log
                LogSystemUtil.i(stringLog.toString());
            }
        };
    }

    /**
     * 将listener方法进行封装，默认根据返回结果和有无返回值做处理并调用显示，同时也将加载框显示也处理了
     * 
     * @param activity
     *            传入参数为activity 和是否显示加载框
     * 
     * @return 返回一个listener
     */
    protected Response.Listener<JSONObject> listenerWithDialog(
            final NewVolleyBaseActivity activity,
            final NewVolleyListenerWithData newVolleyListener,
            final boolean isShowDialog) {
        // Success needs a result equal to SUCCESS_RESULT and an object under data. The message key
        // is read in both branches, and on failure data is read too, so onFailedResponse can
        // receive details the server sent. A failure always toasts.
        return new Response.Listener<JSONObject>() {
            @SuppressWarnings("static-access")
            @Override
            public void onResponse(JSONObject response) {
                // 关闭加载框
                if (isShowDialog) {
                    dismissdialog();
                }
                // 定义默认数据
                JSONObject data = new JSONObject();
                Boolean isSuccess = false;
                String message = defaultError;
                //成功or失败log
                StringBuffer stringLog = new StringBuffer();
                if (response != null) {
                    // 此处进行判断返回的结果
                    if (response.has(RESULT)) {
                        String result = response.optString(RESULT);
                        if (SUCCESS_RESULT.equals(result)) {
                            // 如果为成功标志
                            if (response.has(DATA)) {
                                try {
                                    data = response.getJSONObject(DATA);
                                    isSuccess = true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (response.has(MESSAGE)) {
                                // 获取message
                                message = response.optString(MESSAGE);
                            }
                        } else {
                            // 请求失败则获取提示信息
                            if (response.has(MESSAGE)) {
                                // 获取错误message
                                message = response.optString(MESSAGE);
                            }
                            // On failure the server's data object is kept when present; otherwise
                            // the callback gets the empty object created above, never null.
                            if (response.has(DATA)) {
                                try {
                                    data = response.getJSONObject(DATA);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                if (!isSuccess) {
                    ToastUtils.showToast(activity, message);
                    stringLog.append("请求失败:");
                    stringLog.append(response.toString());
                    // Both callbacks get data and message; which one runs depends only on
                    // isSuccess.
                    newVolleyListener.onFailedResponse(data ,message);
                } else {
                    stringLog.append("请求成功:");
                    stringLog.append(response.toString());
                    newVolleyListener.onSuccessResponse(data ,message);
                }
                //输出成功or失败log
                LogSystemUtil.i(stringLog.toString());
            }
        };
    }
    
    /**
     * 将listener方法进行封装，默认根据返回结果和有无返回值做处理并调用显示，同时也将加载框显示也处理了
     * 
     * @param activity
     *            传入参数为activity 和是否显示加载框
     * 
     * @return 返回一个listener
     */
    protected Response.Listener<JSONObject> listenerWithDialog(
            final NewVolleyBaseActivity activity,
            final NewVolleyListenerWithDataAndResultCode newVolleyListener,
            final boolean isShowDialog) {
        // Parses exactly like the NewVolleyListenerWithData wrapper; a failure adds the raw RESULT
        // text as a third argument, so callers can branch on specific server codes.
        return new Response.Listener<JSONObject>() {
            @SuppressWarnings("static-access")
            @Override
            public void onResponse(JSONObject response) {
                // 关闭加载框
                if (isShowDialog) {
                    dismissdialog();
                }
                // 定义默认数据
                JSONObject data = new JSONObject();
                Boolean isSuccess = false;
                String message = defaultError;
                //成功or失败log
                StringBuffer stringLog = new StringBuffer();
                if (response != null) {
                    // 此处进行判断返回的结果
                    if (response.has(RESULT)) {
                        String result = response.optString(RESULT);
                        if (SUCCESS_RESULT.equals(result)) {
                            // 如果为成功标志
                            if (response.has(DATA)) {
                                try {
                                    data = response.getJSONObject(DATA);
                                    isSuccess = true;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (response.has(MESSAGE)) {
                                // 获取message
                                message = response.optString(MESSAGE);
                            }
                        } else {
                            // 请求失败则获取提示信息
                            if (response.has(MESSAGE)) {
                                // 获取错误message
                                message = response.optString(MESSAGE);
                            }
                            if (response.has(DATA)) {
                                try {
                                    data = response.getJSONObject(DATA);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                if (!isSuccess) {
                    ToastUtils.showToast(activity, message);
                    stringLog.append("请求失败:");
                    stringLog.append(response.toString());
                    // The code is read again from the original response. For example, a reply
                    // {"result":"2","message":"m"} calls onFailedResponse(data, "m", "2") after
                    // the toast shows m.
                    newVolleyListener.onFailedResponse(data, message, response.optString(RESULT));
                } else {
                    stringLog.append("请求成功:");
                    stringLog.append(response.toString());
                    // The success path passes no result code, since it can only be SUCCESS_RESULT.
                    newVolleyListener.onSuccessResponse(data ,message);
                }
                //输出成功or失败log
                LogSystemUtil.i(stringLog.toString());
            }
        };
    }
    
    /**
     * 将listener方法进行封装，默认根据返回结果和有无返回值做处理并调用显示，同时也将加载框显示也处理了
     * 
     * @param activity
     *            传入参数为activity 和是否显示加载框
     * 
     * @return 返回一个listener
     */
    protected Response.Listener<JSONObject> listenerWithDialog(
            final NewVolleyBaseActivity activity,
            final NewVolleyListenerWithData newVolleyListener,
            final boolean isShowDialog, final boolean isShowFailToast) {
        // Differs from the other NewVolleyListenerWithData wrapper only in where isSuccess is set
        // and in the optional failure toast.
        return new Response.Listener<JSONObject>() {
            @SuppressWarnings("static-access")
            @Override
            public void onResponse(JSONObject response) {
                // 关闭加载框
                if (isShowDialog) {
                    dismissdialog();
                }
                // 定义默认数据
                JSONObject data = new JSONObject();
                Boolean isSuccess = false;
                String message = defaultError;
                //成功or失败log
                StringBuffer stringLog = new StringBuffer();
                if (response != null) {
                    // 此处进行判断返回的结果
                    if (response.has(RESULT)) {
                        String result = response.optString(RESULT);
                        if (SUCCESS_RESULT.equals(result)) {
                            // 如果为成功标志
                            if (response.has(DATA)) {
                                try {
                                    data = response.getJSONObject(DATA);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Set after the try, so a success reply whose data is present but
                                // not an object still succeeds, with an empty data object. The
                                // data key must still exist. For example, {"result":"0","data":[]}
                                // succeeds here but fails in the other wrapper.
                                isSuccess = true;
                            }
                            if (response.has(MESSAGE)) {
                                // 获取message
                                message = response.optString(MESSAGE);
                            }
                        } else {
                            // 请求失败则获取提示信息
                            if (response.has(MESSAGE)) {
                                // 获取错误message
                                message = response.optString(MESSAGE);
                            }
                            if (response.has(DATA)) {
                                try {
                                    data = response.getJSONObject(DATA);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                if (!isSuccess) {
               	 // Only the toast depends on the flag; onFailedResponse runs either way.
               	 if(isShowFailToast){
               		ToastUtils.showToast(activity, message);
               	 }
                    stringLog.append("请求失败:");
                    stringLog.append(response.toString());
                    newVolleyListener.onFailedResponse(data ,message);
                } else {
                    stringLog.append("请求成功:");
                    stringLog.append(response.toString());
                    newVolleyListener.onSuccessResponse(data ,message);
                }
                //输出成功or失败log
                LogSystemUtil.i(stringLog.toString());
            }
        };
    }

    /**
     * 将listener方法进行封装，默认根据返回结果和有无返回值做处理并调用显示，同时也将加载框显示也处理了
     * 
     * @param activity
     *            传入参数为activity
     * @param isShowDialog
     *            是否显示加载框
     */
    protected Response.Listener<JSONObject> listenerWithDialog(
            final NewVolleyBaseActivity activity,
            final NewVolleyListenerWithMessageAndResultCode newVolleyListenerWithMessage,
            final boolean isShowDialog) {
        // Same success rule as the NewVolleyListenerWithMessage wrappers: RESULT alone decides,
        // data is optional and the success message defaults to defaultSuccess. No toast is shown
        // in either outcome.
        return new Response.Listener<JSONObject>() {
            @SuppressWarnings("static-access")
            @Override
            public void onResponse(JSONObject response) {
                // 关闭加载框
                if (isShowDialog) {
                    dismissdialog();
                }
                // 定义默认数据
                JSONObject data = new JSONObject();
                Boolean isSuccess = false;
                String message = defaultError;
                String successMessage = defaultSuccess;
                //成功or失败log
                StringBuffer stringLog = new StringBuffer();
                if (response != null) {
                    // 此处进行判断返回的结果
                    if (response.has(RESULT)) {
                        String result = response.optString(RESULT);
                        if (SUCCESS_RESULT.equals(result)) {
                            // 如果为成功标志
                            isSuccess = true;
                            if (response.has(DATA)) {
                                try {
                                    data = response.getJSONObject(DATA);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (response.has(MESSAGE)) {
                                successMessage = response.optString(MESSAGE);
                            }
                        } else {
                            // 请求失败则获取提示信息
                            if (response.has(MESSAGE)) {
                                // 获取错误message
                                message = response.optString(MESSAGE);
                            }
                        }
                    }
                }
                if (!isSuccess) {
                    stringLog.append("请求失败:");
                    stringLog.append(response.toString());
                  // The result code comes first and the message second, the reverse of the data
                  // wrapper, which puts the code last. A reply {"result":"3","message":"m"} calls
                  // onFailedResponse("3", "m").
                  newVolleyListenerWithMessage.onFailedResponse(
                        response.optString(RESULT), message);
                } else {
                    stringLog.append("请求成功:");
                    stringLog.append(response.toString());
                    newVolleyListenerWithMessage.onSuccessResponse(data,
                            successMessage);
                }
                //输出成功or失败log
                LogSystemUtil.i(stringLog.toString());
            }
        };
    }

    /**
     * 将listener方法进行封装，默认根据返回结果和有无返回值做处理并调用显示，同时也将加载框显示也处理了
     * 
     * @param activity
     *            传入参数为activity
     * @param isShowDialog
     *            是否显示加载框
     */
    protected Response.Listener<JSONObject> listenerWithDialog(
            final NewVolleyBaseActivity activity,
            final NewVolleyListenerWithMessage newVolleyListenerWithMessage,
            final boolean isShowDialog) {
        // Applies the same parse rules as the view-taking wrapper but touches no view. It backs
        // the overload that takes a NewVolleyListenerWithMessage without a view.
        return new Response.Listener<JSONObject>() {
            @SuppressWarnings("static-access")
            @Override
            public void onResponse(JSONObject response) {
                // 关闭加载框
                if (isShowDialog) {
                    dismissdialog();
                }
                // 定义默认数据
                JSONObject data = new JSONObject();
                Boolean isSuccess = false;
                String message = defaultError;
                String successMessage = defaultSuccess;
                //成功or失败log
                StringBuffer stringLog = new StringBuffer();
                if (response != null) {
                    // 此处进行判断返回的结果
                    if (response.has(RESULT)) {
                        String result = response.optString(RESULT);
                        if (SUCCESS_RESULT.equals(result)) {
                            // 如果为成功标志
                            isSuccess = true;
                            if (response.has(DATA)) {
                                try {
                                    data = response.getJSONObject(DATA);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (response.has(MESSAGE)) {
                                successMessage = response.optString(MESSAGE);
                            }
                        } else {
                            // 请求失败则获取提示信息
                            if (response.has(MESSAGE)) {
                                // 获取错误message
                                message = response.optString(MESSAGE);
                            }
                        }
                    }
                }
                if (!isSuccess) {
                    stringLog.append("请求失败:");
                    stringLog.append(response.toString());
                    // The message is the server text or defaultError, and no toast was shown, so
                    // the listener decides how to present it.
                    newVolleyListenerWithMessage.onFailedResponse(message);
                } else {
                    stringLog.append("请求成功:");
                    stringLog.append(response.toString());
                    newVolleyListenerWithMessage.onSuccessResponse(data,
                            successMessage);
                }
                //输出成功or失败log
                LogSystemUtil.i(stringLog.toString());
            }
        };
    }

    /**
     * 默认的请求异常处理：提示错误信息
     * 
     * @param isShowDialog
     *            : 是否需要关闭加载框
     */
    @Override
    public Response.ErrorListener errorListenerWithDialog(
            final boolean isShowDialog) {
        // Used by overloads whose listener has no error method, so the default toast is the only
        // sign of a transport failure. The toast is shown before the dialog closes.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Logs a fixed line and the stack trace, then toasts defaultError whatever the
                // error was, whether a timeout, no connection or an HTTP error status.
                LogSystemUtil.i("请求异常,异常信息为:");
                volleyError.printStackTrace();
                showErrortoast();
                if (isShowDialog) {
                    dismissdialog();
                }
            }
        };
    }

    /**
     * 默认的请求异常处理：恢复控件可点击并提示错误信息
     * 
     * @param isShowDialog
     *            : 是否需要关闭加载框
     */
    public Response.ErrorListener errorListenerWithDialog(final View view,
            final boolean isShowDialog) {
        // Used only by the overload that takes a view. A transport error reaches that caller only
        // as the view becoming clickable and a toast, since NewVolleyListenerWithMessage has no
        // error method.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogSystemUtil.i("请求异常,异常信息为:");
                volleyError.printStackTrace();
                // Re-enables the view disabled on entry to the view overload, before the toast and
                // the dialog closing.
                view.setEnabled(true);
                // Dropping the view keeps onStop from enabling it again later.
                disabledViews.remove(view);
                showErrortoast();
                if (isShowDialog) {
                    dismissdialog();
                }
            }
        };
    }

    /**
     * 默认的请求异常处理，并将异常反馈到回调
     * 
     * @param isShowDialog
     *            : 是否需要关闭加载框
     */
    public Response.ErrorListener errorListenerWithDialogAndCallBack(
            final boolean isShowDialog,
            final NewVolleyAllListener newVolleyAllListener) {
        // The callback runs last, after the toast and after the dialog closes, so onErrorResponse
        // sees a closed dialog and may start a new request.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogSystemUtil.i("请求异常,异常信息为:");
                volleyError.printStackTrace();
                showErrortoast();
                if (isShowDialog) {
                    dismissdialog();
                }
                newVolleyAllListener.onErrorResponse();
            }
        };
    }
    
    /**
     * 默认的请求异常处理，并将异常反馈到回调
     * 
     * @param isShowDialog
     *            : 是否需要关闭加载框
     */
    public Response.ErrorListener errorListenerWithDialogAndCallBack(
            final boolean isShowDialog,
            final NewVolleyListenerWithData newVolleyListener) {
        // Same order as the NewVolleyAllListener version, used by both NewVolleyListenerWithData
        // overloads, including the one with isShowFailToast.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogSystemUtil.i("请求异常,异常信息为:");
                volleyError.printStackTrace();
                showErrortoast();
                if (isShowDialog) {
                    dismissdialog();
                }
                newVolleyListener.onErrorResponse();
            }
        };
    }
    
    /**
     * 默认的请求异常处理，并将异常反馈到回调
     * 
     * @param isShowDialog
     *            : 是否需要关闭加载框
     */
    public Response.ErrorListener errorListenerWithDialogAndCallBack(
            final boolean isShowDialog,
            final NewVolleyListenerWithDataAndResultCode newVolleyListener) {
        // Same order again for NewVolleyListenerWithDataAndResultCode. A transport error has no
        // parsed reply and so no result code, so onErrorResponse takes no arguments.
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogSystemUtil.i("请求异常,异常信息为:");
                volleyError.printStackTrace();
                showErrortoast();
                if (isShowDialog) {
                    dismissdialog();
                }
                newVolleyListener.onErrorResponse();
            }
        };
    }

    /**
     * 请求错误后，默认的toast提醒请检查网络
     */
    protected void showErrortoast(View view) {
        // Re-enables a view that the view-taking overload disabled on entry. On these paths the
        // view was never added to disabledViews, so only its enabled flag has to change.
        view.setEnabled(true);
        ToastUtils.showToast(mContext, defaultError);
    }

    /**
     * 请求错误后，默认的toast提醒请检查网络
     */
    @Override
    protected void showErrortoast() {
        // Shows the string loaded into defaultError in onCreate for every kind of failure that
        // reaches it, since none of its callers passes a reason.
        ToastUtils.showToast(mContext, defaultError);
    }

    /**
     * 显示加载的progressdialog
     */
    @Override
    protected void showprocessdialog() {
        // Created once per activity. While mContext is null, which holds before onCreate, the call
        // does nothing.
        if (dialog == null) {
            if (mContext!=null) {
                dialog = new LoadingAlertDialog(mContext);
                // Touching outside the dialog does not close it, so it stays until a listener, an
                // early exit or onDestroy dismisses it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }          
        } else {
            // Reuses the existing dialog and skips showing it when it is already visible, so
            // overlapping requests keep one dialog rather than stacking windows.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

    }

    /**
     * 关闭加载框
     */
    @Override
    protected void dismissdialog() {
        // Closes at once; listeners run on the main thread, which must not be held.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 成功相应data和message做监听
     */
    public interface NewVolleyListenerWithData{
        /**
         * Called by both NewVolleyListenerWithData wrappers. data is never null, and message is
         * the MESSAGE value when present, otherwise defaultError.
         */
        void onSuccessResponse(JSONObject data,String message);
        void onFailedResponse(JSONObject data,String message);
        /**
         * Called only from errorListenerWithDialogAndCallBack, after the default toast, for
         * failures where no reply was parsed.
         */
        void onErrorResponse();
    }
    
    /**
     * 成功相应data和message做监听,errorcode有值
     */
    public interface NewVolleyListenerWithDataAndResultCode {
        void onSuccessResponse(JSONObject data,String message);
        /**
         * resultCode is the RESULT value of the failed reply, as text.
         */
        void onFailedResponse(JSONObject data,String message,String resultCode);
        void onErrorResponse();
    }

    /**
     * 在接口中定义需要的方法 成功相应data做监听
     */
    public interface NewVolleyListener {
        /**
         * data is the object found under DATA; only success replies that carry such an object
         * reach here.
         */
        void onSuccessResponse(JSONObject data);
        /**
         * Called after the toast, with no reason attached, since the text has already been shown.
         */
        void onFailedResponse();
    }
    
    /**
     * 在接口中定义需要的方法 成功相应data做监听，需要也定义无法返回状态的error
     */
    public interface NewVolleyAllListener {
        /**
         * Same contract as NewVolleyListener for parsed replies; onErrorResponse adds transport
         * failures.
         */
        void onSuccessResponse(JSONObject data);
        void onFailedResponse();
        void onErrorResponse();
    }
    
    /**
     * 在接口中定义需要的方法
     * 只对成功响应的data做监听
     */
    public interface NewVolleySuccessListener {
        /**
         * Receives only successful replies; failures of every kind reach the user through toasts
         * alone.
         */
        void onSuccessResponse(JSONObject data);
    }

    /**
     * 在接口中定义需要的方法 成功相应data和message做监听
     */
    public interface NewVolleyListenerWithMessage{
        /**
         * message is the server MESSAGE or defaultSuccess, and data is the DATA object or an empty
         * one.
         */
        void onSuccessResponse(JSONObject data,String message);
        /**
         * Receives the server message or defaultError. No toast comes before it, so showing it is
         * up to the implementer.
         */
        void onFailedResponse(String message);
    }
    
    /**
     * 在接口中定义需要的方法 成功相应data和message做监听
     */
    public interface NewVolleyListenerWithMessageAndResultCode {
        void onSuccessResponse(JSONObject data,String message);
        /**
         * errorcode comes first and is the raw RESULT text of the failed reply.
         */
        void onFailedResponse(String errorcode,String message);
    }
}
