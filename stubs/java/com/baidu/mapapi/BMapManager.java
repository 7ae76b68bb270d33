// A small stand-in for the Baidu map SDK (old com.baidu.mapapi API), written from this app's callers: called members only.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

/**
 * The map engine. Location fixes come from Android's LocationManager and addresses from
 * Android's Geocoder (one per manager: a test feeds it through Robolectric's ShadowGeocoder).
 */
public class BMapManager {

	final Geocoder geocoder;
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		geocoder = new Geocoder(context);
		locationManager = new MKLocationManager(context);
	}

	/**
	 * The engine starts, so this returns true. The key is then checked: there is no licence
	 * server here, so no key is valid and every key is refused as a bad one (300).
	 */
	public boolean init(String key, final MKGeneralListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetPermissionState(300);
			}
		});
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	/** Starts delivering location callbacks. */
	public boolean start() {
		locationManager.setRunning(true);
		return true;
	}

	/** Stops delivering location callbacks. */
	public boolean stop() {
		locationManager.setRunning(false);
		return true;
	}

	public void destroy() {
		stop();
	}
}
