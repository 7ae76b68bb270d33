/*
 * Lists a shop's time-sale slots in item_work_hour rows and starts the order flow from each row's
 * order button. Each row shows the slot's days, converted from day numbers to weekday names by
 * mapWeek, plus its working-hours discount and its begin and end times. The order button sends the
 * constructor's shop and one shared OrderDetail, filled with the slot's version id and the shop
 * id, to ServiceStepOneActivity.
 */
package com.quavaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.BaseActivity;
import com.quavaza.R;
import com.quavaza.ServiceStepOneActivity;
import com.quavaza.ShopDetailActivity;
import com.quavaza.model.OrderDetail;
import com.quavaza.model.ShopInfo;
import com.quavaza.utils.ELog;

import java.util.HashMap;
import java.util.Map;

public class WorkHourAdapter extends BaseListAdapter<ShopInfo.Timesale> {
	private AQuery aq;
	private Context mContext;
	/**
	 * Keys are day numbers as strings, 0 for Sunday through 6 for Saturday; mapWeek looks up
	 * trimmed tokens.
	 */
	private Map<String, String> weekMap;
	/**
	 * One OrderDetail serves every row; each click overwrites its two fields before it goes into
	 * the intent.
	 */
	private OrderDetail orderDetail;
	private ShopInfo shopInfo;

	public WorkHourAdapter(Context context, AbsListView listView, AQuery aq, ShopInfo shopInfo) {
		super(context);
		weekMap = new HashMap<String, String>();
		orderDetail = new OrderDetail();
		this.aq = aq;
		mContext = context;
		weekMap.put("0", "周日");
		weekMap.put("1", "周一");
		weekMap.put("2", "周二");
		weekMap.put("3", "周三");
		weekMap.put("4", "周四");
		weekMap.put("5", "周五");
		weekMap.put("6", "周六");
		this.shopInfo = shopInfo;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_work_hour, null);
			holder = new ViewHolder();
			holder.beginAndEndTime = (TextView) convertView
					.findViewById(R.id.begin_and_end_time);
			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			holder.week = (TextView) convertView.findViewById(R.id.week);
			holder.orderBtn = (ImageButton) convertView.findViewById(R.id.order_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopInfo.Timesale timesale = getItem(position);

		holder.week.setText(mapWeek(timesale.getWeek()));
		// The discount text must parse as a double: Double.valueOf throws NumberFormatException on
		// other text and NullPointerException on null.
		holder.discount
				.setText(ShopInfo.showDiscountFormat(mContext,Double.valueOf(timesale
								.getWorkingHoursDiscount())));
		String begin_and_end_format = mContext.getResources().getString(
				R.string.begin_and_end_time);
		holder.beginAndEndTime.setText(String.format(begin_and_end_format,
				timesale.getBeginTime(), timesale.getEndTime()));

		// A new listener is set on every bind, so a recycled button orders the slot it now shows,
		// captured through the final timesale.
		holder.orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext must be a ShopDetailActivity for the cast below. The result returns
				// with FOR_ORDER_SUBMIT.
				Intent intent = new Intent(mContext, ServiceStepOneActivity.class);
				ELog.d("timesale_id:" + timesale.getTimesaleId());
				intent.putExtra("SHOP", shopInfo);
				orderDetail.setTimesaleversionId(timesale.getTimesaleversionId());
				orderDetail.setShopId(shopInfo.getShopId());
				intent.putExtra("ORDERDETAIL", orderDetail);
				((ShopDetailActivity) mContext).startActivityForResult(intent,
						BaseActivity.FOR_ORDER_SUBMIT);
			}
		});

		return convertView;
	}

	// turns a comma separated list of day numbers into day names joined by "、"
	private String mapWeek(String str) {
		String mapToWeek = "";
		// An empty string splits into one empty token, which maps to null and becomes "null"; only
		// a string made solely of commas yields length 0.
		String[] days = str.split(",");
		if (days.length > 0) {
			for (String day : days) {
				ELog.d("week:" + day.trim() + ",day:" + weekMap.get(day.trim()));
				mapToWeek += "、" + weekMap.get(day.trim());
			}
		} else {
			return mapToWeek;
		}
		// Example: "1, 3" builds "、周一、周三", and dropping the first character gives "周一、周三".
		if (mapToWeek.length() > 1) {
			mapToWeek = mapToWeek.substring(1);
		}
		return mapToWeek;
	}

	class ViewHolder {
		TextView beginAndEndTime;
		TextView discount;
		TextView week;
		ImageButton orderBtn;
	}

}
