/*
 * Shows accident orders in a list that reuses its rows, one row per AccidentOrder, built from the
 * item_accident_order layout. On its first use, getView inflates a row, looks up its child views
 * once and stores them in a ViewHolder set as the row's tag. Later calls reuse that holder and
 * fill each text from the item at the given position. The item list and the inflater come from
 * BaseListAdapter.
 */
package com.quavaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.R;
import com.quavaza.model.AccidentOrder;
import com.quavaza.utils.DateTimeUtils;

public class AccidentOrderListAdapter extends BaseListAdapter<AccidentOrder>{

	private Context mContext;
	private AQuery aq;
	
	public AccidentOrderListAdapter(Context c,AQuery aq) {
		super(c);
		this.mContext = c;
		this.aq = aq;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // A null convertView means no row can be reused, so a new one is inflated; otherwise the
        // holder saved in the tag avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_accident_order, null);
            holder = new ViewHolder();

            holder.accidentOrderMoney = (TextView) convertView.findViewById(R.id.accident_order_money);
            holder.accidentOrderCompany = (TextView) convertView.findViewById(R.id.accident_order_company);
            holder.accidentOrderStatus = (TextView) convertView.findViewById(R.id.accident_order_status);
            holder.accidentOrderFsName = (TextView) convertView.findViewById(R.id.accident_order_fs_name);
            holder.accidentOrderTime = (TextView) convertView.findViewById(R.id.accident_order_time);
            holder.accidentOrderId = (TextView) convertView.findViewById(R.id.accident_order_id);
            holder.accidentShopName = (TextView)convertView.findViewById(R.id.accident_order_shop_name);
            holder.accidentShopLogo = (ImageView) convertView.findViewById(R.id.accident_order_shop_logo);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccidentOrder accidentOrder = getItem(position);
        
        // The loss price is shown with ".00" appended, so a value of 350 displays as "350.00".
        holder.accidentOrderMoney.setText(accidentOrder.getLoss_price()+".00");
        holder.accidentOrderCompany.setText(accidentOrder.getInsurance_name());
        holder.accidentOrderStatus.setText(accidentOrder.getOrder_status());
        
        holder.accidentOrderFsName.setText(accidentOrder.getFs_name());
        // Concatenating with "" turns the create time into the String that
        // DateTimeUtils.parseApiDay takes, whatever type the getter returns.
        holder.accidentOrderTime.setText(DateTimeUtils.parseApiDay(accidentOrder.getCreate_time()+""));
        
        // The order id is shown after a fixed "order number" label and two spaces.
        holder.accidentOrderId.setText("订单号:  "+accidentOrder.getOrder_id());
        holder.accidentShopName.setText(accidentOrder.getShop_name());
        
		return convertView;
	}
	
    /**
     * Holds the child views of one inflated row, so each row pays for the lookups once rather than
     * on every bind.
     */
    class ViewHolder{
        TextView  accidentOrderMoney;
        TextView  accidentOrderCompany;
        TextView  accidentOrderStatus;
        
        TextView  accidentOrderFsName;
        
        TextView  accidentOrderTime;
        TextView  accidentOrderId;
        TextView  accidentShopName;
        
        ImageView accidentShopLogo;
    }
}
