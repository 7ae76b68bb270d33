/*
 * Lists the car series of one brand. The brand id and name come from the launching intent. The id
 * filters a get_carseries request, and both values are passed to the adapter. REFRESH_LIST
 * responses feed the parsed series into the adapter. An OK result from a child screen is handed up
 * to this screen's caller before it closes.
 */
package com.quavaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavaza.adapter.SeriesListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Series;
import com.quavaza.widgets.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class CarSeriesListActivity extends BaseActivity {

    private String brandId;
    private String brandName;

    private IndexableListView seriesListView;
    private SeriesListAdapter seriesAdapter;

    private List<Series> seriesList = new ArrayList<Series>();

    private APIRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_series_list);
        // Both extras are null when the caller leaves them out, and nothing here checks them.
        brandId = getIntent().getStringExtra("BRAND_ID");
        brandName = getIntent().getStringExtra("BRAND_NAME");
        showProgressSpinner();
        initBackBtn();
        request = new APIRequest("/appandroid/get_carseries");
        request.setParam("brand_id", brandId);
        seriesListView = (IndexableListView) findViewById(R.id.series_list);
        seriesAdapter = new SeriesListAdapter(this, seriesListView, getAq(), brandId, brandName);
        initIndexableListView(seriesListView, seriesAdapter);
        refreshListView(request);
    }

    @Override
    protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
        super.onResponse(requestCode, agent, request);
        // The list is parsed before the switch, so parsing happens for every request code even
        // though only REFRESH_LIST uses the result.
        List<Series> parseList = agent.getSeriesList();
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
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Passing the child's data up with the same result code chains the selection back
                // to whichever screen started this one.
                setResult(resultCode, data);
                finish();
                break;
            default:
                break;
        }
    }

    private void updateListView(List<Series> parseList) {
        // Appends rather than replaces, so every REFRESH_LIST response adds to the current entries.
        seriesList.addAll(parseList);
        seriesAdapter.setDataList(seriesList);
    }
}
