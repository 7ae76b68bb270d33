/*
 * Shows the activity_progressbar layout with a spinner added on top of it. The spinner is fixed at
 * 50 by 50 pixels and centred through FrameLayout gravity.
 */
package com.quavaza;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavaza.widgets.ProgressSpinner;

public class ProgressBarActivity extends BaseActivity {
	private LinearLayout layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_progressbar);
		layout = (LinearLayout) findViewById(R.id.layout);
		ProgressSpinner spinner = new ProgressSpinner(this);
		// FrameLayout.LayoutParams takes sizes in pixels, so the spinner's on-screen size changes
		// with screen density.
		android.widget.FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(50, 50);
		lp.gravity = Gravity.CENTER;
		addContentView(spinner, lp);
	}
}
