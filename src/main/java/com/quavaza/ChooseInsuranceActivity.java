/*
 * Lets the user pick an accident-insurance product from a server list and returns the choice to
 * the caller. onCreate binds the inner adapter to the list view and sends the request with an
 * expiry time. onResponse appends the parsed items and hands the list to the adapter. Tapping a
 * row puts that item into the result intent and finishes with RESULT_OK.
 */
package com.quavaza;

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
import com.quavaza.model.AccidentInsurance;

import java.util.ArrayList;
import java.util.List;

public class ChooseInsuranceActivity extends BaseActivity {
	private ListView accidentInsuranceListView;
	/**
	 * 15 * 60 * 1000 = 900000 ms, which is 15 minutes. It is passed as the second argument of
	 * refreshListView.
	 */
	private final int DATA_EXPIR= 15*60*1000;
	private APIRequest request;
	{
		// An instance initializer runs before onCreate, so the request already exists when
		// refreshListView is called.
		request = APIRequest.getGetRequest("/App/get_insurance_name");
	}
	private AccidentInsuranceAdapter accidentInsuranceAdapter;

	private List<AccidentInsurance> accidentInsuranceList = new ArrayList<AccidentInsurance>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_insurance);
		accidentInsuranceListView = (ListView) findViewById(R.id.accident_insurance_listview);
		// The adapter's constructor registers itself as the list's item-click listener. That is
		// why the list view has to be looked up on the line before.
		accidentInsuranceAdapter = new AccidentInsuranceAdapter(getSelf());
		accidentInsuranceListView.setAdapter(accidentInsuranceAdapter);
		refreshListView(request,DATA_EXPIR);
		showProgressSpinner();
		initBackBtn();
	}
	
	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);
		List<AccidentInsurance> parseList = agent.getAccidentInsuranceList();
		updateListView(parseList);
	}
	
	private void updateListView(List<AccidentInsurance> parseList) {
		accidentInsuranceList.addAll(parseList);
		accidentInsuranceAdapter.setDataList(accidentInsuranceList);
	}

	public class AccidentInsuranceAdapter extends BaseListAdapter<AccidentInsurance> implements AdapterView.OnItemClickListener {
		public AccidentInsuranceAdapter(Context context) {
			super(context);
			accidentInsuranceListView.setOnItemClickListener(this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is supplied. The TextView is cached
			// in the view's tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.item_choose, null);
				holder = new ViewHolder();
				holder.insuranceName = (TextView) convertView.findViewById(R.id.choose_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AccidentInsurance accidentInsurance = getItem(position);
			holder.insuranceName.setText(accidentInsurance.getName());
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AccidentInsurance accidentInsurance = getItem(position);
			
			Intent intent = new Intent(ChooseInsuranceActivity.this.getSelf(),AccidentActivity.class);
			// putExtra only accepts the item if AccidentInsurance is Serializable or Parcelable.
			// The caller reads it back under ACCIDENT_INSURANCE.
			intent.putExtra("ACCIDENT_INSURANCE", accidentInsurance);
			// The intent names AccidentActivity but is only used as result data; no activity is
			// started from it here.
			ChooseInsuranceActivity.this.setResult(RESULT_OK, intent);
			ChooseInsuranceActivity.this.finish();
		}

		class ViewHolder {
			TextView insuranceName;

		}


	}
}
