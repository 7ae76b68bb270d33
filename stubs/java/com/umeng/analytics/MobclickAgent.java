// A small stand-in for the Umeng analytics SDK, written from this app's callers: called members only. It records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
