/*
 * Lists coupons and opens a coupon's detail screen when it is tapped. The constructor makes the
 * adapter the list's item-click listener. getView reuses rows through a ViewHolder and sets the
 * picture, name, prices, distance, expiry, code, type icon and status for each item. Each of these
 * fields is either set or cleared or hidden, so a reused row does not keep values from the
 * previous item. onItemClick reads the item at position minus one and starts CouponDetailActivity
 * for a result. The isFromMyCouponList flag is passed along and decides whether the member coupon
 * id is sent too.
 */
package com.quavaza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.BaseActivity;
import com.quavaza.CouponDetailActivity;
import com.quavaza.R;
import com.quavaza.model.Coupon;
import com.quavaza.utils.DateTimeUtils;
import com.quavaza.utils.DistancesUtils;
import com.quavaza.utils.ELog;
import com.quavaza.utils.StringUtils;

public class CouponListAdapter extends BaseListAdapter<Coupon> implements AdapterView.OnItemClickListener{
	
	/**
	 * A coupon code equal to this value hides the code line in getView.
	 */
	private static final String NOT_PAY="0";
	private static final String NOT_PAY_STR="未支付";
	
	/**
	 * Set once by the constructor. It is sent to the detail screen as IS_FROM_MY_COUPON, and when
	 * true MEMBERCOUPON_ID is added as well.
	 */
	private boolean isFromMyCouponList = false;
	
	private Context mContext;
	
	private AQuery aq;
	public CouponListAdapter(Context c,AbsListView l,AQuery aq){
		// With no flag given, the adapter is treated as not coming from the user's own coupon
		// list.
		this(c,l,aq,false);
	}

	public CouponListAdapter(Context c,AbsListView l,AQuery aq,boolean isFromMyCouponList) {
		super(c);
		this.aq = aq;
		mContext = c;
		// Registering here replaces any item-click listener the list already had.
		l.setOnItemClickListener(this);
		this.isFromMyCouponList = isFromMyCouponList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_coupons, null);
            holder = new ViewHolder();
            
            holder.icon = (ImageView) convertView.findViewById(R.id.coupon_icon);
            holder.couponPic = (ImageView) convertView.findViewById(R.id.coupon_pic);
            holder.couponPrice = (TextView) convertView.findViewById(R.id.coupon_price);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
            // The strike-through is set once per inflated row, and the TextView keeps it when the
            // row is reused.
            holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.expireTime = (TextView) convertView.findViewById(R.id.coupon_expire_time);
            holder.couponCode = (TextView) convertView.findViewById(R.id.coupon_code);
            holder.couponName = (TextView)convertView.findViewById(R.id.coupon_name);
            holder.couponServerStatus = (TextView)convertView.findViewById(R.id.coupon_server_status);
            holder.distance = (TextView)convertView.findViewById(R.id.distance);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Coupon hot = getItem(position);
        // AQuery loads the coupon logo from its URL into the picture view.
        aq.id(holder.couponPic).image(hot.getCouponLogo());
        holder.couponName.setText(hot.getCouponName());
        holder.couponPrice.setText(Coupon.getRMBPrice(hot.getCouponPrice()));
        holder.originalPrice.setText(Coupon.getRMBPrice(hot.getOriginalPrice()));
        
        if (StringUtils.isNotEmpty(hot.getDistance())) {
        	// The distance string is parsed as a double and truncated, so "1234.7" becomes 1234
        	// before it is formatted. A string that is not numeric throws NumberFormatException.
        	double d = Double.valueOf(hot.getDistance());
        	int distance = (int) (d);
        	String distanceDisplay = DistancesUtils.getDistanceDisplay(distance);
        	// If DistancesUtils returns nothing, the text is cleared but the view stays visible;
        	// with no distance at all, the view is hidden.
        	if (StringUtils.isNotEmpty(distanceDisplay)) {
        		String ds = mContext.getResources().getString(R.string.distance);
        		holder.distance.setText(String.format(ds, distanceDisplay));
			}
        	else {
        		holder.distance.setText("");
        	}
        	holder.distance.setVisibility(View.VISIBLE);
		}
        else {
        	holder.distance.setVisibility(View.GONE);
		}
        
        
        // The end time is formatted as a day inside the order_expire resource string; with no end
        // time, the text is cleared.
        if (hot.getEndTime() != null) {
        	String et = mContext.getResources().getString(R.string.order_expire);
        	holder.expireTime.setText(String.format(et, DateTimeUtils.parseApiDay(hot.getEndTime())));
		}
        else {
			holder.expireTime.setText("");
		}
        if (hot.getCouponCode() != null) {
			holder.couponCode.setVisibility(View.VISIBLE);
			String codeFormat = mContext.getResources().getString(R.string.coupon_code);
			ELog.d("我的现金券编号:"+hot.getCouponCode());
			holder.couponCode.setText(String.format(codeFormat, hot.getCouponCode()));
			// The code is formatted first, then the whole line is hidden if the code equals
			// NOT_PAY, so "0" is never shown.
			if (NOT_PAY.equals(hot.getCouponCode())) {
				holder.couponCode.setVisibility(View.GONE);
			}
		}
        else {
			holder.couponCode.setText("");
		}
        if (hot.isTuan()) {
        	holder.icon.setBackgroundResource(R.drawable.tuan_small_icon);
		}
        // This check runs after the tuan check, so a coupon that is both gets the cash icon. One
        // that is neither has its background removed with resource 0.
        if (hot.isCash()) {
        	holder.icon.setBackgroundResource(R.drawable.quan_small_icon);
		}
        if (!hot.isTuan() && !hot.isCash()) {
        	holder.icon.setBackgroundResource(0);
		}
        // The status is trimmed before display and its view is hidden when the status is empty.
        if (StringUtils.isNotEmpty(hot.getCouponServerStatus())) {
        	holder.couponServerStatus.setText(hot.getCouponServerStatus().trim());
        	holder.couponServerStatus.setVisibility(View.VISIBLE);
		}
        else {
			holder.couponServerStatus.setVisibility(View.GONE);
		}
		return convertView;
	}
	

    class ViewHolder{
        ImageView icon;
        ImageView couponPic;
        TextView	couponPrice;
        TextView  originalPrice;
        TextView  expireTime;
        TextView  payCount;
        TextView  couponCode;
        TextView  couponServerStatus;//现金券状态
        
        TextView  couponName;
        
        TextView  distance;//距离
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one higher than item indexes, so position 0 is ignored and a tap on
		// position 3 opens item 2.
		if (position > 0) {
			Coupon coupon = getItem(position -1);
			Intent intent = new Intent(mContext, CouponDetailActivity.class);
			intent.putExtra("IS_FROM_MY_COUPON", isFromMyCouponList);
			if (isFromMyCouponList) {
				intent.putExtra("MEMBERCOUPON_ID", coupon.getMemberCouponId());
			}
			intent.putExtra("COUPON_ID", coupon.getCouponId());
			intent.putExtra("COUPON_TYPE", coupon.getCouponType());
			// Requires mContext to be an Activity. The result comes back under FOR_BUY_COUPON.
			intent.putExtra("COUPON_STATUS_STR", coupon.getCouponServerStatus());
			((Activity)mContext).startActivityForResult(intent, BaseActivity.FOR_BUY_COUPON);
		}
	}
}
