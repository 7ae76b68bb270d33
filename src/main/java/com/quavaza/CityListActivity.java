/*
 * Shows the server's city list in an indexable list view. onCreate reads the IS_FROM_SETTING flag,
 * builds the request, passes the flag to the adapter and sends the request. A REFRESH_LIST
 * response appends the parsed cities. A child activity that returns RESULT_OK has its data
 * forwarded to this screen's caller, and this screen closes.
 */
package com.quavaza;

import android.content.Intent;
import android.os.Bundle;

import com.quavaza.adapter.CityListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.City;
import com.quavaza.widgets.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity {

	private CityListAdapter cityAdapter;
	private List<City> cityList = new ArrayList<City>();
	private IndexableListView cityListView;
	private APIRequest request;

	private boolean isFromSetting=false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		showProgressSpinner();
		initBackBtn();
		isFromSetting=getIntent().getBooleanExtra("IS_FROM_SETTING", false);
		request = new APIRequest("/appandroid/get_citys");
		

		// 初始化ListView
		cityListView = (IndexableListView) findViewById(R.id.city_list);
		cityAdapter = new CityListAdapter(this, cityListView, getAq(),isFromSetting);
		initIndexableListView(cityListView, cityAdapter);

		// 发送请求
		refreshListView(request);
	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);
		List<City> parseList = agent.getCityList();
		// Only REFRESH_LIST fills the list. The city list is parsed before the switch whatever
		// the code.
		switch (requestCode) {
		case REFRESH_LIST:
			updateListView(parseList);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, and requestCode is ignored, so any child's RESULT_OK closes
		// this screen and passes its data along.
		switch (resultCode) {
		case RESULT_OK:
			setResult(resultCode, data);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新ListView
	 * 
	 * @param parseList
	 */
	private void updateListView(List<City> parseList) {
		// This appends without clearing, and the adapter is given the same list instance on every
		// update.
		cityList.addAll(parseList);
		cityAdapter.setDataList(cityList);
	}

}
