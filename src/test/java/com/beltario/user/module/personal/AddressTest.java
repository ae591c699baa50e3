/*
 * Drives the address screens end to end against a local backend started before each test: the list
 * in its normal and picker modes, the add screen and the edit screen. Each test builds an activity
 * with Robolectric, clicks or types, then polls with TestBackend.waitFor until rows, ticks or the
 * finishing state change, since results come through the backend and are not checked at once. The
 * helpers read rows from the list container and a row's tick resource. Several tests reopen the
 * list to show the server kept the change, not just the view.
 */
package com.beltario.user.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.module.personal.address.activity.AddAddressActivity;
import com.beltario.user.module.personal.address.activity.AddressManagerActivity;
import com.beltario.user.module.personal.address.activity.EditAddressActivity;
import com.beltario.user.module.personal.address.dto.AddressDto;
import com.ralmelor.user.R;

import backend.BackendServer;
import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    /**
     * Started in setUp and stopped in tearDown for every test; the tests count on each start
     * serving two addresses for user u1001.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // Set before any activity is created, so whatever the screens read from these preferences
        // is already present.
        SharedPreferencesUtil.putValue("userId", "u1001");
        SharedPreferencesUtil.putValue("smallCommunityCode", "C001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The list is read as a plain ViewGroup, so rows are its children in display order and the
     * child count is the number of rows shown.
     */
    private static ViewGroup rows(Activity a) {
        return (ViewGroup) a.findViewById(R.id.lv_address);
    }

    /**
     * Builds the list through create, start and resume, then fails the test unless the row count
     * reaches the expected number; waiting for a count avoids reading a list that is still empty.
     */
    private static AddressManagerActivity open(Intent intent, int rows) {
        AddressManagerActivity a = Robolectric.buildActivity(AddressManagerActivity.class, intent).setup().get();
        assertTrue(TestBackend.waitFor(() -> rows(a).getChildCount() == rows));
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the default-tick drawable was created from, so a test can tell
     * img_tick_selected from img_tick_normal without comparing bitmaps.
     */
    private static int tick(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_set_default)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsStoredAddressesAndSetDefaultTicksOnlyThatRow() {
        // Of the backend's two addresses the first is the default, and the list puts a label in
        // front of the detail text.
        AddressManagerActivity a = open(new Intent(), 2);
        View first = rows(a).getChildAt(0);
        assertEquals("张三", text(first, R.id.tv_consignee_name));
        assertEquals("地址：阳光花园1栋101", text(first, R.id.tv_address_detail));
        assertEquals(R.drawable.img_tick_selected, tick(first));
        // only app-created rows can be edited or deleted
        assertEquals(View.GONE, first.findViewById(R.id.ll_edit_address).getVisibility());
        assertEquals(View.VISIBLE, rows(a).getChildAt(1).findViewById(R.id.ll_del_address).getVisibility());

        // Setting the second row as default must untick the first, so exactly one row carries the
        // selected tick.
        rows(a).getChildAt(1).findViewById(R.id.ll_set_default).performClick();
        assertTrue(TestBackend.waitFor(() -> tick(rows(a).getChildAt(1)) == R.drawable.img_tick_selected));
        assertEquals(R.drawable.img_tick_normal, tick(rows(a).getChildAt(0)));
        // the server keeps it: a fresh list shows the same once its answer replaces the cached rows
        AddressManagerActivity fresh = open(new Intent(), 2);
        assertTrue(TestBackend.waitFor(() -> tick(rows(fresh).getChildAt(1)) == R.drawable.img_tick_selected));
    }

    @Test
    public void deleteAfterConfirmRemovesTheRowEvenAfterReopening() {
        AddressManagerActivity a = open(new Intent(), 2);
        // Delete only asks first; the row stays until the dialog's positive button, which comes
        // from the shared base library's resources, is pressed.
        rows(a).getChildAt(1).findViewById(R.id.ll_del_address).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.example.basecommon.R.id.btn_positive).performClick();
        assertTrue(TestBackend.waitFor(() -> rows(a).getChildCount() == 1));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Reopening with one row shows the first address survived, so the server removed the
        // second one too.
        assertEquals("张三", text(rows(open(new Intent(), 1)).getChildAt(0), R.id.tv_consignee_name));
    }

    @Test
    public void pickerModeListsTheCommunityAndReturnsTheTappedAddress() {
        // The changeAddress extra switches to picker mode: the add entry hides, one address is
        // listed, and a tap returns it instead of editing.
        AddressManagerActivity a = open(new Intent().putExtra("changeAddress", "changeAddress"), 1);
        assertEquals(View.GONE, a.findViewById(R.id.ll_add_address).getVisibility());
        rows(a).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("a1", ((AddressDto) shadowOf(a).getResultIntent().getSerializableExtra("data")).getRecordId());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addSavesAValidAddressAndRefusesABadPhone() {
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        View save = add.findViewById(R.id.bt_save);
        type(add, R.id.et_name, "李四");
        type(add, R.id.et_address, "人民路8号");
        // Save stays disabled until name, address and phone are all filled; it then enables even
        // though the phone has not been checked yet.
        assertFalse(save.isEnabled());
        type(add, R.id.et_phone, "12345");
        assertTrue(save.isEnabled());
        save.performClick();
        // The phone format is checked only on save: a five-digit number gets a toast and the
        // screen stays open.
        assertEquals("手机号码格式不对，请重新输入", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        type(add, R.id.et_phone, "13900000000");
        save.performClick();
        assertTrue(TestBackend.waitFor(add::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved address is appended, so the list grows to three and it is the last row.
        assertEquals("地址：人民路8号", text(rows(open(new Intent(), 3)).getChildAt(2), R.id.tv_address_detail));
    }

    @Test
    public void editOpensWithTheRowAndSavesTheChange() {
        AddressManagerActivity a = open(new Intent(), 2);
        rows(a).getChildAt(1).findViewById(R.id.ll_edit_address).performClick();
        // Edit only starts EditAddressActivity; that same intent is then used to build the edit
        // screen, which fills its form with the row's address.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(EditAddressActivity.class.getName(), started.getComponent().getClassName());

        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, started).setup().get();
        assertEquals("翠湖苑3栋502", ((EditText) edit.findViewById(R.id.et_address)).getText().toString());
        type(edit, R.id.et_address, "翠湖苑5栋101");
        edit.findViewById(R.id.bt_save).performClick();
        assertTrue(TestBackend.waitFor(edit::isFinishing));
        // the list shows its cached rows first; the network answer then replaces them
        AddressManagerActivity list = open(new Intent(), 2);
        assertTrue(TestBackend.waitFor(() -> text(rows(list).getChildAt(1), R.id.tv_address_detail).equals("地址：翠湖苑5栋101")));
    }
}
