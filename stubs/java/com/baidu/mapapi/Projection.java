// A small stand-in for the Baidu map SDK (old com.baidu.mapapi API), written from this app's callers: called members only.
package com.baidu.mapapi;

import android.graphics.Point;

/** A plain linear projection around the map's centre: 256 * 2^zoom pixels for 360 degrees. */
public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerMicrodegree() {
		return 256 * Math.pow(2, mapView.zoom) / 360 / 1E6;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		double scale = pixelsPerMicrodegree();
		out.x = mapView.getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - mapView.center.getLongitudeE6()) * scale);
		out.y = mapView.getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - mapView.center.getLatitudeE6()) * scale);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double scale = pixelsPerMicrodegree();
		return new GeoPoint(mapView.center.getLatitudeE6() - (int) Math.round((y - mapView.getHeight() / 2) / scale),
				mapView.center.getLongitudeE6() + (int) Math.round((x - mapView.getWidth() / 2) / scale));
	}
}
