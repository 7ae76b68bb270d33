package com.quavaza.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quavaza.MainActivity;
import com.quavaza.R;
import com.quavaza.commons.Spkeys;
import com.quavaza.utils.ResourceWrite;

import java.util.List;

/**
 * The guide's pages. The page holding start_now_btn ends the guide: the app is marked as used,
 * the home screen opens and the guide closes.
 */
public class GuideTabAdapter extends ShopTabAdapter {

	public GuideTabAdapter(final Activity activity, List<View> views) {
		super(activity, views);
		for (View view : views) {
			View startNowBtn = view.findViewById(R.id.start_now_btn);
			if (startNowBtn != null) {
				startNowBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
						activity.startActivity(new Intent(activity, MainActivity.class));
						activity.finish();
					}
				});
			}
		}
	}
}
