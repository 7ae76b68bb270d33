package com.quavaza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quavaza.commons.Spkeys;
import com.quavaza.utils.ResourceReader;

/**
 * 启动画面. After a short pause the first start goes to the guide, whose last page stores
 * NOT_FIRST_USE_APP; every later start goes straight to the home screen.
 */
public class SplashActivity extends BaseActivity {

	private static final long SPLASH_DELAY = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent;
				if (ResourceReader.readBoolean(Spkeys.NOT_FIRST_USE_APP)) {
					intent = new Intent(getSelf(), MainActivity.class);
				} else {
					intent = new Intent(getSelf(), GuideActivity.class);
				}
				startActivity(intent);
				finish();
			}
		}, SPLASH_DELAY);
	}
}
