// A small stand-in for the Baidu map SDK (old com.baidu.mapapi API), written from this app's callers: called members only.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

	/** Called on the main thread with each fix. */
	void onLocationChanged(Location location);
}
