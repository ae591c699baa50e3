/*
 * Covers the park-pay screens under Robolectric against a backend, started per test, seeded with
 * park XQ001 and user u1001. The tests cover scanning with the camera or by calling the scan
 * result directly, plate entry, the fee page and coupons, creating and paying orders,
 * unlicensed-car entry and the success pages. Most tests go through scan, which feeds a code to a
 * fresh scanner and returns the intent it starts, then rebuild the target screen from that intent
 * with open. Camera tests start the preview by hand and push a built frame holding a rendered QR
 * code through the shadow camera's preview callback. Lane tests rely on the tempCarNo_XQ001
 * preference and on a channelId appended to the pay code, and teardown restores
 * PayTask.resultStatus to 6001 before stopping the server.
 */
package com.beltario.user.module.park.parkpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.common.utils.permission.PermissionDescriptionUtil;
import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.common.function.zbar.CameraPreview;
import com.beltario.user.common.function.zbar.CaptureActivity;
import com.beltario.user.main.activity.MainActivity;
import com.beltario.user.module.park.common.activity.ErrorMessageActivity;
import com.beltario.user.module.park.parkpay.activity.AddLicensePlateActivity;
import com.beltario.user.module.park.parkpay.activity.ConfirmParkCostActivity;
import com.beltario.user.module.park.parkpay.activity.HaveNoEnterRecordActivity;
import com.beltario.user.module.park.parkpay.activity.ParkCostActivity;
import com.beltario.user.module.park.parkpay.activity.ParkPayByScanActivity;
import com.beltario.user.module.park.parkpay.activity.ParkPayCarSuccessActivity;
import com.beltario.user.module.park.parkpay.activity.ParkPayInputCarNoActivity;
import com.beltario.user.module.park.parkpay.activity.ParkPaySuccessActivity;
import com.beltario.user.module.park.parkpay.activity.UnlicensedCarEnterSuccessActivity;
import com.beltario.user.module.park.parkpay.vo.ParkCostInfoVo;
import com.beltario.user.module.park.parkpay.vo.PayInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralmelor.user.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.ParkPayApi;
import backend.TestBackend;

/** The park-pay screens against the backend replacement (seed/parkpay.json: park XQ001, user u1001). */
@RunWith(RobolectricTestRunner.class)
public class ParkPayTest {

    /**
     * The pay code carries the park code but no lane. Tests append a channelId to scan at a given
     * lane; without one, the flow turns on the stored carNo.
     */
    private static final String PAY_QR = "https://park.example/parking/parkingCost/toPay?xiaoQuCode=XQ001";
    /**
     * The entry code names park XQ001 and lane C01.
     */
    private static final String ENTER_QR = "https://park.example/parking/unlicensedCar/toEnter?xiaoQuCode=XQ001&channelId=C01";

    private BackendServer server;
    private ParkPayApi park;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        park = ParkPayApi.of(server);
        SharedPreferencesUtil.putValue("userId", "u1001");
    }

    @After
    public void tearDown() {
        PayTask.resultStatus = "6001";
        server.stop();
    }

    /**
     * Waits for the next started activity with peek, then removes it from the queue with get, so
     * each call uses up one intent.
     */
    private static Intent next(Activity a) {
        assertTrue(TestBackend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Wraps the poll in an assertion so a poll that gives up fails the test.
     */
    private static void waitFor(BooleanSupplier c) {
        assertTrue(TestBackend.waitFor(c));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Calls getScanResult directly, skipping the camera, so the code text alone decides which
     * screen the scanner starts.
     */
    private static Intent scan(String qr) {
        ParkPayByScanActivity a = Robolectric.buildActivity(ParkPayByScanActivity.class).setup().get();
        a.getScanResult(qr);
        return next(a);
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * The fee page's data travels as a serialized ParkCostInfoVo inside the parkCost bundle, under
     * the key data.
     */
    private static ParkCostInfoVo cost(Intent i) {
        return (ParkCostInfoVo) i.getBundleExtra("parkCost").getSerializable("data");
    }

    /**
     * Asserts that the latest dialog is showing before clicking, so a press on a closed dialog
     * fails at once.
     */
    private static void clickDialogButton(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(id).performClick();
    }

    /** The camera of the scanner's only preview view, once its surface exists (preview running). */
    private static Camera startedCamera(Activity a) {
        // The scanner must hold exactly one preview child. Calling surfaceCreated directly makes
        // that preview open its camera and start previewing, and the private mCamera field is then
        // read back so the test can reach its shadow.
        ViewGroup previews = (ViewGroup) a.findViewById(R.id.capture_preview);
        assertEquals(1, previews.getChildCount());
        CameraPreview preview = (CameraPreview) previews.getChildAt(0);
        preview.surfaceCreated(preview.getHolder());
        return ReflectionHelpers.getField(preview, "mCamera");
    }

    private static byte[] codeFrame(Camera camera, String text) throws Exception {
        // Preview sizes are landscape. At 640×480, for example, the picture is w 480 by h 640, and
        // the code is 240 pixels square, set 120 pixels in from the left and from the top.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // a portrait picture (height x width of the landscape frame) with the code in the scan window
        int w = size.height, h = size.width;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w / 2, w / 2);
        // One luma byte per pixel plus half as many again for chroma, the layout of the platform's
        // NV21 preview format; only the luma part is written and the chroma stays zero, so 640×480
        // gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Each portrait pixel (px, py) goes to landscape row w−1−px, column py. Frame rows are
        // size.width bytes long, so portrait (0, 0) lands at the start of the last row.
        for (int py = 0; py < h; py++) {
            for (int px = 0; px < w; px++) {
                int qx = px - w / 4, qy = py - w / 4;
                // A pixel is dark only inside the code's bounds where the matrix bit is set; every
                // other pixel is white at 255.
                boolean dark = qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight() && qr.get(qx, qy);
                // the camera delivers it turned a quarter to the left
                frame[py + (w - 1 - px) * size.width] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scannedPayCodeInPreviewFrameOpensTheLaneCarsFee() throws Exception {
        ParkPayByScanActivity a = Robolectric.buildActivity(ParkPayByScanActivity.class).setup().get();
        Camera camera = startedCamera(a);
        // The frame holds the pay code for lane C02, where the seeded car is 粤B77777, so the
        // scanner opens that car's fee page without any stored plate.
        shadowOf(camera).invokePreviewCallback(codeFrame(camera, PAY_QR + "&channelId=C02"));
        Intent i = next(a);
        assertEquals(ParkCostActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("粤B77777", cost(i).getCarNo());
        assertEquals("C02", cost(i).getChannelId());
    }

    @Test
    public void scanningAgainAfterTheInvalidCodeDialogRefocusesAndStopsAtTheNextCode() throws Exception {
        ParkPayByScanActivity a = Robolectric.buildActivity(ParkPayByScanActivity.class).setup().get();
        Camera camera = startedCamera(a);
        // Focus is reported done before the frame arrives. A code that is not a park code stops
        // previewing and shows the invalid-code dialog.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        byte[] frame = codeFrame(camera, "WIFI:S:home;;");
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(shadowOf(camera).isPreviewing());
        // Dismissing with the negative button restarts the preview and asks for focus again. The
        // same frame then stops the preview a second time, so scanning halts at each decoded code.
        clickDialogButton(com.example.basecommon.R.id.btn_negative);
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void pausedScannerReleasesItsCameraAndPreviewsWithANewOneOnResume() {
        ActivityController<ParkPayByScanActivity> c = Robolectric.buildActivity(ParkPayByScanActivity.class).setup();
        Camera first = startedCamera(c.get());
        // Pausing must release the camera. Resuming builds a new preview, whose fresh camera is
        // previewing and not released.
        c.pause();
        assertTrue(shadowOf(first).isReleased());
        c.resume();
        Camera second = startedCamera(c.get());
        assertFalse(shadowOf(second).isReleased());
        assertTrue(shadowOf(second).isPreviewing());
    }

    /** A camera the user has not allowed: opening it fails as the platform's does. */
    @Implements(Camera.class)
    public static class ShadowRefusedCamera extends ShadowCamera {
        /**
         * Only open() is replaced; all other Camera calls keep ShadowCamera's behaviour.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowRefusedCamera.class)
    public void refusedCameraShowsThePermissionTipAndNoPreviewOnEachResume() {
        // The @Config applies the refused camera to this test only. After a further pause and
        // resume, the latest dialog carries the camera-permission text and no preview view has
        // been added.
        ActivityController<ParkPayByScanActivity> c = Robolectric.buildActivity(ParkPayByScanActivity.class).setup();
        c.pause().resume();
        assertEquals(PermissionDescriptionUtil.gets(c.get(), PermissionDescriptionUtil.cameraPermissions),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.example.basecommon.R.id.tv_message)).getText().toString());
        assertEquals(0, ((ViewGroup) c.get().findViewById(R.id.capture_preview)).getChildCount());
    }

    @Test
    public void captureScreenReturnsTheDecodedText() {
        // getScanResult on the plain capture screen hands the text back unchanged as the msg extra
        // with RESULT_OK, then finishes.
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        a.getScanResult("door-123");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("door-123", shadowOf(a).getResultIntent().getStringExtra("msg"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void textThatIsNoParkCodeShowsTheInvalidCodeDialog() {
        ParkPayByScanActivity a = Robolectric.buildActivity(ParkPayByScanActivity.class).setup().get();
        // Text that is not a park code opens the invalid-code dialog and keeps the scanner open
        // for another try.
        a.getScanResult("WIFI:S:home;;");
        assertEquals(a.getString(R.string.str_invalid_qr_code),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.example.basecommon.R.id.tv_message)).getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void unlicensedCarEntersWithATemporaryPlateAndTheSuccessPageCountsDown() {
        // The entry code yields a temporary plate and stores it as tempCarNo_XQ001, keyed by the
        // park code.
        Intent i = scan(ENTER_QR);
        assertEquals(UnlicensedCarEnterSuccessActivity.class.getName(), i.getComponent().getClassName());
        String plate = i.getStringExtra("enterNum");
        // The plate is six digits, then three capital letters, then the lane code; 230101ABCC01,
        // entered by hand in later tests, fits this pattern.
        assertTrue(plate.matches("\\d{6}[A-Z]{3}C01"));
        assertEquals(plate, SharedPreferencesUtil.getValue("tempCarNo_XQ001"));
        // the pay code of that lane now finds the car inside
        assertEquals(plate, cost(scan(PAY_QR + "&channelId=C01")).getCarNo());

        UnlicensedCarEnterSuccessActivity s = open(UnlicensedCarEnterSuccessActivity.class, i);
        assertEquals("翠园小区停车场", text(s, R.id.tv_enter_park_name));
        // After 11 s of idling the main looper, the success page has moved on to MainActivity by
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedPlateShowsItsFeeAndAnUnknownPlateTheNoRecordPage() {
        // No carNo is stored in this test, so the bare pay code leads to plate entry.
        Intent input = scan(PAY_QR);
        assertEquals(ParkPayInputCarNoActivity.class.getName(), input.getComponent().getClassName());
        ParkPayInputCarNoActivity a = open(ParkPayInputCarNoActivity.class, input);
        type(a, R.id.ll_input_keyboard, "粤B12345");
        a.findViewById(R.id.btn_confirm_input_car_no).performClick();
        Intent i = next(a);
        assertEquals("粤B12345", cost(i).getCarNo());
        // A plate that has a record is also stored as carNo.
        assertEquals("粤B12345", SharedPreferencesUtil.getValue("carNo"));

        // A second input screen is built from the same intent. An unknown plate leads to the
        // no-record page, whose modify button starts the next screen with the park code XQ001.
        a = open(ParkPayInputCarNoActivity.class, input);
        type(a, R.id.ll_input_keyboard, "粤A00000");
        a.findViewById(R.id.btn_confirm_input_car_no).performClick();
        i = next(a);
        assertEquals(HaveNoEnterRecordActivity.class.getName(), i.getComponent().getClassName());
        HaveNoEnterRecordActivity none = open(HaveNoEnterRecordActivity.class, i);
        assertEquals(a.getString(R.string.str_no_find_enter_record), text(none, R.id.tv_fail_msg));
        none.findViewById(R.id.btn_modify_car_no).performClick();
        assertEquals("XQ001", shadowOf(none).getNextStartedActivity().getStringExtra("xiaoQuCode"));
    }

    @Test
    public void storedPlateWithoutRecordIsTriedOnceThenTheNoRecordPageOpens() {
        // The no-record page receives the stored plate 粤A11111 in its carNo extra, not the typed
        // 粤A00000.
        SharedPreferencesUtil.putValue("inputedCarNo", "粤A11111");
        ParkPayInputCarNoActivity a = open(ParkPayInputCarNoActivity.class, new Intent().putExtra(ParkPayInputCarNoActivity.XIAO_QU_CODE, "XQ001"));
        type(a, R.id.ll_input_keyboard, "粤A00000");
        a.findViewById(R.id.btn_confirm_input_car_no).performClick();
        Intent i = next(a);
        assertEquals(HaveNoEnterRecordActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("粤A11111", i.getStringExtra("carNo"));
    }

    /**
     * Presses the keyboard key found by tag, one per character, so every character of the plate
     * must be a tag inside that keyboard view; a missing tag gives null and then a
     * NullPointerException.
     */
    private static void type(Activity a, int keyboard, String plate) {
        for (int k = 0; k < plate.length(); k++) {
            a.findViewById(keyboard).findViewWithTag(plate.substring(k, k + 1)).performClick();
        }
    }

    @Test
    public void feePageShowsAmountsAndUnusedCouponsThenCreatesTheOrder() {
        // With carNo stored, the bare pay code opens the fee page directly.
        SharedPreferencesUtil.putValue("carNo", "粤B12345");
        ParkCostActivity a = open(ParkCostActivity.class, scan(PAY_QR));
        // A fee of 15.0 less a 5.0 coupon discount leaves 10.0 to pay.
        assertEquals("15.0元", text(a, R.id.tv_cost_park_fee));
        assertEquals("5.0元", text(a, R.id.tv_cost_discount_money));
        assertEquals("10.0元", text(a, R.id.tv_to_be_paid_money));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_modify).getVisibility());
        // The coupon icon is clicked inside the poll because the detail dialog's scroll view
        // becomes visible only once the coupons have loaded; the list then holds one unused
        // coupon.
        waitFor(() -> {
            a.findViewById(R.id.iv_coupons_detail).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.sv_ticket_details).getVisibility() == View.VISIBLE;
        });
        ViewGroup list = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lv_ticket_details);
        assertEquals(1, list.getChildCount());

        // Paying creates an order of type 2 for 10.0, which the backend holds as unpaid, and
        // balance pay is hidden.
        a.findViewById(R.id.btn_pay_park_fee).performClick();
        Intent i = next(a);
        assertEquals(ConfirmParkCostActivity.class.getName(), i.getComponent().getClassName());
        PayInfo payInfo = (PayInfo) i.getSerializableExtra("payInfo");
        assertEquals(10.0, payInfo.getDueMoney(), 0);
        assertEquals(2, payInfo.getOrderType());
        assertFalse(ParkPayApi.order(payInfo.getOrderNo()).paid);
        assertTrue(i.getBooleanExtra("isForceHideBalancePay", false));

        // paid (the test's own answer): the stay is settled, the fee page has nothing left to charge
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionDescriptionUtil.alipayPermaissions);
        PayTask.resultStatus = "9000";
        ConfirmParkCostActivity pay = open(ConfirmParkCostActivity.class, i);
        pay.findViewById(R.id.ll_park_pay_zhifubao).performClick();
        assertEquals(ParkPaySuccessActivity.class.getName(), next(pay).getComponent().getClassName());
        // A fresh scan and fee page afterwards show a fee of 0.0 for the same plate.
        assertEquals("0.0元", text(open(ParkCostActivity.class, scan(PAY_QR)), R.id.tv_cost_park_fee));
    }

    @Test
    public void parkingOrderShowsItsDetailAndClosesOnWeixinSuccess() {
        String plate = "230101ABCC01";
        // Enters a temporary plate at XQ001, with 90 passed to enter, and stores it so that the
        // lane C01 pay code finds it.
        park.enter(plate, "XQ001", 90);
        SharedPreferencesUtil.putValue("tempCarNo_XQ001", plate);
        ParkCostActivity cost = open(ParkCostActivity.class, scan(PAY_QR + "&channelId=C01"));
        // A lane scan shows the cost tip, as the recalculation test also checks.
        assertEquals(View.VISIBLE, cost.findViewById(R.id.tv_park_cost_tip).getVisibility());
        cost.findViewById(R.id.btn_pay_park_fee).performClick();
        Intent i = next(cost);
        String orderNo = ((PayInfo) i.getSerializableExtra("payInfo")).getOrderNo();

        ConfirmParkCostActivity pay = open(ConfirmParkCostActivity.class, i);
        // The balance row is hidden for this parking order.
        assertEquals(View.GONE, pay.findViewById(R.id.ll_park_pay_balance).getVisibility());

        // The detail link opens an order-detail page showing 10.00 while the order is still
        // unpaid.
        pay.findViewById(R.id.tv_park_pay_detail).performClick();
        ParkPayCarSuccessActivity detail = open(ParkPayCarSuccessActivity.class, shadowOf(pay).getNextStartedActivity());
        assertEquals(pay.getString(R.string.str_order_detail), text(detail, R.id.tv_park_pay_success_title));
        assertEquals("10.00元", text(detail, R.id.tv_park_pay_success_pay_money));

        assertFalse(ParkPayApi.order(orderNo).paid);
        // The weixin success broadcast sent to the pay screen opens the success page with lane
        // C01, clears the temporary plate and finishes the screen.
        pay.sendBroadcast(new Intent("weixin_pay_success"));
        Intent done = next(pay);
        assertEquals(ParkPaySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("C01", done.getStringExtra("paySuccessChannelId"));
        assertEquals("", SharedPreferencesUtil.getValue("tempCarNo_XQ001"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void temporaryPlateWithNothingDueLeavesFreely() {
        String plate = "230101XYZC01";
        // With 5 passed to enter nothing is due, so the fee page goes straight to the success page
        // and clears the temporary plate.
        park.enter(plate, "XQ001", 5);
        SharedPreferencesUtil.putValue("tempCarNo_XQ001", plate);
        ParkCostActivity a = open(ParkCostActivity.class, scan(PAY_QR + "&channelId=C01"));
        Intent i = next(a);
        assertEquals(ParkPaySuccessActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("", SharedPreferencesUtil.getValue("tempCarNo_XQ001"));
        // the car has left: the plate is no longer found at the lane
        SharedPreferencesUtil.putValue("tempCarNo_XQ001", plate);
        // With the plate stored again, a new scan ends at the error page.
        assertEquals(ErrorMessageActivity.class.getName(), scan(PAY_QR + "&channelId=C01").getComponent().getClassName());

        // Opened from the free-leave intent, the success page hides its tip; given a
        // paySuccessFreeDuration extra, it shows the tip with that duration.
        ParkPaySuccessActivity s = open(ParkPaySuccessActivity.class, i);
        assertEquals(View.GONE, s.findViewById(R.id.tv_pay_success_tip).getVisibility());
        s = open(ParkPaySuccessActivity.class, new Intent().putExtra("paySuccessFreeDuration", "15分钟"));
        assertEquals("缴费成功，请在15分钟内离场", text(s, R.id.tv_pay_success_tip));
        // Back, sent as a key code with a null event, starts MainActivity and finishes the page.
        s.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void couponsCoveringTheFeeLetTheCarLeaveAfterConfirming() {
        // This plate's coupons cover the whole fee, so 0.0 is due and a confirm dialog appears.
        // Its positive button leads to the success page and closes the fee page.
        SharedPreferencesUtil.putValue("carNo", "粤B88888");
        ParkCostActivity a = open(ParkCostActivity.class, scan(PAY_QR));
        assertEquals("0.0元", text(a, R.id.tv_to_be_paid_money));
        clickDialogButton(com.example.basecommon.R.id.btn_positive);
        assertEquals(ParkPaySuccessActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        a = open(ParkCostActivity.class, scan(PAY_QR));
        assertEquals("0.0元", text(a, R.id.tv_cost_park_fee));
    }

    @Test
    public void recalculatingKeepsTheLaneOfTheScannedCode() {
        ParkCostActivity a = open(ParkCostActivity.class, scan(PAY_QR + "&channelId=C02"));
        // After two idle minutes the pay button turns into the recalculate button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(a.getString(R.string.str_recalculate), text(a, R.id.btn_pay_park_fee));
        a.findViewById(R.id.btn_pay_park_fee).performClick();
        // Pressing it reloads the page. The tip then shows and the modify button hides, the same
        // signs a lane scan gives in the other tests, whereas the bare pay code shows the modify
        // button.
        waitFor(() -> !text(a, R.id.btn_pay_park_fee).equals(a.getString(R.string.str_recalculate)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_park_cost_tip).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_modify).getVisibility());
    }

    @Test
    public void choosingTheRealPlateAtALaneWithoutItsRecordEndsAtTheErrorPage() {
        String plate = "230101QQQC01";
        // A temporary plate with a record is inside, while a different plate, 粤A00000, is stored
        // as carNo, and the fee page offers that stored plate.
        park.enter(plate, "XQ001", 60);
        SharedPreferencesUtil.putValue("tempCarNo_XQ001", plate);
        SharedPreferencesUtil.putValue("carNo", "粤A00000");
        ParkCostActivity a = open(ParkCostActivity.class, scan(PAY_QR + "&channelId=C01"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_already_have_car_no).getVisibility());
        // Picking the stored plate and confirming looks it up at lane C01 and finds no record.
        // This opens the error page with the no-record message and clears the temporary plate.
        a.findViewById(R.id.tv_already_have_car_no).performClick();
        clickDialogButton(com.example.basecommon.R.id.btn_positive);
        Intent i = next(a);
        assertEquals(ErrorMessageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(a.getString(R.string.str_no_find_enter_record), text(open(ErrorMessageActivity.class, i), R.id.tv_error_message));
        assertEquals("", SharedPreferencesUtil.getValue("tempCarNo_XQ001"));
    }

    @Test
    public void addedPlateIsStoredForTheUser() {
        AddLicensePlateActivity a = Robolectric.buildActivity(AddLicensePlateActivity.class).setup().get();
        // The plate is typed in parts. After six characters the confirm button stays off; after
        // the seventh, confirming submits 粤B54321, which the backend then lists among the user's
        // cars.
        type(a, R.id.ll_keyboard, "粤B");
        type(a, R.id.ll_keyboard, "5432");
        assertFalse(a.findViewById(R.id.btn_license_plate_confirm).isEnabled());
        type(a, R.id.ll_keyboard, "1");
        a.findViewById(R.id.btn_license_plate_confirm).performClick();
        // The screen finishes once the plate is saved, with a success toast as the latest toast.
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.str_add_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(park.cars("u1001").contains("粤B54321"));
    }
}
