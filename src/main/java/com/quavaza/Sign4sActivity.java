/*
 * Form screen that collects a shop application and POSTs it to "/appandroid/shopapplyadd". The
 * brand is chosen in BrandListActivity, which is started for a result, and the returned id and
 * name fill brandId and the brand label. Submit reads every field into the shared request and
 * sends it with a spinner. onResponse turns the reply into a Status through signFours, shows its
 * description, and closes the screen when the status equals "0".
 */
package com.quavaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Status;

public class Sign4sActivity extends BaseActivity {
	
	/**
	 * This request code ties the brand picker launch to the branch in onActivityResult.
	 */
	private static final int GET_BRAND_ID = 1;
	private static final String SUCCESS = "0";
	
	APIRequest request;
	
	View brandLayout;
	
	EditText shopName;
	EditText city;
	EditText contractName;
	EditText phone;
	
	EditText qq;
	EditText email;
	TextView brandName;
	
	String shopNameStr;
	String cityStr;
	String contractNameStr;
	String phoneStr;
	
	String qqStr;
	String emailStr;
	String brandNameStr;
	/**
	 * Starts empty, so submitting before a brand is picked sends "" as brand_id.
	 */
	String brandId = "";
	
	TextView submitBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_fours);
		initBackBtn();
		request = new APIRequest("/appandroid/shopapplyadd");
		
		brandLayout = this.findViewById(R.id.brand_layout);
		
		shopName = (EditText) this.findViewById(R.id.shop_name);
		city = (EditText) this.findViewById(R.id.city);
		contractName = (EditText) this.findViewById(R.id.contract_name);
		phone = (EditText) this.findViewById(R.id.phone);
		qq = (EditText) this.findViewById(R.id.qq);
		email = (EditText) this.findViewById(R.id.email);
		brandName = (TextView) this.findViewById(R.id.brand_name);
		
		brandLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSelf(), BrandListActivity.class);
				intent.putExtra("ONLY_BRAND", true);
				startActivityForResult(intent, GET_BRAND_ID);
			}
		});
		
		submitBtn = (TextView) this.findViewById(R.id.confirm_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shopNameStr  = getTextValue(shopName);
				cityStr  = getTextValue(city);
				contractNameStr  = getTextValue(contractName);
				phoneStr  = getTextValue(phone);
				qqStr  = getTextValue(qq);
				emailStr  = getTextValue(email);
				brandNameStr  = getTextValue(brandName);
				// The same request object, created once in onCreate, is reused on every submit
				// click.
				request.setMethod(APIRequest.Method.POST);
				request.setParam("shop_name", shopNameStr);
				request.setParam("brand_id", brandId);
				request.setParam("city", cityStr);
				request.setParam("username", contractNameStr);
				request.setParam("phone", phoneStr);
				request.setParam("qq", qqStr);
				request.setParam("email", emailStr);
				showProgressSpinner();
				sendRequest(request);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any result carrying extras for this request code
		// overwrites the brand.
		if(requestCode == GET_BRAND_ID && data != null && data.getExtras() != null) {
			Bundle b = data.getExtras();
			// Bundle.getString returns null for a missing key, so brandId can become null here.
			brandId = b.getString("BRAND_ID");
			brandName.setText(b.getString("BRAND_NAME"));
		}
	}
	
	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);
		Status s = agent.signFours();
		toast(s.getDesc());
		// Putting the constant first makes a null status compare false, which keeps the form open.
		if(SUCCESS.equals(s.getStatus())){
			finish();
		}
	}

}
