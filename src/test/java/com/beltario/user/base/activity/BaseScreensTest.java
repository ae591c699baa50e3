package com.beltario.user.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.beltario.user.common.function.permission.activity.PermissionVolleyBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /** A screen on the location base that writes down what it is told. */
    public static class LocatingActivity extends LocationVolleyBaseActivity {
        final StringBuilder told = new StringBuilder();

        @Override
        public void CallBackUpadteLocationSuccess(LatLng latLng, String provinceName, String cityName, String districtName) {
            told.append("at ").append(latLng.latitude).append(',').append(latLng.longitude).append(';');
        }

        @Override
        public void CallBackUpadteLocationFailed() {
            told.append("failed;");
        }

        @Override
        public void endPositioning() {
            super.endPositioning();
            told.append("end;");
        }
    }

    @Test
    public void enterActivityWithFinishStartsTheNextScreenAndCloses() {
        PermissionVolleyBaseActivity activity = Robolectric.buildActivity(PermissionVolleyBaseActivity.class).setup().get();
        Intent next = new Intent(activity, LocatingActivity.class);
        activity.enterActivityWithFinish(next);
        assertEquals(next, shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingPermissionIsAskedForAndTheAnswerReachesTheListener() {
        PermissionVolleyBaseActivity activity = Robolectric.buildActivity(PermissionVolleyBaseActivity.class).setup().get();
        final StringBuilder heard = new StringBuilder();
        PermissionVolleyBaseActivity.OnPermissionResultListener listener = new PermissionVolleyBaseActivity.OnPermissionResultListener() {
            @Override
            public void onPermissionGranted() {
                heard.append("granted;");
            }

            @Override
            public void onPermissionDenied() {
                heard.append("denied;");
            }
        };
        activity.checkPermission(Manifest.permission.CAMERA, listener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.checkPermissions(new String[]{Manifest.permission.CAMERA}, listener);
        assertEquals("denied;granted;", heard.toString());
    }

    @Test
    public void positioningReportsTheFixOrTheFailureAndAlwaysEnds() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocatingActivity activity = Robolectric.buildActivity(LocatingActivity.class).setup().get();
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.startPositioning();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(114.0);
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        activity.startPositioning();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("at 22.5,114.0;end;failed;end;", activity.told.toString());
    }
}
