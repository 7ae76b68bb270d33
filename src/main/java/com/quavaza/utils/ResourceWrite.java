package com.quavaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavaza.QuavazaApplication;

public abstract class ResourceWrite {
	public static final void write2sp(String spKey, Object spValue) {
		ResourceWrite
				.write2sp(QuavazaApplication.mApp, "QUAVAZA_SP", spKey, spValue);
	}
	/**
	 * A Double is stored as a float, so it must be read back with getFloat and loses precision.
	 * null or any other type removes the key. commit writes synchronously on the calling thread.
	 */
	public static final void write2sp(Context context, String spName, String spKey,
			Object spValue) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if (spValue instanceof Integer) {
			int i = (int) spValue;
			editor.putInt(spKey, i);
		} else if (spValue instanceof String) {
			String s = String.valueOf(spValue);
			editor.putString(spKey, s);
		} else if (spValue instanceof Double) {
			float d = Float.parseFloat(String.valueOf(spValue));
			editor.putFloat(spKey, d);
		} else if (spValue instanceof Float) {
			float f = (float) spValue;
			editor.putFloat(spKey, f);
		} else if (spValue instanceof Boolean) {
			boolean b = (boolean) spValue;
			editor.putBoolean(spKey, b);
		} else if (spValue instanceof Long) {
			long l = (long) spValue;
			editor.putLong(spKey, l);
		} else {
			editor.remove(spKey);
		}
		editor.commit();
	}
}
