package com.quavaza;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

import java.util.List;

/**
 * 地图: the shops of the SHOP_LIST extra as markers, centred on the first one. OverItemT reaches
 * the map and the pop view through the two static fields.
 */
public class MapViewActivity extends BaseActivity {

	private static final int ZOOM = 14;

	static MapView mMapView = null;

	static View mPopView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_view);
		initBackBtn();

		List<ShopListActivity.ShopMapValue> shopList = ShopListActivity.ShopMapValue.parseJson(getIntent()
				.getStringExtra("SHOP_LIST"));
		GeoPoint center = new GeoPoint((int) (shopList.get(0).getLatitude() * 1E6),
				(int) (shopList.get(0).getLongitude() * 1E6));

		mMapView = (MapView) findViewById(R.id.bmapView);
		// Hidden until a marker is tapped; OverItemT then moves it to that shop.
		mPopView = getLayoutInflater().inflate(R.layout.popview, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, center, MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.GONE);

		Drawable marker = getResources().getDrawable(R.drawable.map_red_icon);
		mMapView.getOverlays().add(new OverItemT(shopList, marker, this, shopList.size()));
		mMapView.getController().setCenter(center);
		mMapView.getController().setZoom(ZOOM);
	}
}
