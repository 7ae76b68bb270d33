package com.quavaza.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quavaza.R;
import com.quavaza.widgets.TabsAdapter;

/**
 * The tabs above TabViewPageActivity's pager, one per page, each named after its page.
 */
public class FixedIconTabsAdapter implements TabsAdapter {

	private Activity mActivity;

	public FixedIconTabsAdapter(Activity activity) {
		mActivity = activity;
	}

	@Override
	public View getView(int position) {
		TextView tab = (TextView) mActivity.getLayoutInflater().inflate(R.layout.tab_fixed_icon, null);
		tab.setText("第" + (position + 1) + "页");
		return tab;
	}
}
