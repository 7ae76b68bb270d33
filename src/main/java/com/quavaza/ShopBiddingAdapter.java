/*
 * List adapter that turns ShopBidding items into rows showing the shop name, address, rating,
 * distance, service time, scooter flag, rebate, bid status and logo. Rows are recycled through a
 * ViewHolder kept in the view's tag, so child views are looked up only when a row is inflated.
 * Tapping an address opens MapViewActivity with a one-shop list. Tapping the status starts
 * AddBiddingActivity, but only when the status equals the booking label.
 */
package com.quavaza;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.adapter.BaseListAdapter;
import com.quavaza.model.ShopBidding;
import com.quavaza.model.ShopInfo;
import com.quavaza.utils.DistancesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家资料适配器
 * 
 */
public class ShopBiddingAdapter extends BaseListAdapter<ShopBidding> {

/**
 * Supplied by the caller and used only to load each row's logo image.
 */
private AQuery aq;
	private Context mContext;

	public ShopBiddingAdapter(Context context, AQuery aq) {
		super(context);
		
		this.aq = aq;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view; otherwise its holder is taken
		// from the tag set at inflation.
		if (convertView == null) {
			convertView = getInflater().inflate(
					R.layout.item_shop_bidding, null);
			holder = new ViewHolder();

			holder.shopName = (TextView) convertView
					.findViewById(R.id.shop_name);

			holder.shopAddress = (TextView) convertView
					.findViewById(R.id.shop_address);
			
			holder.commentRate = (TextView) convertView
					.findViewById(R.id.comment_rate);
			
			holder.distance = (TextView) convertView
					.findViewById(R.id.distance);
			
			holder.servicingTime = (TextView) convertView
					.findViewById(R.id.servicing_time);
			
			holder.scooter = (TextView) convertView
					.findViewById(R.id.scooter);
			
			
			holder.rebate = (TextView) convertView
					.findViewById(R.id.rebate);
			
			holder.biddingStatus = (TextView) convertView
					.findViewById(R.id.shop_bidding_status);
			
			holder.shopLogo = (ImageView) convertView
					.findViewById(R.id.shop_logo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ShopBidding sb = getItem(position);

		holder.shopName.setText(sb.getShop_name());
		
		holder.shopAddress.setText(sb.getShop_address());
		
		// The rating gets a percent sign and the rebate gets a currency unit, both appended to the
		// raw numbers.
		holder.commentRate.setText(sb.getComment_rate()+"%");
		
		// The distance is truncated, so 1234.7 becomes 1234.
		String distanceDisplay = DistancesUtils.getDistanceDisplay((int) sb.getDistance());
		
		holder.distance.setText(distanceDisplay);
		
		holder.servicingTime.setText(sb.getServicing_time());
		
		// A scooter value of 0 shows the "none" text, and any other value shows the "available"
		// text.
		holder.scooter.setText(sb.getScooter() == 0 ? "无" : "有");
		
		holder.rebate.setText(sb.getRebate()+"元");
		
		holder.biddingStatus.setText(sb.getBid_status());
		
		// AQuery loads the logo from the item's image source into this row's ImageView.
		aq.id(holder.shopLogo).image(sb.getShop_logo());

		// Listeners are set again on every bind, replacing those left from the item that last used
		// a recycled row. Each captures the final sb, so a tap acts on the item currently shown.
		holder.shopAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MapViewActivity.class);

				// A single ShopInfo is built from the bidding's name, coordinates and address,
				// then converted through ShopMapValue into the JSON string the map screen reads
				// from SHOP_LIST.
				List<ShopInfo> shopList = new ArrayList<ShopInfo>();
				ShopInfo si = new ShopInfo();
				si.setShopName(sb.getShop_name());
				si.setLatitude(sb.getLat());
				si.setLongitude(sb.getLon());
				si.setShopAddress(sb.getShop_address());
				shopList.add(si);

				intent.putExtra("SHOP_LIST",ShopListActivity.ShopMapValue.toJsonStr(ShopListActivity.ShopMapValue.toShopMapValues(shopList)));
				
				mContext.startActivity(intent);
			}

		});
		
		holder.biddingStatus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps on any other bid status are ignored.
				if("立即预约".equals(sb.getBid_status())) {
					//去预约
					Intent intent = new Intent(mContext, AddBiddingActivity.class);
					// The BIDDING_SUCCESS result is delivered to the context, which must be an
					// InsuranceDetailActivity; any other context throws ClassCastException.
					intent.putExtra("SHOP_BIDDING_ID", sb.getShopbidding_id());
					((InsuranceDetailActivity)mContext).startActivityForResult(intent, InsuranceDetailActivity.BIDDING_SUCCESS);
				}
			}

		});

		return convertView;
	}

	/**
	 * Caches the row's child views so that rebinding a recycled row avoids repeated findViewById
	 * calls.
	 */
	static class ViewHolder {
		TextView shopName;
		
		TextView shopAddress;
		
		TextView commentRate;
		
		TextView distance;
		
		TextView servicingTime;
		
		TextView scooter;
		
		TextView rebate;
		
		TextView biddingStatus;
		
		ImageView shopLogo;

	}

}
