/*
 * Runs two Robolectric checks: that an OPPO registration records the brand and a non-empty token
 * in PushInfo and fires the token listener exactly once, and that OSS settings saved from JSON
 * survive a later null save, read back empty for keys the JSON lacks, and are emptied by
 * clearInfo.
 */
package com.valtano.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valtano.alibaba.oss.OSSConfig;
import com.valtano.alibaba.oss.OSSUploadPicManager;
import com.valtano.push.module.oppo.push.OPPOPush;
import com.valtano.push.statics.PushInfo;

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
        // A one-slot array lets the anonymous listener bump a count the test can read, since
        // captured locals must be effectively final.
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
    public void ossSettingsAreKeptAbsentFieldsEmptiedAndCleared() throws Exception {
        OSSUploadPicManager.saveOSSInfo(new JSONObject(
                "{\"domain\":\"http://oss\",\"callBackUrl\":\"http://cb\",\"bucket\":\"b\",\"parkObjectKey\":\"park\"}"));
        OSSUploadPicManager.saveOSSInfo(null);

        assertEquals("http://oss", OSSConfig.getEndpoint());
        assertEquals("http://cb", OSSConfig.getCallBackUrl());
        assertEquals("park", OSSConfig.getParkObject());
        // The JSON has no STS server key, so that setting reads back as an empty string rather
        // than null.
        assertEquals("", OSSConfig.getSTSServerUrl());

        OSSConfig.clearInfo();
        assertEquals("", OSSConfig.getEndpoint());
        assertEquals("", OSSConfig.getParkObject());
    }
}
