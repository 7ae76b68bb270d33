// A small stand-in for the Baidu map SDK (old com.baidu.mapapi API), written from this app's callers: called members only.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The location module: while the manager is started and a listener is registered, it listens to
 * every enabled provider of Android's LocationManager and forwards each fix on the main thread.
 */
public class MKLocationManager {

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private final List<android.location.LocationListener> registrations = new ArrayList<android.location.LocationListener>();
	private long minTimeMs;
	private boolean running;
	private boolean registered;

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Sets the update interval; the shorter one (seconds) is the minimum time of the requests made after this. */
	public void setNotifyInternal(int maxSeconds, int minSeconds) {
		minTimeMs = minSeconds * 1000L;
	}

	public void requestLocationUpdates(LocationListener listener) {
		listeners.add(listener);
		if (registered) {
			deliverLastKnown(listener);
		} else {
			update();
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		update();
	}

	void setRunning(boolean running) {
		this.running = running;
		update();
	}

	/** Registers with Android while started and listened to, and unregisters otherwise. */
	private void update() {
		boolean wanted = running && !listeners.isEmpty();
		if (wanted && !registered) {
			registered = true;
			for (String provider : manager.getProviders(true)) {
				// The passive provider repeats the others' fixes.
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
					android.location.LocationListener forward = new android.location.LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
								listener.onLocationChanged(location);
							}
						}
					};
					manager.requestLocationUpdates(provider, minTimeMs, 0, forward, Looper.getMainLooper());
					registrations.add(forward);
				}
			}
			for (LocationListener listener : listeners) {
				deliverLastKnown(listener);
			}
		} else if (!wanted && registered) {
			registered = false;
			for (android.location.LocationListener forward : registrations) {
				manager.removeUpdates(forward);
			}
			registrations.clear();
		}
	}

	/** Posts the freshest last-known fix, if there is one, to a listener that has just started listening. */
	private void deliverLastKnown(final LocationListener listener) {
		Location freshest = null;
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && (freshest == null || last.getTime() > freshest.getTime())) {
				freshest = last;
			}
		}
		if (freshest != null) {
			final Location location = freshest;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (registered && listeners.contains(listener)) {
						listener.onLocationChanged(location);
					}
				}
			});
		}
	}
}
