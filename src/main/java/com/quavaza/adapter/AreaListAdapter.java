/*
 * Lists the areas of one city. A tap returns the chosen area, together with the city's id and
 * name, to the hosting activity and closes it. City id and name come from the constructor and stay
 * fixed; only the area comes from the tapped row.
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
import com.quavaza.R;
import com.quavaza.model.Area;

/**
 * Area rows of one city. A tap returns AREA_ID, CITY_ID and CITY_AND_AREA (city name followed by
 * area name, shown as a title by the caller).
 */
public class AreaListAdapter extends BaseListAdapter<Area> implements AdapterView.OnItemClickListener {

	private Context mContext;

	private String cityName;

	private String cityId;

	/**
	 * The context must be the hosting Activity, because onItemClick casts it to set the result and
	 * finish.
	 */
	public AreaListAdapter(Context context, AbsListView listView, AQuery aq, String cityName, String cityId) {
		super(context);
		listView.setOnItemClickListener(this);
		mContext = context;
		this.cityName = cityName;
		this.cityId = cityId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_choose, null);
		}
		((TextView) convertView.findViewById(R.id.choose_text)).setText(getItem(position).getAreaName());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Area area = getItem(position);
		Intent intent = new Intent();
		intent.putExtra("AREA_ID", area.getAreaId());
		intent.putExtra("CITY_ID", cityId);
		// The names are joined with no separator: city "X市" and area "Y区" give "X市Y区".
		intent.putExtra("CITY_AND_AREA", cityName + area.getAreaName());
		((Activity) mContext).setResult(Activity.RESULT_OK, intent);
		((Activity) mContext).finish();
	}
}
