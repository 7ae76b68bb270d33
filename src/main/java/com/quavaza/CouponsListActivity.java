/*
 * Shows a pull-to-refresh list of coupons loaded by POST from /appandroid/get_couponlist, using
 * one shared APIRequest for every filter: distance order, car model, city and area, and coupon
 * category and type. Each filter handler that reloads clears the request's params and goes back to
 * the first page. It then sets its own params and calls refreshListViewByCityId, which adds
 * city_id last. Responses come into onResponse, where a refresh replaces the collected couponList
 * and a fetch appends to it. The car and coupon-type dialogs are built on demand and removed in
 * onPause, and picking a car, city or login goes through activities started for result.
 */
package com.quavaza;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.adapter.CouponListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.commons.NoLoginException;
import com.quavaza.model.Car;
import com.quavaza.model.Coupon;
import com.quavaza.utils.ELog;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.ResourceWrite;

import java.util.ArrayList;
import java.util.List;

public class CouponsListActivity extends BaseCouponActivity {
	/**
	 * ALL ("0") is the unfiltered value for both couponCate and couponType, and it is the value
	 * the confirm button checks to leave a filter out of the request; RECOMMAND_ME is the only
	 * other couponCate value.
	 */
	private static final String ALL = "0";
	private static final String RECOMMAND_ME = "1";
	/**
	 * Pages collect here: a refresh clears it first, a fetch appends, and the same instance is
	 * handed to the adapter after every response.
	 */
	private List<Coupon> couponList = new ArrayList<Coupon>();
	private CouponListAdapter couponAdapter;
	private PullToRefreshListView couponListView;

	// 选择我的车
	ImageButton chooseCarBtn;
	// 离我最近
	ImageButton distanceBtn;
	// 所有城市
	ImageButton chooseCityBtn;
	// 搜索按钮
	ImageButton searchBtn;

	/**
	 * These hold the choices made in the coupon-type dialog; they only reach the request when
	 * confirm is pressed, and they keep their values when the dialog is removed and rebuilt.
	 */
	private String couponCate = ALL;
	private String couponType = ALL;
	private String myLong;
	private String myLat;
	/** Whether the distance button was the highlighted one when the city list was opened. */
	private boolean distanceBeforeCity;
	
	/**
	 * This must differ from CHOOSE_CAR_TYPE_DIALOG, since onCreateDialog tests the car id first
	 * and an equal value would build the car dialog for both ids.
	 */
	private static final int CHOOSE_COUPON_TYPE_DIALOG = 2;
	/**
	 * Request code for the login screen opened from the car dialog; its OK result continues to the
	 * car list in onActivityResult.
	 */
	private static final int GET_MYCAR_LOGIN = 11;

	TextView myCarBtn;
	TextView allCarBtn;
	TextView queryForAllBtn;
	TextView cancelBtn;
	TextView confirmBtn;
	TextView allCouponsBtn;
	TextView cashCouponsBtn;
	TextView tuanCouponsBtn;
	TextView typeAllCouponsBtn;
	TextView recommandBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons_list);
		// The spinner is shown before the first load, and the distance button is highlighted to
		// match the order=distance request built below.
		showProgressSpinner();
		initHomeBtn();
		highLightButton(R.id.distance_btn);
		highLightBottomBar(R.id.cash_btn);

		// With no known location, myLong and myLat stay null and are still passed as the lat and
		// long params here and in later distance requests.
		if (QuavazaApplication.getMyLocation() != null) {
			 myLong = String.valueOf(QuavazaApplication.getMyLocation()
				 .getLongitude());
			 myLat = String.valueOf(QuavazaApplication.getMyLocation()
				 .getLatitude());
		}

		// The stored city id is what refreshListViewByCityId adds as city_id to every request.
		setCityId(ResourceReader.readString("CITY_ID"));

		// One request object is shared by all filters and by the pull-to-refresh handling, so each
		// filter below rewrites its params rather than building a new request.
		request = new APIRequest("/appandroid/get_couponlist", APIRequest.getFirstPage());
		request.setParam("lat", myLat);
		request.setParam("long", myLong);
		request.setParam("order", "distance");
		request.setMethod(APIRequest.Method.POST);

		couponListView = (PullToRefreshListView) findViewById(R.id.coupons_list);
		couponAdapter = new CouponListAdapter(getSelf(), couponListView
				.getRefreshableView(), getAq());
		// The list view, the shared request and the adapter go to the base class before the first
		// load is issued.
		initPullToRefreshListView(couponListView, request, couponAdapter);
		refreshListViewByCityId();

		chooseCarBtn = (ImageButton) findViewById(R.id.choose_car_btn);
		distanceBtn = (ImageButton) findViewById(R.id.distance_btn);
		chooseCityBtn = (ImageButton) findViewById(R.id.city_btn);
		searchBtn = (ImageButton) findViewById(R.id.search_btn);

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(CHOOSE_COUPON_TYPE_DIALOG);
			}
		});

		chooseCarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				highLightButton(R.id.choose_car_btn);
				showDialog(CHOOSE_CAR_TYPE_DIALOG);
			}
		});

		chooseCityBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is read before highlightButton moves the highlight; read afterwards, it
				// would always see the city button, and distance order would never be restored
				// when the city list returns.
				distanceBeforeCity = gethighLightButtonId() == R.id.distance_btn;
				highLightButton(R.id.city_btn);

				Intent intent = new Intent(getSelf(), CityListActivity.class);
				startActivityForResult(intent, GET_AREA_ID_RESULT);

			}
		});

		distanceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				highLightButton(R.id.distance_btn);
				showProgressSpinner();

				// Params are rebuilt from scratch, so any model_id, area_id, coupon_type or token
				// from earlier filters is dropped; only distance order, the location and city_id
				// are sent.
				request.clearParams();
				request.firstPage();
				request.setParam("lat", myLat);
				request.setParam("long", myLong);
				request.setParam("order", "distance");
				request.setMethod(APIRequest.Method.POST);
				refreshListViewByCityId();
			}
		});

		initCouponBottomBar();
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);

		List<Coupon> parseList = null;
		try {
			// On NoLoginException the user is sent to login, and the method returns before the
			// page total or the list is touched.
			parseList = agent.getCouponsList();
		} catch (NoLoginException e) {
			// 登录异常
			e.printStackTrace();
			toast(e.getMessage());
			toLogin();
			return;
		}

		// The server's total page count is stored on the page of the request that produced this
		// response.
		request.getPage().setTotal(agent.getTotalPage());

		// 更新数据
		switch (requestCode) {
		case REFRESH_LIST:
			couponList.clear();
			updateListView(parseList);
			break;

		case FETCH_LIST:
			updateListView(parseList);
			break;
		}
	}
	
	/**
	 * Appends the new page, hands the full list to the adapter again and ends the pull indicator;
	 * for example, a refresh that returns zero coupons leaves couponList empty, so the empty-list
	 * view is installed.
	 */
	private void updateListView(List<Coupon> parseList) {
		couponList.addAll(parseList);
		couponAdapter.setDataList(couponList);
		couponListView.onRefreshComplete();
		if (couponList.isEmpty()) {
			couponListView.setEmptyView(getEmptyListView());
		}
	}

	/**
	 * Each dialog is built once per id until removeDialog discards it, and the button fields are
	 * rebound to the new dialog's views on every build.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog dialog = null;
		if (CHOOSE_CAR_TYPE_DIALOG == id) {
			dialog = new Dialog(getSelf(), R.style.transparent_dialog);
			dialog.setContentView(R.layout.dialog_text);

			myCarBtn = (TextView) dialog.findViewById(R.id.my_car_btn);
			allCarBtn = (TextView) dialog.findViewById(R.id.all_car_btn);
			queryForAllBtn = (TextView) dialog
					.findViewById(R.id.query_forall_btn);
			myCarBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A logged-out user goes to login first under GET_MYCAR_LOGIN, and
					// onActivityResult opens the car list after a successful login.
					if (QuavazaApplication.isLogin()) {
						Intent intent = new Intent(getSelf(),
								MyCarListActivity.class);
						intent.putExtra("FROM_COUPONS_LIST", true);
						startActivityForResult(intent, GET_MODEL_ID_RESULT);
					} else {
						Intent intent = new Intent(getSelf(),
								LoginActivity.class);
						startActivityForResult(intent, GET_MYCAR_LOGIN);
					}
				}
			});

			allCarBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getSelf(), BrandListActivity.class);
					intent.putExtra("FROM_COUPONS_LIST", true);
					startActivityForResult(intent, CHOOSE_SERIES_OR_MODEL_ID_RESULT);
				}
			});

			queryForAllBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// removeDialog, not dismissDialog, is used here, so the car dialog is built
					// again on next use.
					removeDialog(CHOOSE_CAR_TYPE_DIALOG);
					// Clearing the params removes any model filter, and order and location are not
					// set again, so only city_id is sent; the stored "CAR" entry is then
					// overwritten with null.
					request.clearParams();
					request.firstPage();
					showProgressSpinner();
					refreshListViewByCityId();
					ResourceWrite.write2sp("CAR", null);
				}
			});
		} else if (CHOOSE_COUPON_TYPE_DIALOG == id) {

			dialog = new Dialog(getSelf(), R.style.transparent_dialog);
			dialog.setContentView(R.layout.dialog_choose_coupon);
			allCouponsBtn = (TextView) dialog.findViewById(R.id.all_btn);
			cashCouponsBtn = (TextView) dialog.findViewById(R.id.cash_btn);
			tuanCouponsBtn = (TextView) dialog.findViewById(R.id.tuan_btn);
			confirmBtn = (TextView) dialog.findViewById(R.id.confirm_btn);
			cancelBtn = (TextView) dialog.findViewById(R.id.cancel_btn);
			typeAllCouponsBtn = (TextView) dialog.findViewById(R.id.all_coupon_btn);
			recommandBtn = (TextView) dialog.findViewById(R.id.remmond_me_coupon_btn);
			
			// These two toggles only swap backgrounds and set couponCate; nothing is sent until
			// confirm.
			typeAllCouponsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					typeAllCouponsBtn
							.setBackgroundResource(R.drawable.btn_left_on);
					recommandBtn
							.setBackgroundResource(R.drawable.btn_right_off);

					couponCate = ALL;
				}
			});
			
			recommandBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					typeAllCouponsBtn
							.setBackgroundResource(R.drawable.btn_left_off);
					recommandBtn
							.setBackgroundResource(R.drawable.btn_right_on);

					couponCate = RECOMMAND_ME;
				}
			});


			// The type buttons form a three-way toggle: all, "1" for the cash button and "2" for
			// the tuan button, with backgrounds moved to match.
			allCouponsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					allCouponsBtn.setBackgroundResource(R.drawable.btn_left_on);
					cashCouponsBtn
							.setBackgroundResource(R.drawable.btn_center_off);
					tuanCouponsBtn
							.setBackgroundResource(R.drawable.btn_right_off);

					couponType = ALL;
				}
			});

			cashCouponsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					allCouponsBtn
							.setBackgroundResource(R.drawable.btn_left_off);
					cashCouponsBtn
							.setBackgroundResource(R.drawable.btn_center_on);
					tuanCouponsBtn
							.setBackgroundResource(R.drawable.btn_right_off);

					couponType = "1";
				}
			});

			tuanCouponsBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					allCouponsBtn
							.setBackgroundResource(R.drawable.btn_left_off);
					cashCouponsBtn
							.setBackgroundResource(R.drawable.btn_center_off);
					tuanCouponsBtn
							.setBackgroundResource(R.drawable.btn_right_on);

					couponType = "2";
				}
			});

			confirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Params are rebuilt from the pending choices; for example, couponCate
					// RECOMMAND_ME and couponType "2" give addTolken() plus coupon_type=2 and
					// city_id, while lat, long and order are not added again.
					request.clearParams();
					request.firstPage();

					ELog.d("cate:"+couponCate+",type:"+couponType);
					// A category other than ALL is expressed only by calling addTolken; no
					// category value is sent.
					if (!ALL.equals(couponCate)) {
						request.addTolken();
					}

					if (!ALL.equals(couponType)) {
						request.setParam("coupon_type", couponType);
					}

					showProgressSpinner();
					refreshListViewByCityId();
					// dismissDialog keeps the dialog instance, so the chosen toggle backgrounds
					// stay until onPause removes it.
					dismissDialog(CHOOSE_COUPON_TYPE_DIALOG);
				}
			});
			
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissDialog(CHOOSE_COUPON_TYPE_DIALOG);
				}
			});
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker leaves the request as it was.
		switch (resultCode) {
		case RESULT_OK:

			// GET_MODEL_ID_RESULT and CHOOSE_SERIES_OR_MODEL_ID_RESULT both return a Car under "CAR",
			// and the list is then filtered by its model id.
			if (GET_MODEL_ID_RESULT == requestCode) {
				Car car = (Car) data.getExtras().getSerializable("CAR");

				ELog.d("选择我的车型:" + car.toString());
				request.clearParams();
				request.firstPage();
				// Only the returned car's model id is sent, and earlier area, type and distance
				// params are cleared.
				request.setParam("model_id", car.getModelId());
				showProgressSpinner();
				refreshListViewByCityId();
			}

			if (CHOOSE_SERIES_OR_MODEL_ID_RESULT == requestCode) {
				Car car = (Car) data.getExtras().getSerializable("CAR");

				ELog.d("选择我的车型:" + car.toString());
				request.clearParams();
				request.firstPage();
				request.setParam("model_id", car.getModelId());
				showProgressSpinner();
				refreshListViewByCityId();
			}

			// The chosen city becomes the current city id, and area_id narrows the list within it.
			// Distance order is kept only when the distance button was the highlighted one.
			if (GET_AREA_ID_RESULT == requestCode) {
				// 选择城市
				Bundle b = data.getExtras();
				String areaId = b.getString("AREA_ID");
				// setCityId must run before refreshListViewByCityId, which reads it for city_id.
				setCityId(b.getString("CITY_ID"));

				ELog.d("选择区域:" + areaId);
				request.clearParams();
				request.firstPage();
				request.setParam("area_id", areaId);
				
				if(distanceBeforeCity){
					 request.setParam("order", "distance");
					 request.setParam("lat", myLat);
					 request.setParam("long", myLong);
				}
				showProgressSpinner();
				refreshListViewByCityId();
			}
			
			// After a successful login the flow goes on to the car list, whose result comes back
			// as GET_MODEL_ID_RESULT, just as on the direct path.
			if(GET_MYCAR_LOGIN == requestCode){
				Intent intent = new Intent(getSelf(), MyCarListActivity.class);
				intent.putExtra("FROM_SHOP_LIST", true);
				startActivityForResult(intent, GET_MODEL_ID_RESULT);
			}
			break;
		}
	}

	/**
	 * city_id is set last, after any clearParams, so every reload carries the current city;
	 * refreshListView in the base class issues the request.
	 */
	protected void refreshListViewByCityId() {
		request.setParam("city_id", getCityId());
		refreshListView(request);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing rather than dismissing means both dialogs and their button fields are built
		// again after the activity resumes.
		removeDialog(CHOOSE_CAR_TYPE_DIALOG);
		removeDialog(CHOOSE_COUPON_TYPE_DIALOG);
	}

	/**
	 * Builds ten default-constructed Coupon objects in a local list that shadows the couponList
	 * field.
	 */
	private List<Coupon> getTestDate() {
		List<Coupon> couponList = new ArrayList<Coupon>();
		for (int i = 0; i < 10; i++) {
			Coupon coupon = new Coupon();
			couponList.add(coupon);
		}
		return couponList;
	}
}
