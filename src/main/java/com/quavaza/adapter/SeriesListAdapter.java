/*
 * Lists the brand's series by name and, on a tap, starts CarTypeListActivity for a result. The
 * constructor registers the adapter as the list's item click listener, so no other wiring is
 * needed. The context must be an Activity, since onItemClick casts it to call
 * startActivityForResult. Section indexing goes through BrandListAdapter's shared SECTIONS and
 * helpers, keyed by each series' word.
 */
package com.quavaza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.BaseActivity;
import com.quavaza.CarTypeListActivity;
import com.quavaza.R;
import com.quavaza.model.Series;

/**
 * Series rows of one brand, indexed by their pinyin initial (word). A tap opens the series' car
 * types with the brand and series ids and names; the chosen Car comes back through the activity.
 */
public class SeriesListAdapter extends BaseListAdapter<Series> implements AdapterView.OnItemClickListener,
		SectionIndexer {

	private Context mContext;

	private String brandId;

	private String brandName;

	public SeriesListAdapter(Context context, AbsListView listView, AQuery aq, String brandId, String brandName) {
		super(context);
		listView.setOnItemClickListener(this);
		mContext = context;
		this.brandId = brandId;
		this.brandName = brandName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: item_choose is inflated only when there is no view to reuse, and the
		// name is set on every call so a reused row never keeps the previous series.
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_choose, null);
		}
		((TextView) convertView.findViewById(R.id.choose_text)).setText(getItem(position).getSeriesName());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Series series = getItem(position);
		Intent intent = new Intent(mContext, CarTypeListActivity.class);
		intent.putExtra("BRAND_ID", brandId);
		intent.putExtra("BRAND_NAME", brandName);
		intent.putExtra("SERIES_ID", series.getSeriesId());
		intent.putExtra("SERIES_NAME", series.getSeriesName());
		((Activity) mContext).startActivityForResult(intent, BaseActivity.GET_MODEL_ID_RESULT);
	}

	@Override
	public Object[] getSections() {
		// The table is shared with the brand list, so both lists show the same section labels.
		return BrandListAdapter.SECTIONS;
	}

	@Override
	public int getPositionForSection(int section) {
		// Passes this adapter and its count, so the shared helper searches these series rows
		// rather than the brands.
		return BrandListAdapter.positionForSection(this, getCount(), section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// The row's word goes through BrandListAdapter's mapping, so the two lists agree on which
		// section a word falls in.
		return BrandListAdapter.sectionOf(getItem(position).getWord());
	}
}
