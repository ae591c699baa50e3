package com.valtano.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.valtano.alibaba.oss.OSSConfig;
import com.valtano.alibaba.oss.OSSUploadPicManager;
import com.valtano.push.module.oppo.push.OPPOPush;
import com.valtano.push.module.xiaomi.push.MiPush;
import com.valtano.push.statics.PushInfo;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void oppoRegisterWithTheManifestKeysStoresTheRegIdAndTellsTheListener() {
        final int[] told = {0};
        new PushInfo().setPushTokenSuccessListener(new PushInfo.PushTokenSuccessListener() {
            @Override
            public void onSuccess() {
                told[0]++;
            }
        });

        OPPOPush.register(context);

        assertEquals("4", PushInfo.getMobileBrand());
        assertTrue(PushInfo.getMobileToken().length() > 0);
        assertEquals(1, told[0]);
    }

    @Test
    public void xiaomiAccountIsBoundAndDroppedWithTheStoredUser() {
        SharedPreferencesUtil.putValue("userId", "u7");
        MiPush.registerPush(context);
        MiPush.setUserAccount(context, "u7");
        assertTrue(MiPushClient.getAllUserAccount(context).contains("u7"));

        MiPush.unregisterPush(context);
        assertTrue(MiPushClient.getAllUserAccount(context).isEmpty());
    }

    @Test
    public void ossSettingsAreKeptAbsentFieldsEmptiedAndCleared() throws Exception {
        OSSUploadPicManager.saveOSSInfo(new JSONObject(
                "{\"domain\":\"http://oss\",\"callBackUrl\":\"http://cb\",\"bucket\":\"b\",\"parkObjectKey\":\"park\"}"));
        OSSUploadPicManager.saveOSSInfo(null);

        assertEquals("http://oss", OSSConfig.getEndpoint());
        assertEquals("http://cb", OSSConfig.getCallBackUrl());
        assertEquals("park", OSSConfig.getParkObject());
        assertEquals("", OSSConfig.getSTSServerUrl());

        OSSConfig.clearInfo();
        assertEquals("", OSSConfig.getEndpoint());
        assertEquals("", OSSConfig.getParkObject());
    }
}
