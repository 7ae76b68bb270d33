/*
 * Edits a saved car: the Car passed under "CAR" fills the name, number, brand/series label and
 * licence spinner, and confirm posts every field plus the token to /appandroid/update_membercar.
 * Choosing a new model opens BrandListActivity for result; the returned car replaces the current
 * one but keeps its u_c_id. The response is read through agent.addCar(), its description is
 * toasted, and the screen closes only when the status equals "0".
 */
package com.quavaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Car;
import com.quavaza.model.Status;
import com.quavaza.utils.ELog;

public class EditMyCarActivity extends BaseActivity {
	/**
	 * The status code in the update response that means success; any other value keeps the screen
	 * open after the toast, so the user can retry.
	 */
	private static final String SUCCESS = "0";
	private EditText carName;
	private String carNameStr;
	private EditText carCode;
	private String carCodeStr;
	private View chooseCarModelView;
	private static final int GET_CAR_MODEL = 1;
	private TextView carModel;
	private Spinner carLicence;
	private TextView addMyCarBtn;
	private ArrayAdapter<String> adapter;
	APIRequest request;

	/**
	 * Replaced in onCreate by the Car passed under "CAR", which must be present, because
	 * car.toString() is called on it right away.
	 */
	Car car = new Car();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_my_car);
		initBackBtn();

		car = (Car) getIntent().getSerializableExtra("CAR");

		ELog.d(car.toString());

		carName = (EditText) findViewById(R.id.car_name);
		carCode = (EditText) findViewById(R.id.car_code);
		carModel = (TextView) findViewById(R.id.car_model);
		addMyCarBtn = (TextView) findViewById(R.id.confirm_btn);
		chooseCarModelView = findViewById(R.id.choose_car_model_layout);

		carLicence = (Spinner) findViewById(R.id.car_licence);
		adapter = getCarLicenseAdapter();

		request = new APIRequest("/appandroid/update_membercar");

		carName.setText(car.getCarName());
		carCode.setText(car.getCarNumber());
		carModel.setText(car.getBrandName() + "   " + car.getSeriesName());

		carLicence.setAdapter(adapter);
		carLicence.setOnItemSelectedListener(new SpinnerSelectedListener());
		carLicence.setVisibility(View.VISIBLE);
		// The spinner starts at the position getCarLicensePosition gives for car.getsPro(); the
		// selected item's text is later sent as s_pro.
		carLicence.setSelection(getCarLicensePosition(car.getsPro()), true);

		addMyCarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Field values are read at click time, while brand, series and model come from
				// car, which a model pick may have replaced; one request built in onCreate is
				// reused for every click.
				carNameStr = getTextValue(carName);
				carCodeStr = getTextValue(carCode);

				request.addTolken();
				request.setParam("brand_id", car.getBrandId());
				request.setParam("series_id", car.getSeriesId());
				request.setParam("model_id", car.getModelId());
				request.setParam("car_name", carNameStr);
				request.setParam("car_number", carCodeStr);
				request.setParam("u_c_id", car.getCarid());

				String carLicense = carLicence.getSelectedItem().toString();
				request.setParam("s_pro", carLicense);
				showProgressSpinner();
				sendRequest(request);
			}

		});
		chooseCarModelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSelf(), BrandListActivity.class);
				startActivityForResult(intent, GET_CAR_MODEL);
			}
		});
	}
	
	

	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);
		Status s = agent.addCar();
		toast(s.getDesc());

		if (SUCCESS.equals(s.getStatus())) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:

			if (GET_CAR_MODEL == requestCode) {

				// The picked Car has no u_c_id: the edited car keeps its own.
				String carid = car.getCarid();
				car = (Car) data.getExtras().getSerializable("CAR");
				car.setCarid(carid);
				ELog.d("回传的车辆信息" + car.toString());
				// The label shows only brand and series, three spaces apart, as in onCreate.
				carModel.setText(car.getBrandName() + "   "
						+ car.getSeriesName());
			}
			break;
		}
	}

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
