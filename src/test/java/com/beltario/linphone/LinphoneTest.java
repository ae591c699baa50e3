/*
 * Checks the guard that starts the SIP service from the main screen, and the ready flag that
 * LinphoneService keeps over its lifetime.
 */
package com.beltario.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.beltario.user.module.personal.incomingcall.util.IncomingCallForbadeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinphoneTest {

    /** The check starts the SIP service once per main screen, again after resetState, never when it runs. */
    @Test
    public void forbadeCheckStartsServiceOnceUntilReset() {
        Application app = RuntimeEnvironment.getApplication();
        IncomingCallForbadeUtil.resetState();
        IncomingCallForbadeUtil.checkLinphoneServiceIsReady(app);
        // The second call, made right after the first, starts nothing, so exactly one
        // started-service intent is queued.
        IncomingCallForbadeUtil.checkLinphoneServiceIsReady(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LinphoneService.class.getName(), started.getComponent().getClassName());
        assertEquals(null, shadowOf(app).getNextStartedService());

        // Creating the service sets isReady to true; after resetState the check sees the service
        // running and starts nothing.
        LinphoneService service = Robolectric.buildService(LinphoneService.class).create().get();
        assertTrue(LinphoneService.isReady());
        IncomingCallForbadeUtil.resetState();
        IncomingCallForbadeUtil.checkLinphoneServiceIsReady(app);
        assertEquals(null, shadowOf(app).getNextStartedService());

        // Destroying the service clears the ready flag and the manager's core, so
        // getLcIfManagerNotDestroyedOrNull returns null.
        service.onDestroy();
        assertFalse(LinphoneService.isReady());
        assertEquals(null, LinphoneManager.getLcIfManagerNotDestroyedOrNull());
    }
}
