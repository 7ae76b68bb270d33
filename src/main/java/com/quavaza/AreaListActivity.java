/*
 * Shows the regions of one city, taken from the CITY_ID and CITY_NAME extras, in an indexable
 * list. The city id goes into the region request, and both id and name go to the adapter.
 * onResponse fills the list from the reply. A RESULT_OK from any screen started here is passed
 * straight back to this screen's caller.
 */
package com.quavaza;

import android.content.Intent;
import android.os.Bundle;

import com.quavaza.adapter.AreaListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Area;
import com.quavaza.widgets.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseActivity {

	private APIRequest request;
	private String cityId;
	private String cityName;
	private List<Area> areaList = new ArrayList<Area>();
	private IndexableListView areaListView;
	private AreaListAdapter areaAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_list);
		cityId = getIntent().getStringExtra("CITY_ID");
		cityName = getIntent().getStringExtra("CITY_NAME");
		showProgressSpinner();
		initBackBtn();
		request = new APIRequest("/appandroid/get_regions");
		// A missing CITY_ID extra leaves cityId null, and that null is what setParam receives.
		request.setParam("city_id", cityId);
		areaListView = (IndexableListView) findViewById(R.id.area_list);
		areaAdapter = new AreaListAdapter(this, areaListView, getAq(), cityName, cityId);
		initIndexableListView(areaListView, areaAdapter);
		refreshListView(request);

	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent, APIRequest r) {
		super.onResponse(requestCode, agent, r);
		List<Area> parseList = agent.getAreaList();
		// Only REFRESH_LIST is handled; this screen has no load-more path.
		switch (requestCode) {
		// refresh
		case REFRESH_LIST:
			updateListView(parseList);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			// Forwards the child's result code and data unchanged, then closes, so a pick made on
			// a deeper screen returns to whoever opened this list; the request code is not
			// checked.
			setResult(resultCode, data);
			finish();
			break;
		}
	}

	private void updateListView(List<Area> parseList) {
		// Appends without clearing, so areaList accumulates every REFRESH_LIST reply received.
		areaList.addAll(parseList);
		areaAdapter.setDataList(areaList);
	}

}
