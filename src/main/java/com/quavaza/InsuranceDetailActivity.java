/*
 * Shows one insurance claim passed in as the "INSURANCE" intent extra, then loads its details and
 * the list of shop biddings for it from the server. The bidding list is requested only from inside
 * a successful detail response, so the two calls always run in that order, and the refresh button
 * repeats the whole chain. The claim status picks which progress markers are blue or gray. When a
 * screen opened with BIDDING_SUCCESS returns RESULT_OK, this screen also returns RESULT_OK and
 * closes.
 */
package com.quavaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Insurance;
import com.quavaza.model.Result;
import com.quavaza.model.ResultList;
import com.quavaza.model.ShopBidding;
import com.quavaza.utils.DateTimeUtils;
import com.quavaza.utils.ELog;

import java.util.ArrayList;
import java.util.List;

public class InsuranceDetailActivity extends BaseActivity {

	private APIRequest request;
	private Insurance insurance;
	private TextView insuranceTime;
	private TextView insuranceMoney;
	private TextView insuranceShopName;
	private TextView insuranceCompany;
	private TextView insuranceStatus1, insuranceStatus2, insuranceStatus3;
	private ShopBiddingAdapter shopBiddingAdapter;
	private List<ShopBidding> shopBiddingList = new ArrayList<ShopBidding>();
	private ListView shopBiddingListView;
	private ImageView refreshBtn;

	private ImageView statusImg1, statusImg2;

	/**
	 * Passed to every sendRequest call here.
	 */
	private static final long FORCE_REFRESH = -1;
	private static final long EXPIRE_TIME = 5 * 60 * 1000;

	/**
	 * Request code checked in onActivityResult to pass a successful result back to the caller.
	 */
	public static final int BIDDING_SUCCESS = 11;

	private static final int FIRST_PAGE = 1;
	/**
	 * Sent as the p parameter of the bidding request.
	 */
	private int mPage = FIRST_PAGE;
	/**
	 * Stay null when no location is known at creation, so the bidding request is then sent without
	 * coordinates.
	 */
	private String myLong, myLat;
	private ScrollView scrollView;

	/**
	 * Matched against the server's insurance_status; any other value, null included, counts as
	 * finished.
	 */
	private static final String READY = "等待竞价";
	private static final String BIDDING = "竞价中";
	private static final String END_BIDDING = "竞价结束";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_detail);
		if (QuavazaApplication.getMyLocation()!=null) {
			myLong = String.valueOf(QuavazaApplication.getMyLocation()
					.getLongitude());
			myLat = String.valueOf(QuavazaApplication.getMyLocation()
					.getLatitude());
		}
		initBackBtn();
		initLayout();
		getInsuranceDetail();
	}

	private void getInsuranceDetail() {
		// Re-read from the intent on every call, so a refresh uses the id that was passed in; a
		// missing extra leaves insurance null and the next line fails.
		insurance = (Insurance) getIntent().getSerializableExtra(
				"INSURANCE");
		request = APIRequest.getGetRequest("/App/insurance_detail");
		request.setParam("insurance_id", insurance.getInsurance_id());
		showProgressSpinner();
		sendRequest(request, new APIResponse() {

			@Override
			public void onResponseError(APIRequest request) {
				hideProgressSpinner();
			}

			@Override
			public void onResponse(int requestCode, APIAgent agent,
					APIRequest request) {
				hideProgressSpinner();
				Result<Insurance> result = agent.getInsurance();
				// A not-logged-in result sends the user to login and leaves all fields unfilled,
				// and the bidding list is not requested.
				if (result.isNolgin()) {
					toLogin();
					return;
				}
				insurance = result.getT();
				// Concatenating with "" turns the numeric create time into the string parseApiDay
				// takes.
				insuranceTime.setText(DateTimeUtils.parseApiDay(insurance
						.getCreate_time() + ""));
				insuranceMoney.setText(insurance.getLoss_price() + "");
				insuranceShopName.setText(insurance.getFs_name());
				insuranceCompany.setText(insurance.getInsurance_name());
				setInsuranceStatus(insurance.getInsurance_status());
				// Runs only after a successful, logged-in detail response; an error or no-login
				// response never loads the list.
				getInsuranceList();
			}
		}, FORCE_REFRESH);
	}

	private void getInsuranceList() {
		// A local request, so the field used for the detail call stays as it was.
		APIRequest request = APIRequest.getGetRequest("/App/get_shopbidding");
		request.setParam("insurance_id", insurance.getInsurance_id());
		request.setParam("order_by", "distance");
		request.setParam("p", mPage);
		request.setParam("lon", myLong);
		request.setParam("lat", myLat);
		sendRequest(request, new APIResponse() {

			// Errors are ignored here, so the list keeps its previous contents.
			@Override
			public void onResponseError(APIRequest request) {
			}

			@Override
			public void onResponse(int requestCode, APIAgent agent,
					APIRequest request) {
				ResultList<ShopBidding> resultList = agent.getShopBidding();
				shopBiddingList = resultList.getDataList();
				shopBiddingListView.setAdapter(shopBiddingAdapter);
				shopBiddingAdapter.setDataList(shopBiddingList);
				// The list sits inside a ScrollView, so its height is computed from its rows; the
				// scroll to y 20 then moves the view near the top after the resize.
				setListViewHeightBasedOnChildren(shopBiddingListView);
				scrollView.smoothScrollTo(0, 20);
			}
		}, FORCE_REFRESH);
	}

	private void initLayout() {
		scrollView = (ScrollView) findViewById(R.id.insurance_scrollview);
		insuranceTime = (TextView) findViewById(R.id.insurance_time);
		insuranceMoney = (TextView) findViewById(R.id.insurance_money);
		insuranceShopName = (TextView) findViewById(R.id.insurance_shop_name);
		insuranceCompany = (TextView) findViewById(R.id.insurance_company);
		shopBiddingListView = (ListView) findViewById(R.id.shop_bidding_list);
		shopBiddingAdapter = new ShopBiddingAdapter(getSelf(), getAq());
		statusImg1 = (ImageView) findViewById(R.id.status_img1);
		statusImg2 = (ImageView) findViewById(R.id.status_img2);
		refreshBtn = (ImageView) findViewById(R.id.refresh_btn);
		refreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getInsuranceDetail();
			}
		});

		insuranceStatus1 = (TextView) findViewById(R.id.insurance_status1);
		insuranceStatus2 = (TextView) findViewById(R.id.insurance_status2);
		insuranceStatus3 = (TextView) findViewById(R.id.insurance_status3);

	}

	/**
	 * For example "竞价中" gives a blue first step and gray second step and third label, while "竞价结束"
	 * or null makes all of them blue.
	 */
	private void setInsuranceStatus(String insuranceStatus) {
		ELog.d("询价状态:" + insuranceStatus);
		if (READY.equals(insuranceStatus) || BIDDING.equals(insuranceStatus)) {
			statusImg1.setImageResource(R.color.order_status_blue);
			statusImg2.setImageResource(R.color.order_status_gray);
			insuranceStatus1.setTextColor(getResources().getColor(
					R.color.order_status_blue));
			insuranceStatus3.setTextColor(getResources().getColor(
					R.color.order_status_gray));
		} else {
			statusImg1.setImageResource(R.color.order_status_blue);
			statusImg2.setImageResource(R.color.order_status_blue);
			insuranceStatus1.setTextColor(getResources().getColor(
					R.color.order_status_blue));
			insuranceStatus3.setTextColor(getResources().getColor(
					R.color.order_status_blue));
		}

		// Reads the insurance field, so it must run after that field holds the server's copy, as
		// it does in the detail response.
		insuranceStatus2.setText(insurance.getShop_count() + "");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result is ignored.
		if (requestCode == BIDDING_SUCCESS && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
