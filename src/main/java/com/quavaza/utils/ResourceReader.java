/*
 * Read-only helpers for screen size, SharedPreferences values and the app's package version. The
 * one-argument readers use the application context held in QuavazaApplication.mApp and the
 * "QUAVAZA_SP" file, so mApp must be set before they run; the other readers take the context and
 * file name from the caller. Missing keys fall back to "" for strings and false for booleans.
 */
package com.quavaza.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quavaza.QuavazaApplication;

public abstract class ResourceReader {
	private static final String EMPTY = "";

	public static ScreenSize readScreenHeightAndWidth(Context ctx) {
		DisplayMetrics metrics = new DisplayMetrics();

		WindowManager WM = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		// getMetrics fills the passed object in place, which is why metrics is allocated first.
		WM.getDefaultDisplay().getMetrics(metrics);
		ScreenSize ss = new ScreenSize();
		ss.width = String.valueOf(metrics.widthPixels);
		ss.height = String.valueOf(metrics.heightPixels);
		ELog.d("屏幕分辨率:" + ss.toString());
		return ss;
	}

	public static class ScreenSize {
		public String width;
		public String height;

		@Override
		public String toString() {
			return "ScreenSize [width=" + width + ", height=" + height + "]";
		}
	}

	/**
	 * Reads the "QUAVAZA_SP" file through QuavazaApplication.mApp, the same file
	 * ResourceWrite.write2sp(String, Object) writes.
	 */
	public static String readString(String spKey) {
		return readString(QuavazaApplication.mApp,
				"QUAVAZA_SP", spKey);
	}

	public static Object readsp(Context context, String spName, String spKey) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		// Returns whatever type was stored under the key, with no default or cast, or null when
		// the key is absent.
		return sp.getAll().get(spKey);
	}

	public static String readString(Context context, String spName,
			String spKey) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		// A key that was stored with a non-string value makes getString throw ClassCastException.
		return sp.getString(spKey, EMPTY);
	}

	public static Boolean readBoolean(Context context, String spName,
			String spKey) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		return sp.getBoolean(spKey, false);
	}

	public static Boolean readBoolean(String spKey) {
		return readBoolean(QuavazaApplication.mApp,
				"QUAVAZA_SP", spKey);
	}

	public static int readAppCode(Context context) {
		int version = 0;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			// A NameNotFoundException leaves the result at 0 here and at "" in readAppVersionName,
			// after logging it through ELog.e.
			version = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			ELog.e("ResourceReader：readVersion:" + e.getMessage());
		}

		return version;
	}

	public static String readAppVersionName(Context context) {
		String version = EMPTY;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			ELog.e("ResourceReader：readVersion:" + e.getMessage());
		}

		return version;
	}
}
