/*
 * Checks that the auto-dismiss tip dialog shows its message in tv_message and closes itself only
 * after its seconds have passed on the main looper.
 */
package com.base.common.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.example.basecommon.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomTipDialogTest {

    @Test
    public void tipShowsMessageAndDismissesItselfAfterItsSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog.showTipDialogWithAutoDismiss(activity, "车牌号不正确", 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("车牌号不正确", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // 2.5 s of simulated time is under the 3 s given, so the dialog stays open; one more
        // second brings the total to 3.5 s, past 3 s, and it closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(dialog.isShowing());
    }
}
