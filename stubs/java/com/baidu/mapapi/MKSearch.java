// A small stand-in for the Baidu map SDK (old com.baidu.mapapi API), written from this app's callers: called members only.
package com.baidu.mapapi;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/** The search module: only the reverse geocode, done by Android's Geocoder. */
public class MKSearch {

	/** Error codes of onGetAddrResult: no address for the point, or the geocoder failed. */
	static final int ERROR_NO_RESULT = 100;
	static final int ERROR_GEOCODER = 2;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	/** Looks the point up on a background thread; the answer comes to onGetAddrResult on the main thread. Returns 0 once sent. */
	public int reverseGeocode(GeoPoint point) {
		final double latitude = point.getLatitudeE6() / 1E6;
		final double longitude = point.getLongitudeE6() / 1E6;
		new Thread(new Runnable() {
			@Override
			public void run() {
				MKAddrInfo info = null;
				int error = ERROR_NO_RESULT;
				try {
					List<Address> found = manager.geocoder.getFromLocation(latitude, longitude, 1);
					if (found != null && !found.isEmpty()) {
						Address address = found.get(0);
						info = new MKAddrInfo();
						info.addressComponents = new MKGeocoderAddressComponent();
						info.addressComponents.city = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
						error = 0;
					}
				} catch (IOException e) {
					error = ERROR_GEOCODER;
				}
				final MKAddrInfo result = info;
				final int code = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onGetAddrResult(result, code);
					}
				});
			}
		}).start();
		return 0;
	}
}
