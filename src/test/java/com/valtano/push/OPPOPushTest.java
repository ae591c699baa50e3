package com.valtano.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valtano.push.module.oppo.push.OPPOPush;
import com.valtano.push.statics.PushInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OPPOPushTest {

    @Test
    public void registeringWithTheManifestKeysStoresTheRegIdAndTellsTheListener() {
        Context context = RuntimeEnvironment.getApplication();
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
}
