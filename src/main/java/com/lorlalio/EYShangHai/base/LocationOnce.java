/*
 * Requests updates from one location provider, delivers the first fix and gives up after 15
 * seconds. The first fix and the timeout both go through stop before calling back, which removes
 * both the timeout and the listener, so each started request reports at most once. start calls
 * stop first, so a new call cancels any request still running.
 */
package com.lorlalio.EYShangHai.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * 界面和Fragment基类共用的一次定位：用系统定位(GPS，不可用时用网络)，收到位置回调onLocated；
 * 无定位权限、无可用方式或超时回调onError。stop()取消尚未结束的定位
 */
class LocationOnce {

    //定位超时(毫秒)
    private static final long LOCATION_TIMEOUT = 15 * 1000;

    interface Callback {
        void onLocated(Location location);

        void onError();
    }

    /**
     * Created on the constructing thread, whose looper runs the timeout.
     */
    private final Handler handler = new Handler();
    private LocationManager locationManager;
    private LocationListener locationListener;
    private Callback callback;

    /**
     * Removes the listener before reporting the error, so a late fix cannot follow onError.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stop();
            callback.onError();
        }
    };

    void start(Context context, Callback callback) {
        stop();
        this.callback = callback;
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred and network is used only when GPS is off; the value is null when
        // neither is on.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        // Only fine location is checked; if it is missing or there is no provider, onError is
        // called before start returns and no timeout is posted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || provider == null) {
            callback.onError();
            return;
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                stop();
                LocationOnce.this.callback.onLocated(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Asks for updates at most every 1000 ms with no minimum distance, delivered on the main
        // thread; only the first update is used.
        locationManager.requestLocationUpdates(provider, 1000, 0, locationListener, Looper.getMainLooper());
        handler.postDelayed(timeout, LOCATION_TIMEOUT);
    }

    void stop() {
        handler.removeCallbacks(timeout);
        // locationListener is non-null only while a request is running, so stop can be called
        // repeatedly or before any start.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }
}
