/*
 * Renders point records in item_point rows, each showing the record's order id and point number.
 * Row views are built once and then recycled through a ViewHolder kept in the view's tag.
 */
package com.quavaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.R;
import com.quavaza.model.MyPoint;

/**
 * Binds each MyPoint.QuavazaPoint to an item_point row showing its order number and point number.
 */
public class PointListAdapter extends BaseListAdapter<MyPoint.QuavazaPoint> {
	private AQuery aq;
	private Context mContext;

	public PointListAdapter(Context context, AbsListView listView, AQuery aq) {
		super(context);
		this.aq = aq;
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A recycled convertView is reused as is, so findViewById runs only once per inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated with no parent, so it is not attached here; the list attaches
			// the returned view itself.
			convertView = getInflater().inflate(R.layout.item_point, null);
			holder = new ViewHolder();
			holder.orderNumber = (TextView) convertView
					.findViewById(R.id.order_number);
			holder.pointNumber = (TextView) convertView
					.findViewById(R.id.point_number);
			// The cast in the else branch depends on every inflated row being tagged here with its
			// holder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyPoint.QuavazaPoint point = getItem(position);

		holder.orderNumber.setText(point.getOrderId());
		holder.pointNumber.setText(point.getPointNumber());

		return convertView;
	}

	class ViewHolder {
		TextView orderNumber;
		TextView pointNumber;
	}

}
