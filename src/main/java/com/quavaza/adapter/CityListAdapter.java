/*
 * Lists cities and handles a tap in one of two ways, chosen by isFromSetting. When it is set, the
 * city is written through ResourceWrite under CITY_ID and CITY_NAME, returned with the same keys,
 * and the activity finishes. Otherwise the area list opens for that city, and this activity stays
 * open and receives the area choice under GET_AREA_ID_RESULT.
 */
package com.quavaza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.AreaListActivity;
import com.quavaza.BaseActivity;
import com.quavaza.R;
import com.quavaza.model.City;
import com.quavaza.utils.ResourceWrite;

/**
 * City rows. From the settings or the first run a tap makes the city the current one (stored and
 * returned as CITY_ID and CITY_NAME); otherwise it opens the city's areas, whose choice comes back
 * through the activity.
 */
public class CityListAdapter extends BaseListAdapter<City> implements AdapterView.OnItemClickListener {

	private Context mContext;

	/**
	 * Fixed at construction; it decides whether a tap ends the choice at city level or goes on to
	 * the area level.
	 */
	private boolean isFromSetting;

	public CityListAdapter(Context context, AbsListView listView, AQuery aq, boolean isFromSetting) {
		super(context);
		listView.setOnItemClickListener(this);
		mContext = context;
		this.isFromSetting = isFromSetting;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_choose, null);
		}
		((TextView) convertView.findViewById(R.id.choose_text)).setText(getItem(position).getCityName());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		City city = getItem(position);
		Activity activity = (Activity) mContext;
		Intent intent;
		if (isFromSetting) {
			// Written before finishing, so the chosen city outlives this screen as well as
			// reaching the caller.
			ResourceWrite.write2sp("CITY_ID", city.getCityId());
			ResourceWrite.write2sp("CITY_NAME", city.getCityName());
			intent = new Intent();
			intent.putExtra("CITY_ID", city.getCityId());
			intent.putExtra("CITY_NAME", city.getCityName());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			intent = new Intent(mContext, AreaListActivity.class);
			intent.putExtra("CITY_ID", city.getCityId());
			intent.putExtra("CITY_NAME", city.getCityName());
			// Started for a result on the hosting activity, which handles the area reply; this
			// adapter does not see it.
			activity.startActivityForResult(intent, BaseActivity.GET_AREA_ID_RESULT);
		}
	}
}
