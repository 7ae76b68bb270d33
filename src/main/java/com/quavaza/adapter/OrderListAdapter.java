/*
 * Lists service orders and opens OrderDetailActivity for a tapped order. The constructor makes the
 * adapter the list's item-click listener. getView reuses rows through a ViewHolder and fills each
 * field by putting a value into a format string from resources: order number, appointment time,
 * working-hour discount, state, creation day and shop picture. onItemClick maps list position p to
 * order p − 1 and ignores position 0.
 */
package com.quavaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.OrderDetailActivity;
import com.quavaza.R;
import com.quavaza.model.Order;
import com.quavaza.utils.DateTimeUtils;
import com.quavaza.utils.StringUtils;

public class OrderListAdapter extends BaseListAdapter<Order> implements AdapterView.OnItemClickListener{

	private Context mContext;
	
	private AQuery aq;
	
	public OrderListAdapter(Context c,AbsListView l,AQuery aq) {
		super(c);
		this.aq = aq;
		this.mContext = c;
		l.setOnItemClickListener(this);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_order, null);
            holder = new ViewHolder();
            
            holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
            holder.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
            holder.orderTime = (TextView) convertView.findViewById(R.id.order_decide_date);
            holder.shopPic = (ImageView) convertView.findViewById(R.id.shop_pic);
            holder.orderCreateTime = (TextView) convertView.findViewById(R.id.order_create_time);
            holder.orderState = (TextView) convertView.findViewById(R.id.order_status);
            holder.orderWorkHourDiscount = (TextView) convertView.findViewById(R.id.order_workhour_discount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = getItem(position);
        // Both raw timestamps are printed to standard output every time a row is bound.
        System.out.println(order.getCreateTime());
        System.out.println(order.getOrderTime());
        
        holder.shopName.setText(order.getShopName());
        
        // Each label is a resource format string with one placeholder, filled in with
        // String.format.
        String on = mContext.getResources().getString(R.string.order_number);
        holder.orderNumber.setText(String.format(on, order.getOrderNumber()));
        
        String ot = mContext.getResources().getString(R.string.order_time);
        // The order time is formatted by parseApiTime, while the creation time further down uses
        // parseApiDay.
        holder.orderTime.setText(String.format(ot, DateTimeUtils.parseApiTime(order.getOrderTime())));
        
        String whd = mContext.getResources().getString(R.string.order_wokhour_discount);
        if (StringUtils.isNotEmpty(order.getWorkhourDiscount())) {
        	// The discount string is parsed and multiplied by 10, so "0.85" becomes 8.5 before
        	// formatting. A value that is not numeric throws NumberFormatException. An empty
        	// discount clears the text instead.
        	holder.orderWorkHourDiscount.setText(String.format(whd, Double.valueOf(order.getWorkhourDiscount())*10));
		} else {
			holder.orderWorkHourDiscount.setText("");
		}
        
        String os = mContext.getResources().getString(R.string.order_state);
        holder.orderState.setText(String.format(os, order.getOrderStateStr()));
        
        String oct = mContext.getResources().getString(R.string.order_create_time);
        holder.orderCreateTime.setText(String.format(oct, DateTimeUtils.parseApiDay(order.getCreateTime())));
        // AQuery loads the shop picture from its URL into the row's image view.
        aq.id(holder.shopPic).image(order.getShopPic());
		return convertView;
	}

    class ViewHolder{
        ImageView shopPic;
        TextView	shopName;
        TextView  orderNumber;
        TextView  orderTime;
        
        TextView  orderState;
        TextView  orderCreateTime;
        TextView  orderWorkHourDiscount;//工时折扣
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping position 3 opens order 2, and position 0 is ignored. The detail screen also
		// receives FROM_MY_ORDER_LIST as the int 1.
		if (position > 0) {
			Order order = getItem(position-1);
			Intent intent = new Intent(mContext,OrderDetailActivity.class);
			intent.putExtra("FROM_MY_ORDER_LIST", 1);
			intent.putExtra("ORDER_ID",order.getOrderId());
			mContext.startActivity(intent);
		}
	}
}
