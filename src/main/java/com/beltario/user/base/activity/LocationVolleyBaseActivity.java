/*
 * Finds the device position once and hands the result to subclasses through two overridable
 * callbacks. startPositioning first tries the last known fix of each enabled provider. Otherwise
 * it asks the network or GPS provider for a single update on the main looper. Cached results and
 * failures are posted to the main thread, so they arrive after startPositioning returns, just like
 * a live fix. A success is reverse-geocoded into province, city and district names before
 * CallBackUpadteLocationSuccess is called. Every outcome ends in endPositioning, which removes the
 * listener and is also called from onDestroy.
 */
package com.beltario.user.base.activity;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.base.common.utils.log.LogSystemUtil;
import com.beltario.user.common.function.permission.activity.PermissionVolleyBaseActivity;

import java.util.List;
import java.util.Locale;

/**
 * 带定位的页面基类：用系统LocationManager定位一次，结果（经纬度和省市区名称）回调给子类
 */
public class LocationVolleyBaseActivity extends PermissionVolleyBaseActivity {
    private LocationManager locationManager;
    private LocationListener locationListener;

    /**
     * 开始定位：有最近位置直接使用，否则请求一次定位
     */
    protected void startPositioning() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // The first enabled provider that has a cached fix wins, in the order getProviders
            // returns them. A cached fix means no new request is made at all.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    deliverLater(location);
                    return;
                }
            }
            // Network is preferred when it is enabled. Otherwise GPS is chosen even if it is off,
            // and the next check turns that into a failure.
            String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (!locationManager.isProviderEnabled(provider)) {
                deliverLater(null);
                return;
            }
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // If the chosen provider is switched off while the request is waiting, the
                    // request ends as a failure.
                    onLocationFailed();
                }
            };
            // Only one update is delivered. The listener is kept in a field so endPositioning can
            // remove it if no fix comes before the activity is destroyed.
            locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // 没有定位权限
            LogSystemUtil.w("定位失败: " + e);
            // The location calls throw SecurityException when location permission is missing. This
            // is reported to the subclass as an ordinary failure.
            deliverLater(null);
        }
    }

    /**
     * 已有的结果（位置，null为失败）也像真正的定位一样，在startPositioning返回之后从主线程回调
     */
    private void deliverLater(final Location location) {
        // A Handler on the main looper is used, so the callback runs on a later pass of the
        // message loop even when startPositioning itself runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (location != null) {
                    onLocation(location);
                } else {
                    onLocationFailed();
                }
            }
        });
    }

    private void onLocation(Location location) {
        String provinceName = "";
        String cityName = "";
        String districtName = "";
        try {
            // Only the first geocoder result is used. If geocoding throws or finds nothing, the
            // names stay empty strings, but the coordinates are still delivered as a success.
            // Address getters return null for fields they lack, so the names can also be null.
            List<Address> addresses = new Geocoder(this, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                provinceName = address.getAdminArea();
                cityName = address.getLocality();
                districtName = address.getSubLocality();
            }
        } catch (Exception e) {
            LogSystemUtil.w("地址解析失败: " + e);
        }
        CallBackUpadteLocationSuccess(new LatLng(location.getLatitude(), location.getLongitude()),
                provinceName, cityName, districtName);
        endPositioning();
    }

    private void onLocationFailed() {
        CallBackUpadteLocationFailed();
        endPositioning();
    }

    /**
     * 结束定位
     */
    public void endPositioning() {
        // Can be called more than once: after the first call the listener is null and
        // removeUpdates is skipped.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = null;
    }

    /**
     * 定位成功
     */
    public void CallBackUpadteLocationSuccess(LatLng latLng, String provinceName, String cityName, String districtName) {
    }

    /**
     * 定位失败
     */
    public void CallBackUpadteLocationFailed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        endPositioning();
    }
}
