/*
 * Shows shop summaries in item_shop rows and opens a shop's detail screen when a row is tapped.
 * getView fills name, address, comment rate, a discount line, a distance, three badge icons and a
 * logo. The distance depends on the app-wide location kept by QuavazaApplication. The adapter
 * registers itself as the list's item click listener, and its handler reads items shifted by one
 * because the list carries a header.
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
import com.quavaza.BaseActivity;
import com.quavaza.R;
import com.quavaza.ShopDetailActivity;
import com.quavaza.ShopListActivity;
import com.quavaza.QuavazaApplication;
import com.quavaza.model.ShopInfo;
import com.quavaza.utils.DistancesUtils;
import com.quavaza.utils.ELog;
import com.quavaza.utils.StringUtils;

public class ShopListAdapter extends BaseListAdapter<ShopInfo> implements
		AdapterView.OnItemClickListener {
	private AQuery aq;
	private Context mContext;

	public ShopListAdapter(Context context, AbsListView listView, AQuery aq) {
		super(context);
		// Makes this adapter the list's click listener, so every row tap reaches onItemClick
		// below.
		listView.setOnItemClickListener(this);
		this.aq = aq;
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_shop, null);
			holder = new ViewHolder();
			holder.shopName = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.shopAddress = (TextView) convertView
					.findViewById(R.id.shop_address);
			holder.shopPic = (ImageView) convertView.findViewById(R.id.shop_pic);
			holder.commentRate = (TextView) convertView.findViewById(R.id.comment_rate);
			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.quanIcon = (ImageView) convertView.findViewById(R.id.quan_icon);
			holder.tuanIcon = (ImageView) convertView.findViewById(R.id.tuan_icon);
			holder.specIcon = (ImageView) convertView.findViewById(R.id.spec_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopInfo shopInfo = getItem(position);

		holder.shopName.setText(shopInfo.getShopName());
		holder.shopAddress.setText(shopInfo.getShopAddress());
		// A percent sign is appended to the rate, e.g. 95 is shown as "95%".
		holder.commentRate.setText(shopInfo.getCommentRate() + "%");
		String discounts = mContext.getResources().getString(
				R.string.comment_discount);
		// When the sale text is the literal 无, a fixed no-discount label replaces the formatted
		// comment_discount string; getWorkhoursSale must not return null or equals throws.
		if (!shopInfo.getWorkhoursSale().equals("无")) {
			holder.discount.setText(String.format(discounts, shopInfo.getWorkhoursSale()));
		} else {
			holder.discount.setText("无折扣");
		}
		// Stays empty when the app has no location, so the distance template is then filled with
		// an empty string.
		String initDistance = "";
		if (QuavazaApplication.hasLocation()) {
			initDistance = DistancesUtils.getDisplay(
					QuavazaApplication.getMyLocation().getLongitude(),
					QuavazaApplication.getMyLocation().getLatitude(),
					shopInfo.getLongitude(), shopInfo.getLatitude());
			// a distance given by the server takes precedence over the computed one
			if (StringUtils.isNotEmpty(shopInfo.getDistance())) {
				// Double.valueOf throws NumberFormatException on non-numeric text; the int cast
				// truncates, so "1234.9" becomes 1234 before getDistanceDisplay formats it.
				double d = Double.valueOf(shopInfo.getDistance());
				int i = (int) d;
				ELog.d("4s店距离是:" + i);
				initDistance = DistancesUtils.getDistanceDisplay(i);
			}
		}
		String disanceStr = mContext.getResources().getString(R.string.distance);
		holder.distance.setText(String.format(disanceStr, initDistance));
		// Each badge is set both visible and gone explicitly on every bind, since a recycled row
		// may still show the previous shop's icon.
		if (shopInfo.isHasCoupon()) { // 有优惠券
			holder.quanIcon.setVisibility(View.VISIBLE);
		} else {
			holder.quanIcon.setVisibility(View.GONE);
		}
		if (shopInfo.isHasTuan()) { // 是否有团购
			holder.tuanIcon.setVisibility(View.VISIBLE);
		} else {
			holder.tuanIcon.setVisibility(View.GONE);
		}
		// 是否是4s店
		if (shopInfo.isIs4S()) {
			holder.specIcon.setVisibility(View.VISIBLE);
		} else {
			holder.specIcon.setVisibility(View.GONE);
		}
		// AQuery loads the logo into the recycled ImageView asynchronously, with memory and file
		// caching enabled.
		aq.id(holder.shopPic).image(shopInfo.getLogo(), true, true);

		return convertView;
	}

	class ViewHolder {
		TextView shopName;
		TextView shopAddress;
		ImageView shopPic;
		TextView commentRate;
		TextView discount;
		TextView distance;
		ImageView quanIcon;
		ImageView tuanIcon;
		ImageView specIcon;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {
		// position 0 is the list header
		if (postion > 0) {
			// Positions count the header, so tapping list position 3 opens item 2.
			ShopInfo shopInfo = getItem(postion - 1);
			// mContext must be a ShopListActivity or the cast throws. FOR_ORDER_SUBMIT identifies
			// this result when it comes back.
			Intent intent = new Intent(mContext, ShopDetailActivity.class);
			// The detail screen receives only the shop id, under the SHOP_ID key.
			intent.putExtra("SHOP_ID", shopInfo.getShopId());
			((ShopListActivity) mContext).startActivityForResult(intent, BaseActivity.FOR_ORDER_SUBMIT);
		}
	}

}
