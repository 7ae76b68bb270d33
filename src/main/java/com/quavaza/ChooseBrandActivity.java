/*
 * Lets the user pick an accident brand from a plain list and returns it to the caller. onCreate
 * attaches the inner adapter, which registers itself as the list's click listener. It then starts
 * a get_fs_name load with an expiry value. Every response, whatever its code, appends the parsed
 * brands. Tapping a row puts the chosen AccidentBrand in an intent under ACCIDENT_BRAND, sets
 * RESULT_OK and closes the screen.
 */
package com.quavaza;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaza.adapter.BaseListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.AccidentBrand;

import java.util.ArrayList;
import java.util.List;

public class ChooseBrandActivity extends BaseActivity {

    private ListView accidentBrandListView;
    private AccidentBrandAdapter accidentBrandAdapter;
    /**
     * 15 * 60 * 1000 = 900,000, which is passed as the second argument of refreshListView.
     */
    private final int DATA_EXPIR = 15 * 60 * 1000;
    private List<AccidentBrand> accidentBrandList = new ArrayList<AccidentBrand>();

    private APIRequest request = APIRequest.getGetRequest("/App/get_fs_name");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_brand);
        accidentBrandListView = (ListView) findViewById(R.id.accident_brand_listview);
        accidentBrandAdapter = new AccidentBrandAdapter(getSelf());
        accidentBrandListView.setAdapter(accidentBrandAdapter);
        refreshListView(request, DATA_EXPIR);
        showProgressSpinner();
        initBackBtn();
    }

    @Override
    protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
        super.onResponse(requestCode, agent, request);
        // Unlike the other list screens, there is no request-code check here, so every response is
        // added to the list.
        List<AccidentBrand> parseList = agent.getAccidentBrandList();
        updateListView(parseList);
    }

    private void updateListView(List<AccidentBrand> parseList) {
        accidentBrandList.addAll(parseList);
        accidentBrandAdapter.setDataList(accidentBrandList);
    }

    public class AccidentBrandAdapter extends BaseListAdapter<AccidentBrand> implements AdapterView.OnItemClickListener {

        public AccidentBrandAdapter(Context context) {
            super(context);
            // This relies on accidentBrandListView being assigned in onCreate before the adapter
            // is constructed.
            accidentBrandListView.setOnItemClickListener(this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is given. Recycled rows reuse the
            // TextView cached in their tag.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.item_choose, null);
                holder = new ViewHolder();
                holder.brandName = (TextView) convertView.findViewById(R.id.choose_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AccidentBrand accidentBrand = getItem(position);
            holder.brandName.setText(accidentBrand.getName());
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AccidentBrand accidentBrand = getItem(position);
            Intent intent = new Intent(ChooseBrandActivity.this.getSelf(), AccidentActivity.class);
            intent.putExtra("ACCIDENT_BRAND", accidentBrand);
            // RESULT_OK plus finish returns the chosen brand to the screen that started this one
            // for a result.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        class ViewHolder {
            public TextView brandName;
        }
    }
}
