/*
 * Lists the car models of one series. The series and brand ids and names arrive as intent extras.
 * The series id filters a get_carmodel request, and all four values go to the adapter.
 * REFRESH_LIST responses reach updateListView, which appends the parsed models and hands the grown
 * list to the adapter. Unlike the brand and series screens, this one does not override
 * onActivityResult.
 */
package com.quavaza;

import android.os.Bundle;

import com.quavaza.adapter.CarTypeListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.CarType;
import com.quavaza.widgets.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class CarTypeListActivity extends BaseActivity {

    private String brandId;
    private String brandName;
    private String seriesId;
    private String seriesName;

    private IndexableListView carTypeListView;
    private CarTypeListAdapter carTypeAdapter;

    private List<CarType> carTypeList = new ArrayList<CarType>();

    private APIRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type_list);
        seriesId = getIntent().getStringExtra("SERIES_ID");
        brandId = getIntent().getStringExtra("BRAND_ID");
        brandName = getIntent().getStringExtra("BRAND_NAME");
        seriesName = getIntent().getStringExtra("SERIES_NAME");
        showProgressSpinner();
        initBackBtn();
        request = new APIRequest("/appandroid/get_carmodel");
        // Only the series id is sent to the server; the brand values are used by the adapter
        // alone.
        request.setParam("series_id", seriesId);
        carTypeListView = (IndexableListView) findViewById(R.id.car_type_list);
        carTypeAdapter = new CarTypeListAdapter(this, carTypeListView, getAq(), brandId, seriesId, seriesName, brandName);
        initIndexableListView(carTypeListView, carTypeAdapter);
        refreshListView(request);
    }

    @Override
    protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
        super.onResponse(requestCode, agent, request);
        List<CarType> parseList = agent.getCarTypeList();
        switch (requestCode) {
            // Only REFRESH_LIST is handled.
            case REFRESH_LIST:
                updateListView(parseList);
                break;
            default:
                break;
        }
    }

    private void updateListView(List<CarType> parseList) {
        // New models are added after the existing entries, and the adapter always receives this
        // same list object.
        carTypeList.addAll(parseList);
        carTypeAdapter.setDataList(carTypeList);
    }
}
