/*
 * Writes one value into a SharedPreferences file, choosing the typed putter by the value's runtime
 * class. The short form targets the "QUAVAZA_SP" file that ResourceReader's one-argument readers
 * use.
 */
package com.quavaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavaza.QuavazaApplication;

public abstract class ResourceWrite {
	public static final void write2sp(String spKey, Object spValue) {
		ResourceWrite
				.write2sp(QuavazaApplication.mApp, "QUAVAZA_SP", spKey, spValue);
	}
	public static final void write2sp(Context context, String spName, String spKey,
			Object spValue) {
		SharedPreferences sp = context.getSharedPreferences(spName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if (spValue instanceof Integer) {
			editor.putInt(spKey, (Integer) spValue);
		} else if (spValue instanceof String) {
			editor.putString(spKey, (String) spValue);
		} else if (spValue instanceof Double) {
			// A Double is stored as a float through its decimal text, so any precision beyond
			// float is lost.
			editor.putFloat(spKey, Float.parseFloat(String.valueOf(spValue)));
		} else if (spValue instanceof Float) {
			editor.putFloat(spKey, (Float) spValue);
		} else if (spValue instanceof Boolean) {
			editor.putBoolean(spKey, (Boolean) spValue);
		} else if (spValue instanceof Long) {
			editor.putLong(spKey, (Long) spValue);
		} else {
			// Null and any type not listed above, such as a Short, delete the key instead of
			// storing it.
			editor.remove(spKey);
		}
		editor.commit();
	}
}
