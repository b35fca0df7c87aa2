/*
 * Starts and stops platform location updates and forwards each fix to a single registered
 * GpsListener. startGPS picks the GPS provider, or the network provider when GPS is off but a
 * network is available. It silently does nothing without fine location permission, and registers a
 * status listener that only logs. isStarted pairs startGPS with stopGps, so repeated starts or
 * stops are ignored. The listener field is read at every fix, so setOnGpsListener works before or
 * after starting.
 */
package com.lorlalio.EYShangHai.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

public class GpsLocationUtil {

	private Context context;
	private LocationManager locationManager;
	private boolean isStarted = false;
	private GpsStatus.Listener gpsStatusListener;

	public GpsLocationUtil(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	}

	/**
	 * Fixes arriving while no GpsListener is set are dropped.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (gpsListener != null) {
				gpsListener.onLocationChanged(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			System.out.println(provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			System.out.println(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			System.out.println(provider);
		}
	};

	public void startGPS() {
		if (isStarted)
			return;
		String lMethod = LocationManager.GPS_PROVIDER;
		// without GPS, fall back to the network provider
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			if (!NetUtil.isNetworkAvailable(context)) {
				// Returning here leaves isStarted false, so a later call can try again once a
				// provider is available.
				Toast.makeText(context, "请先开启网络或打开GPS", Toast.LENGTH_SHORT).show();
				return;

			} else
				lMethod = LocationManager.NETWORK_PROVIDER;
		}
		// Without permission the method returns before registering anything, leaving isStarted
		// false.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		// The listener is kept in a field so stopGps can remove the same instance.
		locationManager.addGpsStatusListener(gpsStatusListener = new GpsStatus.Listener() {
			@Override
			public void onGpsStatusChanged(int state) {
				switch (state) {
				case GpsStatus.GPS_EVENT_FIRST_FIX:
					System.out.println("第一次定位");
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
					System.out.println("卫星状态改变");
					break;
				case GpsStatus.GPS_EVENT_STARTED:
					System.out.println("定位启动");
					break;
				case GpsStatus.GPS_EVENT_STOPPED:
					System.out.println("定位结束");
					break;
				}
			}
		});

		// Asks for updates at most every 1000 ms with no minimum distance, delivered on the
		// calling thread's Looper.
		locationManager.requestLocationUpdates(lMethod, 1000, 0, locationListener);
		isStarted = true;
	}

	public void stopGps() {
		if (locationManager == null)
			return;
		if (!isStarted)
			return;
		isStarted = false;
		locationManager.removeUpdates(locationListener);
		locationManager.removeGpsStatusListener(gpsStatusListener);

	}

	public interface GpsListener {
		public void onLocationChanged(Location location);
	}

	private GpsListener gpsListener = null;

	public void setOnGpsListener(GpsListener gpsListener) {
		this.gpsListener = gpsListener;
	}
}
