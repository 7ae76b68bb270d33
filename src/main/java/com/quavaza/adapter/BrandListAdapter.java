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
import com.quavaza.CarSeriesListActivity;
import com.quavaza.R;
import com.quavaza.model.Brand;

/**
 * Brand rows, indexed by their pinyin initial (word). A tap returns BRAND_ID and BRAND_NAME when
 * only a brand is wanted; otherwise it opens the brand's series, whose final choice (a Car) comes
 * back through the activity.
 */
public class BrandListAdapter extends BaseListAdapter<Brand> implements AdapterView.OnItemClickListener,
		SectionIndexer {

	/**
	 * Fixed, because the index bar reads the sections once, before any brand has arrived.
	 */
	static final String[] SECTIONS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private Context mContext;

	private boolean onlyBrand;

	public BrandListAdapter(Context context, AbsListView listView, AQuery aq, boolean onlyBrand) {
		super(context);
		listView.setOnItemClickListener(this);
		mContext = context;
		this.onlyBrand = onlyBrand;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_choose, null);
		}
		((TextView) convertView.findViewById(R.id.choose_text)).setText(getItem(position).getBrandName());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Brand brand = getItem(position);
		Activity activity = (Activity) mContext;
		Intent intent;
		if (onlyBrand) {
			intent = new Intent();
			intent.putExtra("BRAND_ID", brand.getBrandId());
			intent.putExtra("BRAND_NAME", brand.getBrandName());
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			intent = new Intent(mContext, CarSeriesListActivity.class);
			intent.putExtra("BRAND_ID", brand.getBrandId());
			intent.putExtra("BRAND_NAME", brand.getBrandName());
			activity.startActivityForResult(intent, BaseActivity.GET_SERIES_ID_RESULT);
		}
	}

	@Override
	public Object[] getSections() {
		return SECTIONS;
	}

	@Override
	public int getPositionForSection(int section) {
		return positionForSection(this, getCount(), section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionOf(getItem(position).getWord());
	}

	/**
	 * The first row of the touched letter, or of the nearest letter before it that has one.
	 */
	static int positionForSection(SectionIndexer indexer, int count, int section) {
		for (int i = section; i >= 0; i--) {
			for (int position = 0; position < count; position++) {
				if (indexer.getSectionForPosition(position) == i) {
					return position;
				}
			}
		}
		return 0;
	}

	/**
	 * A word that starts with no letter A-Z belongs to "#".
	 */
	static int sectionOf(String word) {
		for (int i = SECTIONS.length - 1; i > 0; i--) {
			if (word.toUpperCase().startsWith(SECTIONS[i])) {
				return i;
			}
		}
		return 0;
	}
}
