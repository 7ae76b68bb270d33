/*
 * Lists the car types of one series and turns a tapped type into a complete Car. Brand and series
 * come from the constructor, and the model id and name come from the row. The Car goes back to the
 * hosting activity as the CAR extra, and the activity finishes.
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
import com.quavaza.model.Car;
import com.quavaza.model.CarType;

/**
 * Car type rows of one series. A tap returns the whole choice (brand, series and model) as a Car
 * in the CAR extra.
 */
public class CarTypeListAdapter extends BaseListAdapter<CarType> implements AdapterView.OnItemClickListener {

	private Context mContext;

	private String brandId;

	private String seriesId;

	private String seriesName;

	private String brandName;

	/**
	 * The context must be an Activity, because onItemClick casts it. The brand and series values
	 * are copied unchanged into every returned Car.
	 */
	public CarTypeListAdapter(Context context, AbsListView listView, AQuery aq, String brandId, String seriesId,
			String seriesName, String brandName) {
		super(context);
		listView.setOnItemClickListener(this);
		mContext = context;
		this.brandId = brandId;
		this.seriesId = seriesId;
		this.seriesName = seriesName;
		this.brandName = brandName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_choose, null);
		}
		((TextView) convertView.findViewById(R.id.choose_text)).setText(getItem(position).getTypeName());
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CarType carType = getItem(position);
		Car car = new Car();
		car.setBrandId(brandId);
		car.setBrandName(brandName);
		car.setSeriesId(seriesId);
		car.setSeriesName(seriesName);
		car.setModelId(carType.getTypeId());
		car.setModelName(carType.getTypeName());
		Intent intent = new Intent();
		// The Car goes in as an extra, so it must be Serializable or Parcelable for this putExtra
		// overload to compile.
		intent.putExtra("CAR", car);
		((Activity) mContext).setResult(Activity.RESULT_OK, intent);
		((Activity) mContext).finish();
	}
}
