/*
 * Lists shops for the current city and lets the user re-filter them by car series, area or
 * distance, or show the loaded shops on a map. One APIRequest built in onCreate is reused
 * throughout: each filter change edits its parameters, resets it to the first page and reloads
 * through refreshListViewByCityId, which sets city_id again every time. In onResponse a refresh
 * replaces the contents of shopList and a fetch appends to it, and the adapter is given that same
 * list. The car dialog and the city picker report back through onActivityResult. ShopMapValue
 * turns shops into the JSON handed to the map screen.
 */
package com.quavaza;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.adapter.ShopListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Car;
import com.quavaza.model.ShopInfo;
import com.quavaza.utils.ELog;
import com.quavaza.utils.JSONUtil;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.ResourceWrite;

import java.util.ArrayList;
import java.util.List;

public class ShopListActivity extends BaseActivity {

	/**
	 * Request code for the login screen that the car dialog opens when the user is not logged in.
	 */
	private static final int GET_MYCAR_LOGIN = 10;
	private View topBar;
	private ImageButton chooseCarBtn, favouriteBtn, distanceBtn, mapBtn;
	private APIRequest request;
	private PullToRefreshListView shopListView;
	private ShopListAdapter shopAdapter;
	/**
	 * Given to the adapter as the same list object. It is cleared on refresh, appended to on
	 * fetch, and read by the map button.
	 */
	private List<ShopInfo> shopList = new ArrayList<ShopInfo>();
	/**
	 * Captured once in onCreate as strings; both stay null if no location was known then, and
	 * nothing in this class updates them later.
	 */
	private String myLong, myLat;
	/**
	 * Starts from the stored CITY_ID value and is replaced by the CITY_ID that the city picker
	 * returns.
	 */
	private String cityId;
	TextView myCarBtn;
	TextView allCarBtn;
	TextView queryForAllBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_list);
		ELog.d("多次调用");
		showProgressSpinner();
		initHomeBtn();
		highLightButton(R.id.favourite_btn);
		setTopBarTitle(getCityAllArea());
		if (QuavazaApplication.getMyLocation() != null) {
			myLong = String.valueOf(QuavazaApplication.getMyLocation().getLongitude());
			myLat = String.valueOf(QuavazaApplication.getMyLocation().getLatitude());
		}
		cityId = ResourceReader.readString("CITY_ID");
		chooseCarBtn = (ImageButton) findViewById(R.id.choose_car_btn);
		favouriteBtn = (ImageButton) findViewById(R.id.favourite_btn);
		distanceBtn = (ImageButton) findViewById(R.id.distance_btn);
		mapBtn = (ImageButton) findViewById(R.id.map_btn);
		topBar = findViewById(R.id.top_bar_title);
		topBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSelf(), CityListActivity.class);
				// GET_AREA_ID_RESULT selects the area branch of onActivityResult.
				startActivityForResult(intent, GET_AREA_ID_RESULT);
			}
		});
		chooseCarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				highLightButton(R.id.choose_car_btn);
				showDialog(CHOOSE_CAR_TYPE_DIALOG);

			}
		});

		favouriteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highLightButton(R.id.favourite_btn);
				showProgressSpinner();
				// Drops only the distance parameters and resets the page, so search and area
				// filters set earlier stay in effect.
				request.clearPara("lat");
				request.clearPara("long");
				request.clearPara("order");
				request.firstPage();
				refreshListViewByCityId();
			}

		});

		distanceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				highLightButton(R.id.distance_btn);
				showProgressSpinner();
				// Adds distance ordering on top of the current filters, using whatever coordinates
				// onCreate captured.
				request.firstPage();
				request.setParam("lat", myLat);
				request.setParam("long", myLong);
				request.setParam("order", "distance");
				ELog.d("当前经纬度lat:" + myLat + ",long:" + myLong);
				refreshListViewByCityId();
			}

		});

		mapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shops already loaded into shopList are sent, so after one page has loaded
				// the map shows just that page.
				if (!shopList.isEmpty()) {
					Intent intent = new Intent(getSelf(), MapViewActivity.class);

					intent.putExtra("SHOP_LIST", ShopMapValue.toJsonStr(ShopMapValue.toShopMapValues(shopList)));
					startActivity(intent);
				}
			}
		});

		// The click handlers above use request only when tapped, which happens after this
		// assignment.
		request = new APIRequest("/appandroid/get_shops", APIRequest.getFirstPage());
		shopListView = (PullToRefreshListView) findViewById(R.id.shop_refresh_list);
		shopAdapter = new ShopListAdapter(this, shopListView.getRefreshableView(), getAq());
		// The pull-to-refresh setup receives this same request object that the filter handlers
		// modify.
		initPullToRefreshListView(shopListView, request, shopAdapter);

		refreshListViewByCityId();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is discarded whenever the screen pauses, so it is gone after returning from
		// the screens it opens and is rebuilt on the next showDialog(CHOOSE_CAR_TYPE_DIALOG).
		removeDialog(CHOOSE_CAR_TYPE_DIALOG);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		// Only the car-type dialog is built; any other id returns null.
		if (CHOOSE_CAR_TYPE_DIALOG == id) {
			dialog = new Dialog(getSelf(), R.style.transparent_dialog);
			dialog.setContentView(R.layout.dialog_text);
			myCarBtn = (TextView) dialog.findViewById(R.id.my_car_btn);
			allCarBtn = (TextView) dialog.findViewById(R.id.all_car_btn);
			queryForAllBtn = (TextView) dialog.findViewById(R.id.query_forall_btn);
			myCarBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logged-in users go straight to their car list; everyone else logs in first
					// and comes back through GET_MYCAR_LOGIN.
					if (QuavazaApplication.isLogin()) {
						Intent intent = new Intent(getSelf(), MyCarListActivity.class);
						intent.putExtra("FROM_SHOP_LIST", true);
						startActivityForResult(intent, GET_SERIES_ID_RESULT);
					} else {
						Intent intent = new Intent(getSelf(), LoginActivity.class);
						startActivityForResult(intent, GET_MYCAR_LOGIN);
					}
				}
			});

			allCarBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getSelf(), BrandListActivity.class);
					intent.putExtra("FROM_SHOP_LIST", true);
					// The chosen series comes back under CHOOSE_SERIES_OR_MODEL_ID_RESULT and is
					// handled the same way as a car picked from the user's own list.
					startActivityForResult(intent, CHOOSE_SERIES_OR_MODEL_ID_RESULT);
				}
			});
			queryForAllBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					removeDialog(CHOOSE_CAR_TYPE_DIALOG);
					// refreshListViewByCityId sets city_id again after the parameters are cleared,
					// so this query is scoped to the city alone.
					request.clearParams();
					request.firstPage();
					showProgressSpinner();
					refreshListViewByCityId();
					// Stores null under the same CAR key that onActivityResult fills with the
					// chosen car's JSON.
					ResourceWrite.write2sp("CAR", null);
				}
			});

		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode first, so a child screen that does not return RESULT_OK changes
		// nothing; the request code then selects the branch.
		switch (resultCode) {
		case RESULT_OK:
			if (GET_SERIES_ID_RESULT == requestCode) {
				// data and its extras are read without null checks, so a RESULT_OK from the car
				// list must carry a serializable Car under CAR.
				Car car = (Car) data.getExtras().getSerializable("CAR");
				ELog.d("选择我的车型:" + car.toString());
				ResourceWrite.write2sp("CAR", JSONUtil.toJson(car));
				// Parameters are cleared before search is set, so a car choice replaces any area
				// or distance filter and only search and city_id remain for the reload.
				request.clearParams();
				request.firstPage();
				request.setParam("search", car.getSeriesId());
				showProgressSpinner();
				refreshListViewByCityId();
			}
			if (CHOOSE_SERIES_OR_MODEL_ID_RESULT == requestCode) {
				Car car = (Car) data.getExtras().getSerializable("CAR");
				ELog.d("选择我的车型:" + car.toString());
				ResourceWrite.write2sp("CAR", JSONUtil.toJson(car));
				request.clearParams();
				request.firstPage();
				request.setParam("search", car.getSeriesId());
				showProgressSpinner();
				refreshListViewByCityId();

			}
			if (GET_AREA_ID_RESULT == requestCode) {
				Bundle b = data.getExtras();
				String areaId = b.getString("AREA_ID");
				// The picker's CITY_ID replaces the field, so this reload and every later one use
				// the newly chosen city.
				cityId = b.getString("CITY_ID");
				ELog.d("选择区域:" + areaId);
				String areaAndCityName = b.getString("CITY_AND_AREA");
				setTopBarTitle(areaAndCityName);
				request.clearParams();
				request.firstPage();
				request.setParam("area_id", areaId);
				// Unlike the car branches, this one re-applies distance ordering when the distance
				// button is still highlighted, using the coordinates from onCreate.
				if (gethighLightButtonId() == R.id.distance_btn) {
					request.setParam("order", "distance");
					request.setParam("lat", myLat);
					request.setParam("long", myLong);
				}
				showProgressSpinner();
				refreshListViewByCityId();
			}
			// After a successful login, go straight to the car picker with GET_SERIES_ID_RESULT so its result
			// follows the my-car branch.
			if (GET_MYCAR_LOGIN == requestCode) {
				Intent intent = new Intent(getSelf(), MyCarListActivity.class);
				intent.putExtra("FROM_SHOP_LIST", true);
				startActivityForResult(intent, GET_SERIES_ID_RESULT);
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
		super.onResponse(requestCode, agent, request);

		List<ShopInfo> parseList = agent.getShopList();
		// The total page count is updated from every response before the request code is checked,
		// including codes the switch ignores.
		request.getPage().setTotal(agent.getTotalPage());
		switch (requestCode) {
		// REFRESH_LIST replaces the list. FETCH_LIST appends the next page.
		case REFRESH_LIST:
			shopList.clear();
			updateListView(parseList);
			break;
		case FETCH_LIST:
			updateListView(parseList);
			break;
		default:
			break;
		}
	}

	/**
	 * Appends to shopList, passes the whole list to the adapter and ends the refresh animation.
	 * The empty view is set only when the combined list has no shops, for example after a refresh
	 * that returns zero shops.
	 */
	private void updateListView(List<ShopInfo> parseList) {
		shopList.addAll(parseList);
		shopAdapter.setDataList(shopList);
		shopListView.onRefreshComplete();
		if (shopList.isEmpty()) {
			shopListView.setEmptyView(getEmptyListView());
		}
	}

	@Override
	protected void onResponseError(APIRequest request) {
		super.onResponseError(request);
		// Ends the refresh animation on failure; shopList and the adapter keep their previous
		// contents.
		shopListView.onRefreshComplete();
	}

	/**
	 * Every reload goes through here, so city_id is set from the current cityId last, after any
	 * clearParams call.
	 */
	protected void refreshListViewByCityId() {
		request.setParam("city_id", cityId);
		refreshListView(request);
	}

	/**
	 * Flat copy of the ShopInfo fields the map screen needs, serialized to JSON so a list of shops
	 * fits into one string intent extra; parseJson reads such a string back into a list.
	 */
	public static class ShopMapValue {
		private String shopId, shopName, productSale, workhoursSale;

		public String getShopId() {
			return shopId;
		}

		public void setShopId(String shopId) {
			this.shopId = shopId;
		}

		private double longitude, latitude;

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getProductSale() {
			return productSale;
		}

		public void setProductSale(String productSale) {
			this.productSale = productSale;
		}

		public String getWorkhoursSale() {
			return workhoursSale;
		}

		public void setWorkhoursSale(String workhoursSale) {
			this.workhoursSale = workhoursSale;
		}

		public ShopMapValue() {
		};

		/**
		 * Builds one value per shop, in the same order; an empty input gives an empty list.
		 */
		public static List<ShopMapValue> toShopMapValues(List<ShopInfo> shopList) {
			List<ShopMapValue> shopMapValues = new ArrayList<ShopListActivity.ShopMapValue>();
			ShopMapValue sm;
			for (ShopInfo s : shopList) {
				sm = new ShopMapValue();
				sm.setShopId(s.getShopId());
				sm.setLatitude(s.getLatitude());
				sm.setLongitude(s.getLongitude());
				sm.setShopName(s.getShopName());
				sm.setProductSale(s.getProductSale());
				sm.setWorkhoursSale(s.getWorkhoursSale());
				shopMapValues.add(sm);
			}
			return shopMapValues;
		}

		public static String toJsonStr(List<ShopMapValue> shopMapValues) {
			return JSONUtil.toJson(shopMapValues);
		}

		public static List<ShopMapValue> parseJson(String jsonStr) {
			return JSONUtil.parseJSONArray(jsonStr, ShopMapValue.class);

		}
		@Override
		public String toString() {
			return "ShopMapValue [shopId=" + shopId + ", longitude=" + longitude + ", latitude=" + latitude + ", shopName=" + shopName + ", productSale=" + productSale + ", workhoursSale=" + workhoursSale + "]";
		}
	}

}
