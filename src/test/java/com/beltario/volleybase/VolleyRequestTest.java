/*
 * Robolectric tests of the two request bases, NewVolleyBaseActivity with JSON-object listeners and
 * VolleyBaseActivity with JSON-array listeners, both sending to the TestBackend started in setUp.
 * Routes registered in setUp echo a body or refuse with a message, and some tests add a held route
 * that blocks on a latch. Each callback writes into the shared got array and the test waits for
 * that. The tests cover delivery of the data, failure messages, a missing server, how long the
 * main thread stays busy while the dialog closes, and cleanup when the screen is left during a
 * request.
 */
package com.beltario.volleybase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.beltario.user.config.UrlConstants;
import com.beltario.volleybase.base.VolleyBaseActivity;
import com.beltario.volleybase.newbase.NewVolleyBaseActivity;
import com.google.gson.JsonArray;

import backend.BackendServer;
import backend.TestBackend;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolleyRequestTest {
    private BackendServer server;
    private String url;
    /**
     * Two slots so the refusal test can catch the new-style and legacy listeners at the same time;
     * got is recreated for each test along with the test instance.
     */
    private final String[] got = new String[2];

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // echoes the body back: as the data object, or as element 0 of the data array when asked
        server.on("/test/echo", r -> "array".equals(r.str("as"))
                ? BackendServer.ok(arrayOf(r)) : BackendServer.ok(r.body));
        // fail carries status "3" and the message that both failure paths must show.
        server.on("/test/refuse", r -> BackendServer.fail("3", "no such room", null));
        // All request URLs are built on the configured BCP server address, which points at the
        // test backend.
        url = UrlConstants.getBcpServer();
    }

    /**
     * The legacy base expects data as an array, so the body is wrapped as element 0.
     */
    private static JsonArray arrayOf(BackendServer.Request r) {
        JsonArray a = new JsonArray();
        a.add(r.body);
        return a;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newStyleRequestGetsDataObject() throws Exception {
        NewVolleyBaseActivity activity = Robolectric.buildActivity(NewVolleyBaseActivity.class).setup().get();
        // The last argument false asks for no progress dialog.
        activity.newExecutePostRequestWithDialog(url + "/test/echo", new JSONObject().put("name", "Li"),
                new NewVolleyBaseActivity.NewVolleySuccessListener() {
                    @Override
                    public void onSuccessResponse(JSONObject data) {
                        got[0] = data.optString("name");
                    }
                }, false);
        assertTrue(TestBackend.waitFor(() -> got[0] != null));
        assertEquals("Li", got[0]);
    }

    @Test
    public void legacyRequestGetsDataArray() throws Exception {
        VolleyBaseActivity activity = Robolectric.buildActivity(VolleyBaseActivity.class).setup().get();
        activity.executePostRequestWithDialog(url + "/test/echo", new JSONObject().put("as", "array").put("name", "Wang"),
                new VolleyBaseActivity.VolleySuccessListener() {
                    @Override
                    public void onSuccessResponse(JSONArray data) {
                        // The echo route saw "as":"array", so data is an array whose first object
                        // is the echoed body.
                        got[0] = data.optJSONObject(0).optString("name");
                    }
                }, true);
        assertTrue(TestBackend.waitFor(() -> got[0] != null));
        assertEquals("Wang", got[0]);
        // The dialog requested with true must be closed once the answer is handled.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusalReachesFailureCallbackWithServerMessage() throws Exception {
        NewVolleyBaseActivity activity = Robolectric.buildActivity(NewVolleyBaseActivity.class).setup().get();
        activity.newExecutePostRequestWithDialog(url + "/test/refuse", new JSONObject(),
                new NewVolleyBaseActivity.NewVolleyListenerWithMessage() {
                    @Override
                    public void onSuccessResponse(JSONObject data, String message) {
                        got[0] = "success";
                    }

                    @Override
                    public void onFailedResponse(String message) {
                        // The new-style listener receives the server's failure message directly.
                        got[0] = message;
                    }
                }, false);
        // Both requests are in flight together; the wait below covers both answers.
        activity.executePostRequestWithDialog(url + "/test/refuse", new JSONObject(),
                new VolleyBaseActivity.VolleyAllListener() {
                    @Override
                    public void onSuccessResponse(JSONArray data) {
                        got[1] = "success";
                    }

                    @Override
                    public void onFailedResponse() {
                        // The legacy failure callback gets no message, so the test reads the toast
                        // that the legacy path shows with the server's message.
                        got[1] = ShadowToast.getTextOfLatestToast();
                    }

                    @Override
                    public void onErrorResponse() {
                        got[1] = "error";
                    }
                }, false);
        assertTrue(TestBackend.waitFor(() -> got[0] != null && got[1] != null));
        assertEquals("no such room", got[0]);
        assertEquals("no such room", got[1]);
    }

    @Test
    public void noServerShowsDefaultToastAndClosesDialog() throws Exception {
        // The server is stopped before the request, so the request fails without any answer.
        server.stop();
        NewVolleyBaseActivity activity = Robolectric.buildActivity(NewVolleyBaseActivity.class).setup().get();
        activity.newExecutePostRequestWithDialog(url + "/test/echo", new JSONObject(),
                new NewVolleyBaseActivity.NewVolleySuccessListener() {
                    @Override
                    public void onSuccessResponse(JSONObject data) {
                        got[0] = "success";
                    }
                }, true);
        // The dialog is shown at once, before the failure comes back.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(activity.getString(R.string.str_no_internet), ShadowToast.getTextOfLatestToast());
        // On failure the dialog is closed and the success listener is never called.
        assertFalse(dialog.isShowing());
        assertEquals(null, got[0]);
    }

    @Test
    public void closingTheDialogOnAnAnswerDoesNotHoldTheMainThread() throws Exception {
        NewVolleyBaseActivity activity = Robolectric.buildActivity(NewVolleyBaseActivity.class).setup().get();
        activity.newExecutePostRequestWithDialog(url + "/test/echo", new JSONObject().put("name", "Li"),
                new NewVolleyBaseActivity.NewVolleySuccessListener() {
                    @Override
                    public void onSuccessResponse(JSONObject data) {
                        got[0] = data.optString("name");
                    }
                }, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the time the main looper is busy until the answer is handled, dialog included
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Only time spent inside main.idle() is counted; the sleeps between polls leave the
        // request's thread time to finish.
        long busy = 0;
        // The loop gives up after five seconds, and the assertion on got[0] then fails.
        long end = System.currentTimeMillis() + 5000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            long start = System.currentTimeMillis();
            main.idle();
            busy += System.currentTimeMillis() - start;
            Thread.sleep(20);
        }
        assertEquals("Li", got[0]);
        assertFalse(dialog.isShowing());
        // Closing the dialog together with the answer must keep the main looper busy for less than
        // a second in total.
        assertTrue(busy < 1000);
    }

    @Test
    public void leavingDuringARequestClosesItsDialogAndFreesItsButton() throws Exception {
        // The held route blocks its handler thread until countDown or until five seconds pass,
        // which keeps the request in flight while the screen is left.
        CountDownLatch held = new CountDownLatch(1);
        server.on("/test/held", r -> {
            held.await(5, TimeUnit.SECONDS);
            return BackendServer.ok(r.body);
        });
        ActivityController<NewVolleyBaseActivity> c = Robolectric.buildActivity(NewVolleyBaseActivity.class).setup();
        // The overload that takes a view disables it while the request runs.
        View button = new View(c.get());
        c.get().newExecutePostRequestWithDialog(url + "/test/held", new JSONObject(), button,
                new NewVolleyBaseActivity.NewVolleyListenerWithMessage() {
                    @Override
                    public void onSuccessResponse(JSONObject data, String message) {
                        got[0] = "success";
                    }

                    @Override
                    public void onFailedResponse(String message) {
                        got[0] = message;
                    }
                }, true);
        assertFalse(button.isEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the request is cancelled on leaving and answers no listener; back again, the screen is usable
        c.pause().stop().restart().resume();
        // The latch is released only after the screen is back, so any late answer arrives after
        // the leave.
        held.countDown();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Leaving the screen must close the dialog and enable the button again without any answer.
        assertTrue(button.isEnabled());
    }

    @Test
    public void leavingALegacyScreenDuringARequestClosesItsDialog() throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        // Same held route, but it answers as an array for the legacy base.
        server.on("/test/held", r -> {
            held.await(5, TimeUnit.SECONDS);
            return BackendServer.ok(arrayOf(r));
        });
        ActivityController<VolleyBaseActivity> c = Robolectric.buildActivity(VolleyBaseActivity.class).setup();
        c.get().executePostRequestWithDialog(url + "/test/held", new JSONObject(),
                new VolleyBaseActivity.VolleySuccessListener() {
                    @Override
                    public void onSuccessResponse(JSONArray data) {
                        got[0] = "success";
                    }
                }, true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        c.pause().stop().restart().resume();
        held.countDown();
        // For the legacy base too, leaving the screen closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
