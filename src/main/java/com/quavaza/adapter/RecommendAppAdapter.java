/*
 * Shows recommended apps with a logo loaded through AQuery, a name and a description. A tap opens
 * the app's address with an ACTION_VIEW intent. Each row keeps its views in a ViewHolder stored in
 * its tag.
 */
package com.quavaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.R;
import com.quavaza.model.RecommendApp;

/**
 * Recommended app rows (logo, name, description). A tap opens the app's download address.
 */
public class RecommendAppAdapter extends BaseListAdapter<RecommendApp> implements AdapterView.OnItemClickListener {

	private Context mContext;

	/**
	 * The caller's AQuery instance, used only to load each row's logo.
	 */
	private AQuery aq;

	public RecommendAppAdapter(Context context, AbsListView listView, AQuery aq) {
		super(context);
		listView.setOnItemClickListener(this);
		mContext = context;
		this.aq = aq;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_recommend_app, null);
			holder = new ViewHolder();
			holder.appLogo = (ImageView) convertView.findViewById(R.id.app_logo);
			holder.appName = (TextView) convertView.findViewById(R.id.app_name);
			holder.appDesc = (TextView) convertView.findViewById(R.id.app_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendApp app = getItem(position);
		// The two true flags turn on AQuery's memory and file caches, so rows scrolled back into
		// view can reuse a logo already loaded.
		aq.id(holder.appLogo).image(app.getAppLogo(), true, true);
		holder.appName.setText(app.getAppName());
		holder.appDesc.setText(app.getAppdes());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the pull-to-refresh header
		if (position > 0) {
			// Click positions count the header row, so position 1 maps to data item 0 and position
			// 3 to item 2.
			RecommendApp app = getItem(position - 1);
			// The address string is parsed as given, and the system picks whichever app handles
			// it.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getUrl())));
		}
	}

	class ViewHolder {
		ImageView appLogo;
		TextView appName;
		TextView appDesc;
	}
}
