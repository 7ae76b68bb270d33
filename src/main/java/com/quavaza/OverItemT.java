/*
 * Map overlay that puts one marker per shop and shows a shared popup for the tapped one. The
 * constructor turns each ShopMapValue into an OverlayItem whose point is the coordinates in
 * microdegrees, whose title is the shop name and whose snippet is the value as JSON, then calls
 * populate. onTap parses that snippet back, moves MapViewActivity's static popup view to the
 * item's point, fills the name and discount text and makes a click on the popup open
 * ShopDetailActivity. It relies on MapViewActivity.mMapView and mPopView being set before any tap.
 */
package com.quavaza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.quavaza.utils.JSONUtil;
import com.quavaza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class OverItemT extends ItemizedOverlay<OverlayItem>{
	private Drawable marker;
	private Context mContext;

	private List<ShopListActivity.ShopMapValue> shopMapValues = new ArrayList<ShopListActivity.ShopMapValue>();
	/**
	 * Backs size and createItem; after changing it, updateOverlay must run so the overlay reads
	 * the items again.
	 */
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	
	/**
	 * Holds the last tapped shop; the popup's click listener reads this field when clicked, not
	 * when attached.
	 */
	private ShopListActivity.ShopMapValue smv = null;

	public OverItemT(List<ShopListActivity.ShopMapValue> shopMapValues, Drawable marker, 
			Context context, int count) {
		super(boundCenterBottom(marker));
		this.marker = marker;
		this.mContext = context;
		this.shopMapValues = shopMapValues;
		for (ShopListActivity.ShopMapValue sm : shopMapValues) {
			// Coordinates become integer microdegrees: latitude 31.2304 gives 31230400, and the
			// cast truncates toward zero.
			GeoPoint gp = new GeoPoint((int) (sm.getLatitude() * 1E6),
					(int) (sm.getLongitude() * 1E6));
			// 用OverlayItem准备Overlay数据
			mGeoList.add(new OverlayItem(gp,
					sm.getShopName(),
					JSONUtil.toJson(sm)));
		}
		// 调用ItemizedOverlay的populate方法完成Overlay
		populate();
	}

	public void updateOverlay() {
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		for (int index = size() - 1; index >= 0; index--) {
			// 遍历mGeoList
			OverlayItem overLayItem = getItem(index); // 得到给定索引的item
			String title = overLayItem.getTitle();
			// 把经纬度转换到地图上相应的位置
			Point point = projection.toPixels(overLayItem.getPoint(), null);

			Paint paintText = new Paint();
			paintText.setColor(Color.BLUE);
			paintText.setTextSize(15);
		}
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int i) {
		
		// Focus and popup position both come from item i, so the popup sits bottom-centred on that
		// marker's point.
		setFocus(mGeoList.get(i));
		GeoPoint pt = mGeoList.get(i).getPoint();
		
		MapViewActivity.mMapView.updateViewLayout(MapViewActivity.mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt,
				MapView.LayoutParams.BOTTOM_CENTER));
		
		TextView shopName = (TextView) MapViewActivity.mMapView.findViewById(R.id.shop_info);
		
		TextView discount = (TextView) MapViewActivity.mMapView.findViewById(R.id.shop_discount);
		
		try {
			// The snippet holds the JSON written in the constructor, so parsing restores the same
			// ShopMapValue fields.
			smv = JSONUtil.parseJSONObject(new JSONObject(mGeoList.get(i).getSnippet()), ShopListActivity.ShopMapValue.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (smv != null) {
			shopName.setText(smv.getShopName());

			String dis = mContext.getString(R.string.comment_discount);
			// With a work-hour discount the format resource is filled with it; otherwise a fixed
			// no-discount text is shown.
			if(StringUtils.isNotEmpty(smv.getWorkhoursSale())) {
				discount.setText(String.format(dis, smv.getWorkhoursSale()));
			} else {
				discount.setText(mContext.getString(R.string.no_wokhour_discount));
			}
			
			MapViewActivity.mPopView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ShopDetailActivity.class);
					intent.putExtra("SHOP_ID", smv.getShopId());
					mContext.startActivity(intent);
				}
			});
		} 
		
		// The popup is shown after any tap, and returning true marks the tap as handled.
		MapViewActivity.mPopView.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		
		return super.onTap(point, mapView);
	}
}
