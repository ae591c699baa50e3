/*
 * Holds one shared HMS client, used to connect to HMS push, request and delete the push token, and
 * report a token to the server as a user tag. connect builds the client with the two listener
 * classes and starts connecting. On connection, onConnected calls getToken, whose asynchronous
 * result is only logged. The client lives in a static field, so the singleton's instance methods
 * and the static isConnected all see the client from the latest connect call. getToken and
 * delToken do nothing until that client reports connected.
 */
package com.valtano.push.module.huawei.push;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.base.common.utils.log.LogSystemUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.beltario.user.common.utils.json.JSONObjectUtil;
import com.beltario.user.config.UrlConstants;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.valtano.push.statics.PushInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Title:HwPush</p>
 * <p>Description: 华为推送</p>
 */
public class HwPush {
    
    private static final String TAG = "HwPush";
    
    public static HuaweiApiClient huaweiApiClient;
    
    private static HwPush hwPush;
    
    /**
     * Creates the single instance on first call and returns that same object afterwards.
     */
    public static HwPush getInstance() {
        if (hwPush == null) {
            hwPush = new HwPush();
        }
        return hwPush;
    }
    
    /**
     * Each call builds a new client and overwrites the static field. Connecting is asynchronous,
     * and the outcome arrives on the two listener classes.
     */
    public void connect(Context context) {
        huaweiApiClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new MyConnectionCallbacks())
                .addOnConnectionFailedListener(new MyOnConnectionFailedListener())
                .build();
        huaweiApiClient.connect();
    }
    
    /**
     * <p>Description: 连接回调，连接成功后获取token</p>
     */
    class MyConnectionCallbacks implements HuaweiApiClient.ConnectionCallbacks {
        
        @Override
        public void onConnected() {
            // Token retrieval waits for this callback because getToken returns early while the
            // client is not connected.
            getToken();
        }
        

        @Override
        public void onConnectionSuspended(int cause) {
            try {
                // The try wraps only the logging, so an exception from isConnected is printed
                // rather than escaping the callback.
                Log.i(TAG, " onConnectionSuspended, cause: " + cause 
                        + ", IsConnected: " + isConnected());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>Description: 连接失败</p>
     */
    class MyOnConnectionFailedListener implements HuaweiApiClient.OnConnectionFailedListener{
        
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult result) {
            // A failed connection is only logged; nothing here retries.
            Log.i(TAG, " onConnectionFailed, ErrorCode: " + result.getErrorCode());
        }
    }
    
    
    /**
     * <p>Description: 获取token</p>
     */
    public void getToken() {
        if (!isConnected()) {
            return;
        }
        // 调用异步接口获取push token
        HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient).setResultCallback(new ResultCallback<TokenResult>() {

            @Override
            public void onResult(TokenResult result) {
               // The token result is only logged; nothing here stores it in PushInfo.
               Log.i(TAG, " result.toString() = " + result.toString());
            }
        });
    }
    
    /**
     * <p>Description: 获取华为是否连接成功状态</p>
     * @return
     */
    public static boolean isConnected(){
        // Returns true only for a non-null client that reports connected. Each call logs the
        // result under the label "onConnected", whoever the caller is.
        if(null!=huaweiApiClient&&huaweiApiClient.isConnected()){
            Log.i(TAG, "onConnected, IsConnected: " + true);
            return true;
        }else{
            Log.i(TAG, "onConnected, IsConnected: " + false);
            return false;
        }
    }
    
    /**
     * <p>Description: 删除token</p>
     */
    public void delToken() {
        if (huaweiApiClient == null || !huaweiApiClient.isConnected()) {
            Log.w(TAG, "delete token failed, HMS is disconnect.");
            return;
        }
        // 创建新线程删除Token
        new Thread() {
            @Override
            public void run() {
                // The token deleted is the one stored in PushInfo, and the client is read again
                // from the static field inside the thread. Any exception is logged, not rethrown.
                try {
                    // 获取token
                    final String token = PushInfo.getMobileToken();
                    Log.i(TAG, " token = " + token);
                    // 如果获取的token为空则不进行删除Token操作
                    if (!TextUtils.isEmpty(token) && HwPush.huaweiApiClient != null) {
                        HuaweiPush.HuaweiPushApi.deleteToken(HwPush.huaweiApiClient, token);
                    } else {
                        Log.w(TAG, "delete token's params is invalid.");                        
                    }
                } catch (Exception e) {
                    Log.e(TAG, "delete token exception, " + e.toString());
                }
            }
        }.start();
    }
    
    /**
     * <p>Description: 给设备定义用户标签</p>
     */
    public void setUserTag(String huaweiDeviceToken) {
        // Posts the stored userId with the given token to the userTagForHuawei endpoint through
        // MainActivity.instance(), which must exist at this point. A success response is only
        // logged.
        StringBuffer buffer = new StringBuffer();
        buffer.append(UrlConstants.getPropertyPrefixAndPortUrl())
            .append("/mobileInterface/user/userTagForHuawei");
        MainActivity.instance().executePostRequestWithDialog(
                buffer.toString(), 
                getUserTagRequestData(huaweiDeviceToken), 
                new VolleyBaseActivity.VolleySuccessListener() {
                    
                    @Override
                    public void onSuccessResponse(JSONArray data) {
                        LogSystemUtil.i("设置用户id为华为推送标签成功");
                    }
                }, 
                false);
    }
    
    /**
     * <p>Description: 需要上送的参数</p>
     * @param huaweiDeviceToken
     * @return
     */
    private static JSONObject getUserTagRequestData(String huaweiDeviceToken){
        // If a put throws, the error is printed and the partly filled object is still returned.
        // apiVersion is a fixed literal.
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        try{
            jsonObjectUtil.put("apiVersion", "6.5.0");
            jsonObjectUtil.put("userId", SharedPreferencesUtil.getValue("userId"));
            jsonObjectUtil.put("huaweiToken", huaweiDeviceToken);
        }catch(Exception e){
            e.printStackTrace();
        }
        return jsonObjectUtil;
    }
    
}
