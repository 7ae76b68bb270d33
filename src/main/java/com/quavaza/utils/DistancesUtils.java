/*
 * Turns two longitude and latitude points into a short distance label, using a flat-plane
 * approximation and a metres-or-kilometres formatter.
 */
package com.quavaza.utils;

public class DistancesUtils {
	 private static final double PI = 3.141593;
	 
	private static final double Radius = 6384000.0;


	public static String getDisplay(double longt1, double lat1, double longt2,
			double lat2) {
		String distanceDisplay = "";
		int distance = 0;
		distance = (int) getDistance(longt1, lat1, longt2, lat2);
		distanceDisplay = getDistanceDisplay(distance);
		return distanceDisplay;
	}

	/**
	 * 根据经纬度 计算距离
	 */
	private static double getDistance(double longt1, double lat1,
			double longt2, double lat2) {
		double x, y, distance;
		// Degree differences become lengths by multiplying by PI/180 and by Radius, and the
		// longitude difference is narrowed by the cosine of the mean latitude.
		x = (longt2 - longt1) * PI * Radius
				* Math.cos(((lat1 + lat2) / 2) * PI / 180) / 180;
		y = (lat2 - lat1) * PI * Radius / 180;
		distance = Math.hypot(x, y);
		return distance;
	}

	/**
	 * 返回公里距离
	 */
	public static String getDistanceDisplay(int distance) {
		String distanceDisplay = "";
		// Zero or negative distances leave the label empty. 1500 gives 1.5km, 999 gives 999m, and
		// 100000 gives >100km because km must be under 100.
		if (distance > 0)// 大于1公里
		{
			if (distance >= 1000) {
				float km = distance / 1000f;
				if (km < 100) {
					distanceDisplay = km + "km";
				} else {
					distanceDisplay = ">100km";
				}
			}
		}
		if (distance > 0)// 小于1公里
		{
			if (distance < 1000) {
				distanceDisplay = distance + "m";
			}
		}
		return distanceDisplay;
	}
}
