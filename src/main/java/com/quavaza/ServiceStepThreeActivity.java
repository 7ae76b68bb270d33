/*
 * Collects the contact and licence-plate details for a service order, fills them into the
 * OrderDetail passed in through the intent, and posts the order to the save-order endpoint.
 * onCreate reads the order and shop from the intent, attaches the car stored under "CAR", wires
 * the views, and then starts a user-info request whose response prefills the name, phone, plate
 * number and plate prefix. The confirm button validates the form, copies it into orderDetail and
 * sends the order. onResponse tells the two requests apart by request code, and a success status
 * clears the stored car and finishes with RESULT_OK.
 */
package com.quavaza;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Car;
import com.quavaza.model.OrderDetail;
import com.quavaza.model.ShopInfo;
import com.quavaza.model.Status;
import com.quavaza.model.UserInfo;
import com.quavaza.utils.ELog;
import com.quavaza.utils.JSONUtil;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.ResourceWrite;
import com.quavaza.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStepThreeActivity extends BaseActivity {

	private Car car;

	private APIRequest request;

	private APIRequest orderSubmitRequest;

	private EditText userName;

	private EditText phone;

	private EditText remark;

	private EditText carCode;

	private Spinner carLicence;

	private CheckBox not4sprompt;

	private UserInfo userInfo = new UserInfo();

	private ArrayAdapter<String> adapter;

	private ShopInfo shopInfo;

	private TextView confirmBtn;

	private OrderDetail orderDetail;

	// request code required constants

	private static final int ORDER_SUBMIT = 2;

	/**
	 * Request codes passed to sendRequest and matched in onResponse, so the two values must stay
	 * distinct.
	 */
	private static final int GET_USER_INFO = 1;

	/**
	 * The status string that marks a successful order submit; it is compared with
	 * Status.getStatus().
	 */
	private static final String SUCCESS = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_step_three);

		initBackBtn();

		orderDetail = (OrderDetail) getIntent().getSerializableExtra(
				"ORDERDETAIL");
		
		//添加从sp取出的汽车信息数据
		try {
			// The car is parsed from the JSON string saved under "CAR" and attached to the order,
			// so that the submit handler can send its ids. If the JSON is malformed, the error is
			// only logged and car stays null.
			car =JSONUtil.parseJSONObject(new JSONObject(ResourceReader.readString("CAR")), Car.class);
			orderDetail.setCar(car);
		} catch (JSONException e1) {
			ELog.e(e1.getMessage());
		}
		
		ELog.d(orderDetail.toString());

		shopInfo = (ShopInfo) getIntent().getSerializableExtra("SHOP");

		confirmBtn = (TextView) findViewById(R.id.confirm_btn);

		userName = (EditText) findViewById(R.id.user_name);
		phone = (EditText) findViewById(R.id.phone);
		remark = (EditText) findViewById(R.id.remark);
		carCode = (EditText) findViewById(R.id.car_code);
		carLicence = (Spinner) findViewById(R.id.car_licence);
		not4sprompt = (CheckBox) findViewById(R.id.not_4s_prompt);

		adapter = getCarLicenseAdapter();

		ELog.d("是否是4s店:" + shopInfo.isIs4S());

		// Only non-4S shops show the agreement checkbox, and the confirm handler requires it to be
		// checked only for those shops.
		if (shopInfo.isIs4S()) {
			not4sprompt.setVisibility(View.GONE);
		} else {
			not4sprompt.setVisibility(View.VISIBLE);
		}

		carLicence.setAdapter(adapter);
		carLicence.setOnItemSelectedListener(new SpinnerSelectedListener());
		carLicence.setVisibility(View.VISIBLE);

		// Preselects the second plate-prefix entry as a default; the user-info response may later
		// move the selection to the saved prefix.
		carLicence.setSelection(1, true); // 设置默认值

		getUserInfoFromAPI();

		// The submit request is built once and reused. Each tap sets every parameter again before
		// sending, so a retry carries the current form values.
		orderSubmitRequest = new APIRequest("/appandroid/save_order");

		orderSubmitRequest.setMethod(APIRequest.Method.POST);

		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is the only text field that must be filled; the name, plate number and
				// remark may be sent empty.
				if (!shopInfo.isIs4S() && !not4sprompt.isChecked()) {
					toast("请勾选同意协议");
					return;
				}

				if (StringUtils.isEmpty(getTextValue(phone))) {
					toast("必须填写手机号");
					return;
				}

				// The token is added only for a logged-in user; otherwise the order is posted
				// without one.
				if (QuavazaApplication.isLogin())
					orderSubmitRequest.addTolken();

				// Form values go into orderDetail first and the parameters are read back from it,
				// so the logged orderDetail matches what is sent.
				orderDetail.setCardqz(carLicence.getSelectedItem().toString());
				orderDetail.setLicensePlate(getTextValue(carCode));
				orderDetail.setMobile(getTextValue(phone));
				orderDetail.setTrueName(getTextValue(userName));
				orderDetail.setRemark(getTextValue(remark));

				ELog.d("提交的订单内容为:" + orderDetail.toString());

				orderSubmitRequest.setParam("order_date",
						orderDetail.getOrderDate());
				orderSubmitRequest.setParam("order_hours",
						orderDetail.getOderHours());
				orderSubmitRequest.setParam("order_minute",
						orderDetail.getOrderMinute());
				orderSubmitRequest.setParam("select_services",
						orderDetail.getSelectServices());
				orderSubmitRequest.setParam("timesaleversion_id",
						orderDetail.getTimesaleversionId());
				orderSubmitRequest
						.setParam("shop_id", orderDetail.getShopId());
				orderSubmitRequest.setParam("truename",
						orderDetail.getTrueName());
				orderSubmitRequest.setParam("mobile", orderDetail.getMobile());
				orderSubmitRequest
						.setParam("cardqz", orderDetail.getCardqz());
				orderSubmitRequest.setParam("licenseplate",
						orderDetail.getLicensePlate());

				Car car = orderDetail.getCar();

				// The car ids are sent only when a stored car was parsed in onCreate.
				if (car != null) {
					orderSubmitRequest.setParam("u_c_id", car.getCarid());
					orderSubmitRequest.setParam("model_id", car.getModelId());
					orderSubmitRequest.setParam("series_id", car.getSeriesId());
					orderSubmitRequest.setParam("brand_id", car.getBrandId());
				}

				orderSubmitRequest.setParam("remark",
						orderDetail.getRemark());

				// api/appandroid/save_order
				showProgressSpinner();
				sendRequest(orderSubmitRequest, ORDER_SUBMIT);
			}
		});

	}

	/**
	 * 从网络获取用户信息
	 */
	private void getUserInfoFromAPI() {
		// 从网络获取用户信息 /api/appandroid/get_user_name
		showProgressSpinner();
		// The model_id parameter is added only when the stored car has a non-empty model id.
		request = APIRequest.withUserToken("/appandroid/get_user_name");
		if (car != null && StringUtils.isNotEmpty(car.getModelId())) {
			request.setParam("model_id", car.getModelId());
		}

		sendRequest(request, GET_USER_INFO);
	}

	/**
	 * 从本地获取用户信息
	 */
	@SuppressWarnings("unused")
	private void getUserInfoFromSP() {
		String userInfoStr = ResourceReader.readString("USER_INFO");
		if (StringUtils.isNotEmpty(userInfoStr)) {
			try {
				userInfo = JSONUtil.parseJSONObject(
						new JSONObject(userInfoStr), UserInfo.class);
				ELog.d(userInfo.toString());
				userName.setText(userInfo.getTrueName());
				phone.setText(userInfo.getMobile());
			} catch (JSONException e) {
				ELog.e(e.getMessage());
			}
		}
	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {

		super.onResponse(requestCode, agent, request);

		if (requestCode == GET_USER_INFO) {
			userInfo = agent.getUserInfo();
			ELog.d(userInfo.toString());
			userName.setText(userInfo.getTrueName());
			phone.setText(userInfo.getMobile());
			// An empty plate number leaves the field as it is. A blank prefix keeps the default
			// spinner selection set in onCreate.
			if (StringUtils.isNotEmpty(userInfo.getLicenseplateNum())) {
				carCode.setText(userInfo.getLicenseplateNum());
			}

			if (StringUtils.isNotBlank(userInfo.getLicenseplate())) {
				carLicence.setSelection(
						getCarLicensePosition(userInfo.getLicenseplate()), true);
			}
		}

		if (requestCode == ORDER_SUBMIT) {
			Status s = agent.orderSubmit();
			toast(s.getDesc());

			// Any other status shows the server's description and leaves the form open, so the
			// user can submit again.
			if (s.getStatus().equals(SUCCESS)) {
				// 清空汽车信息数据
				ResourceWrite.write2sp("CAR", null);
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Selections are not acted on here; the chosen prefix is read from the spinner when the order
	 * is submitted.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

}
