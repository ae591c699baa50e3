/*
 * Drives the month-card car-park chooser under Robolectric against a local test backend that is
 * started afresh for each test. Setup fixes the user id in shared preferences, sends HTTP through
 * a closed proxy and grants both location permissions. Teardown clears the proxy and stops the
 * backend, so every test runs between the two. The located helper plants a GPS fix, opens the
 * chooser in charge mode and waits for the first park list. Tests then pick a park, change the
 * place or the name, or switch mode, and one test checks the tip shown when no location provider
 * is enabled.
 */
package com.beltario.user.module.park.parkmonthcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.utils.sharedpreferences.SharedPreferencesUtil;
import com.beltario.user.module.park.parkmonthcard.activity.ChooseParkActivity;
import com.beltario.user.module.park.parkmonthcard.activity.ParkCardInputCarNoActivity;
import com.ralmelor.user.R;

import backend.BackendServer;
import backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Choosing a car park: by location, by hand, by name; switching mode; going on to the plate. */
@RunWith(RobolectricTestRunner.class)
public class MonthCardChooseParkTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        SharedPreferencesUtil.putValue("userId", "u1001");
        // the reverse geocoder is an outside web service: its calls fail at once on a closed port
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        // Granted up front so the chooser can read the shadowed location manager without asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Cleared after each test because system properties outlive it and would send any later
        // HTTP in the same JVM to the closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /**
     * Reads a TextView's text by id under any root: a row, a dialog view or the window's decor
     * view. It throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the id is absent.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ChooseParkActivity located() {
        // Robolectric's shadow location manager returns whatever last-known fix is planted here,
        // so the chooser locates at once without a real provider.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(113.95);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The functionType extra selects charge mode; the first test checks that this same value
        // is copied to monthCardFunctionType when a park is chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseParkActivity.class).putExtra("functionType", "monthCardCharge");
        ChooseParkActivity activity = Robolectric.buildActivity(ChooseParkActivity.class, intent).setup().get();
        LinearLayout parks = activity.findViewById(R.id.lv_location_park_info);
        // The park list fills from a background backend call, so the helper polls until at least
        // one row exists and fails the test if waitFor gives up.
        assertTrue(TestBackend.waitFor(() -> parks.getChildCount() > 0));
        return activity;
    }

    @Test
    public void locationFindsTheParksOfTheDistrictAndAParkLeadsToThePlate() {
        ChooseParkActivity activity = located();
        LinearLayout parks = activity.findViewById(R.id.lv_location_park_info);
        // no place names here (no geocoder): every online park, all levels "All"
        assertEquals("全部", text(activity.getWindow().getDecorView(), R.id.tv_location_province_name));
        assertEquals(3, parks.getChildCount());
        assertEquals("海岸城停车场", text(parks.getChildAt(1), R.id.tv_location_park_name));

        // The click goes to the row's choose button, not to the row itself. It stores the park id
        // and the function type in shared preferences and then starts the plate-input screen, and
        // the assertions read those values back.
        parks.getChildAt(1).findViewById(R.id.btn_location_choose).performClick();
        assertEquals("P002", SharedPreferencesUtil.getValue("monthCardParkId"));
        assertEquals("monthCardCharge", SharedPreferencesUtil.getValue("monthCardFunctionType"));
        assertEquals(ParkCardInputCarNoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placesPickedByHandAndNamesSearchedRequeryTheParks() {
        ChooseParkActivity activity = located();
        final LinearLayout parks = activity.findViewById(R.id.lv_location_park_info);
        // The province selector shows its place list in a dialog, and the test waits until that
        // dialog is showing before reading its rows.
        activity.findViewById(R.id.ll_location_province).performClick();
        assertTrue(TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        LinearLayout places = ShadowDialog.getLatestDialog().findViewById(R.id.lv_place_name);
        assertEquals("全部", text(places.getChildAt(0), R.id.tv_place_name));
        assertEquals("北京市", text(places.getChildAt(2), R.id.tv_place_name));
        // Index 2 is 北京市, after 全部 at index 0. Picking it requeries for a place with no seeded
        // parks, so the list empties, the no-park tip shows and the city level falls back to 全部.
        places.getChildAt(2).performClick();
        assertTrue(TestBackend.waitFor(() -> parks.getChildCount() == 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_have_no_park_info).getVisibility());
        assertEquals("全部", text(activity.getWindow().getDecorView(), R.id.tv_location_city_name));

        ((EditText) activity.findViewById(R.id.et_search_content)).setText("天河");
        // Here the name search finds exactly one park, 天河城停车场, even though the place picked just
        // before listed none.
        activity.findViewById(R.id.btn_search).performClick();
        assertTrue(TestBackend.waitFor(() -> parks.getChildCount() == 1));
        assertEquals("天河城停车场", text(parks.getChildAt(0), R.id.tv_location_park_name));
    }

    @Test
    public void switchingToApplyModeAndBackAgain() {
        ChooseParkActivity activity = located();
        final LinearLayout parks = activity.findViewById(R.id.lv_location_park_info);
        ((EditText) activity.findViewById(R.id.et_search_content)).setText("无此停车场");
        // A name that matches nothing empties the list first, so the later count of three can only
        // come from the fresh query made by the new mode.
        activity.findViewById(R.id.btn_search).performClick();
        assertTrue(TestBackend.waitFor(() -> parks.getChildCount() == 0));
        // the new mode locates again and lists the parks of the place
        activity.findViewById(R.id.tv_title_right).performClick();
        // Idles the main looper by 1.6 s so that any work the switch posts with a delay up to that
        // long runs before the poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(TestBackend.waitFor(() -> parks.getChildCount() == 3));
        assertEquals("停车月卡", text(activity.getWindow().getDecorView(), R.id.tv_title_name));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_title_right).getVisibility());
        // a volume key changes no mode
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("停车月卡", text(activity.getWindow().getDecorView(), R.id.tv_title_name));
        // The first back press leaves apply mode and restores the renewal title instead of
        // closing; only the second back press finishes the activity.
        activity.findViewById(R.id.img_back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("月卡续费", text(activity.getWindow().getDecorView(), R.id.tv_title_name));
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLocationShowsItsTip() {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and the network provider off no fix can be had. This intent carries no
        // functionType, and once the main looper is idled the latest dialog holds the failure
        // message.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseParkActivity.class);
        ChooseParkActivity activity = Robolectric.buildActivity(ChooseParkActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位失败", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
    }
}
