/*
 * Stand-in for the Huawei HMS push SDK, which no registry serves. A push service is a server that commands devices; nothing arrives from outside here.
 * getToken makes the device's token (once per process) and delivers it as the HMS service does: a
 * REGISTRATION broadcast to the app's PushReceiver; deleteToken forgets it.
 */
package com.huawei.hms.support.api.push;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;

import java.util.UUID;

public class HuaweiPush {

    public static final Object PUSH_API = new Object();

    public static final PushApi HuaweiPushApi = new PushApi();

    public static class PushApi {
        private String token;

        public PendingResult getToken(final HuaweiApiClient client) {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
            intent.setPackage(client.getContext().getPackageName());
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
            intent.putExtra("belongId", "1");
            client.getContext().sendBroadcast(intent);
            return new PendingResult();
        }

        public void deleteToken(HuaweiApiClient client, String token) throws Exception {
            if (token == null || !token.equals(this.token)) {
                throw new Exception("unknown token");
            }
            this.token = null;
        }
    }

    public static class PendingResult {
        public void setResultCallback(ResultCallback<TokenResult> callback) {
            callback.onResult(new TokenResult(0));
        }
    }
}
