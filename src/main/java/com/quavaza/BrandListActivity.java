/*
 * Screen listing all car brands in an indexable list. onCreate reads ONLY_BRAND and builds a
 * get_allbrands request. It then hands the list and adapter to base helpers that load them.
 * onResponse fills the adapter from the parsed brands. A RESULT_OK coming back from a launched
 * child screen is passed on to this screen's own caller.
 */
package com.quavaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavaza.adapter.BrandListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Brand;
import com.quavaza.widgets.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class BrandListActivity extends BaseActivity {

    private IndexableListView brandListView;
    private BrandListAdapter brandAdapter;

    private List<Brand> brandList = new ArrayList<Brand>();

    private APIRequest request;

    private boolean onlyBrand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        showProgressSpinner();
        initBackBtn();
        // This defaults to false when the extra is absent, and the adapter receives it unchanged.
        onlyBrand = getIntent().getBooleanExtra("ONLY_BRAND", false);
        request = new APIRequest("/appandroid/get_allbrands");
        brandListView = (IndexableListView) findViewById(R.id.brand_list);
        brandAdapter = new BrandListAdapter(this, brandListView, getAq(), onlyBrand);
        initIndexableListView(brandListView, brandAdapter);
        refreshListView(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Forwarding the child's data and finishing lets a selection made deeper in the
                // chain reach whoever started this screen. Any other result leaves this screen
                // open.
                setResult(resultCode, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
        super.onResponse(requestCode, agent, request);
        List<Brand> parseList = agent.getBrandList();
        switch (requestCode) {
            // Only REFRESH_LIST updates the list. Other codes are ignored.
            case REFRESH_LIST:
                updateListView(parseList);
                break;
            default:
                break;
        }
    }

    private void updateListView(List<Brand> parseList) {
        // brandList is the adapter's whole data set. It only grows, since nothing here clears it.
        brandList.addAll(parseList);
        brandAdapter.setDataList(brandList);
    }
}
