/*
 * Collects a car's name, plate number, licence-region choice and a model picked on another screen,
 * then submits them all in one add request. Choosing a model launches BrandListActivity for a
 * result. onActivityResult then replaces the shared car field, and the confirm handler later reads
 * its brand, series and model ids. The status in the server's reply decides whether the screen
 * closes.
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

public class AddMyCarActivity extends BaseActivity {

	/**
	 * Status code the add response must carry for the screen to close.
	 */
	private final static String SUCCESS = "0";
	private TextView addMyCarBtn;
	private Spinner carLicence;
	APIRequest request;
	private static final int GET_CAR_MODEL = 1;
	private EditText carName;
	private EditText carCode;
	private String carNameStr;
	private String carCodeStr;
	private View chooseCarModelView;
	private TextView carModel;
	private ArrayAdapter<String> adapter;
    /**
     * Starts as a fresh Car so the confirm handler can read ids even before a model is chosen; it
     * is replaced by the Car returned from the model picker.
     */
    Car car = new Car();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_my_car);
		initBackBtn();
		carName = (EditText) findViewById(R.id.car_name);
		carCode = (EditText) findViewById(R.id.car_code);
		carModel = (TextView) findViewById(R.id.car_model);
		addMyCarBtn = (TextView) findViewById(R.id.confirm_btn);
		chooseCarModelView = findViewById(R.id.choose_car_model_layout);
		carLicence = (Spinner) findViewById(R.id.car_licence);
		adapter = getCarLicenseAdapter();
		request = new APIRequest("/appandroid/add_membercar");
		carLicence.setAdapter(adapter);
		carLicence.setOnItemSelectedListener(new SpinnerSelectedListener());
		carLicence.setVisibility(View.VISIBLE); 
		// Preselects the second adapter entry (index 1) so a licence value is set without any user
		// input.
		carLicence.setSelection(1, true);
		addMyCarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carNameStr = getTextValue(carName);
				carCodeStr = getTextValue(carCode);
				// All fields are read at click time, so whatever was typed or picked last is what
				// gets sent.
				request.addTolken();
				request.setParam("brand_id", car.getBrandId());
				request.setParam("series_id", car.getSeriesId());
				request.setParam("model_id", car.getModelId());
				request.setParam("car_name", carNameStr);
				request.setParam("car_number", carCodeStr);
				// The spinner listener does nothing, so the licence is read here from the current
				// selection instead.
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

	/**
	 * No-op listener; the confirm handler pulls the selection itself rather than having it pushed
	 * from here.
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

	@Override
	protected void onResponse(int requestCode, APIAgent agent, APIRequest r) {
		super.onResponse(requestCode, agent, r);
		// The response description is toasted whether or not the add succeeded; only status "0"
		// finishes, otherwise the form stays filled for a retry.
		Status s = agent.addCar();
		toast(s.getDesc());
		if(SUCCESS.equals(s.getStatus())){
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK together with request code GET_CAR_MODEL updates the car; a cancelled
		// picker leaves the previous choice in place.
		switch (resultCode) {
		case RESULT_OK:
			if(GET_CAR_MODEL == requestCode){
				car = (Car) data.getExtras().getSerializable("CAR");
				ELog.d("回传的车辆信息"+car.toString());
				// Shows the brand and series names separated by three spaces; the model id is kept
				// only in car.
				carModel.setText(car.getBrandName()+"   "+car.getSeriesName());
			}
			break;
		}
	}
	
	
}
