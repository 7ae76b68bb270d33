// A small stand-in for the Baidu map SDK (old com.baidu.mapapi API), written from this app's callers: called members only.
package com.baidu.mapapi;

/** A point in microdegrees, latitude first. */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
