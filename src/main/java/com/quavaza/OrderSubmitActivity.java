/*
 * Order form for buying a coupon: the Coupon passed as the COUPON extra supplies id, type, name
 * and unit price, and the phone field is pre-filled from the cached USER_INFO JSON when it holds a
 * mobile number. Plus and minus buttons keep the quantity at 1 or more and recompute the total as
 * unit price times quantity. Submitting sends a savecoupon request with token, coupon id, quantity
 * and phone. onResponse sends the user to login on status "1" or opens OrderPayActivity for the
 * returned member coupon on status "0", and helpers look up and launch another app's launcher
 * activity by package name.
 */
package com.quavaza;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Coupon;
import com.quavaza.model.Status;
import com.quavaza.model.UserInfo;
import com.quavaza.utils.ELog;
import com.quavaza.utils.JSONUtil;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSubmitActivity extends BaseActivity
{
	String couponId;
	String couponType;
	
	TextView title;
	TextView couponName;
	TextView singlePrice;
	TextView allPrice;
	TextView submitBtn;
	EditText amount;
	EditText phone;
	ImageButton addAmountBtn;
	ImageButton reduceAmountBtn;
	
	String amountStr;
	String allPriceStr;
	String couponNameStr;
	String singlePriceStr;
	String phoneStr;
	
	Coupon coupon;
	
	APIRequest buyCouponRequest;
	
	private static final int BUY_COUPON = 2;
	
	/**
	 * Starts as an empty UserInfo, so a JSON failure in onCreate still leaves a non-null object.
	 */
	UserInfo userInfo = new UserInfo();
	
	/**
	 * Status codes compared in onResponse; any other status only shows the toast.
	 */
	private static final String BUY_SUCCESS = "0";
	private static final String NO_LOGIN = "1";

	public static final String ZHI_FU_BAO = "com.eg.android.AlipayGphone";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_submit);
		initBackBtn();
		
		// The COUPON extra must be present, since its fields are read at once.
		coupon = (Coupon) getIntent().getSerializableExtra("COUPON");
		couponId = coupon.getCouponId();
		couponType = coupon.getCouponType();
		
		title = (TextView) findViewById(R.id.title);
		couponName = (TextView) findViewById(R.id.coupon_name);
		singlePrice = (TextView) findViewById(R.id.single_price);
		amount = (EditText) findViewById(R.id.amount);
		allPrice = (TextView) findViewById(R.id.all_price);
		phone = (EditText) findViewById(R.id.phone);
		submitBtn = (TextView) findViewById(R.id.confirm_btn);
		addAmountBtn = (ImageButton) findViewById(R.id.add_amount_btn);
		reduceAmountBtn = (ImageButton) findViewById(R.id.reduce_amount_btn);
		
		couponName.setText(coupon.getCouponName());
		singlePrice.setText(coupon.getCouponPrice());
		allPrice.setText(coupon.getCouponPrice());
		// Quantity starts at 1, so the first total is the unit price itself.
		amount.setText("1");
		
		addAmountBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A cleared or too long amount counts as 0.
				Integer amountValue = getTextValue(amount).matches("\\d{1,9}") ? Integer.valueOf(getTextValue(amount)) : 0;
				amount.setText(String.valueOf(amountValue + 1));
				// The total is rebuilt from the unit price text each time, not from the old total:
				// with unit price 12.5 and quantity 3, a tap shows 4 and 50.0.
				BigDecimal singleValue = new BigDecimal(getTextValue(singlePrice));
				allPrice.setText(String.valueOf(singleValue.multiply(new BigDecimal(amountValue+1))));
			}
		});
		
		reduceAmountBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A cleared or too long amount counts as 0.
				Integer amountValue = getTextValue(amount).matches("\\d{1,9}") ? Integer.valueOf(getTextValue(amount)) : 0;
				// Decreases only while the result stays at least 1: from 2 it goes to 1, and from
				// 1 neither quantity nor total changes.
				if(amountValue - 1 > 0) {
					amount.setText(String.valueOf(amountValue - 1));
					BigDecimal singleValue = new BigDecimal(getTextValue(singlePrice));
					allPrice.setText(String.valueOf(singleValue.multiply(new BigDecimal(amountValue-1))));
				}
			}
		});
		
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgressSpinner();
				// Quantity and phone are read as typed at submit time; the total label is not
				// sent.
				amountStr = getTextValue(amount);
				phoneStr = getTextValue(phone);
				
				// buyCouponRequest is created later in onCreate, but a click can only come after
				// onCreate returns, so it is set by then. The same request object is reused, so
				// each submit overwrites number and mobile.
				buyCouponRequest.setParam("number", amountStr);
				buyCouponRequest.setParam("mobile", phoneStr);
				
				sendRequest(buyCouponRequest, BUY_COUPON);
			}
		});
		
		// Types "1" and "2" each get their own title text; other types keep the layout's title.
		if ("1".equals(couponType)) {
			title.setText("您所要购买的现金券");
		}
		if ("2".equals(couponType)) {
			title.setText("您所要购买的团购券");
		}
		
		buyCouponRequest = new APIRequest("/appandroid/savecoupon");
		buyCouponRequest.addTolken();
		buyCouponRequest.setParam("coupon_id", couponId);
		
		// USER_INFO is read as cached JSON; a parse failure is only logged and leaves the phone
		// field empty.
		try {
			userInfo = JSONUtil.parseJSONObject(
					new JSONObject(ResourceReader.readString("USER_INFO")), UserInfo.class);
			if (StringUtils.isNotEmpty(userInfo.getMobile())) {
				phone.setText(userInfo.getMobile());
			}
		} catch (JSONException e) {
			ELog.e(e.getMessage());
		}
	}
	
	@Override
	protected void onResponse(int requestCode,
			APIAgent agent, APIRequest request) {
		super.onResponse(requestCode, agent, request);
		switch (requestCode) {
			case BUY_COUPON:
				// The server's description is toasted for every status, including the login and
				// success cases.
				Status status = agent.buyCoupon();
				ELog.d("下单:" + status.toString());
				toast(status.getDesc());
				if(NO_LOGIN.equals(status.getStatus())) {
					toLogin();
					return;
				} 
				else if(BUY_SUCCESS.equals(status.getStatus())) {
					Intent intent = new Intent(getSelf(), OrderPayActivity.class);
					intent.putExtra("MEMBERCOUPON_ID", status.getMembercouponId());
					// Started for a result under FOR_BUY_COUPON; OrderPayActivity answers with
					// RESULT_OK and a COUPON_TYPE extra when its page redirects.
					startActivityForResult(intent, FOR_BUY_COUPON);
				} 
				
				
				break;
		}
	}
	
	/**
	 * Reports whether the package is installed and has a launcher activity; an absent package
	 * makes getPackageInfo throw NameNotFoundException, which is logged and yields false.
	 */
	private boolean hasApp(String packageName) {
		boolean hasApp = false;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);  
	        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
	        resolveIntent.setPackage(pi.packageName);  
	        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);  
	  
	        ResolveInfo ri = apps.iterator().next();  
	        if (ri != null ) {  
	            hasApp = true;  
	        }  
		} catch (PackageManager.NameNotFoundException e) {
			ELog.e(e.getMessage());
		}
		return hasApp;
	}
	
	/**
	 * Launches the package's first launcher activity through an explicit ComponentName built from
	 * the resolved activity; an absent package is only logged.
	 */
	private void openApp(String packageName) {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(packageName, 0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);  
	        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
	        resolveIntent.setPackage(pi.packageName);  
	        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);  
	  
	        ResolveInfo ri = apps.iterator().next();  
	        if (ri != null ) {  
	            String pn = ri.activityInfo.packageName;  
	            String className = ri.activityInfo.name;  
	              
	            Intent intent2 = new Intent(Intent.ACTION_MAIN);  
	            intent2.addCategory(Intent.CATEGORY_LAUNCHER);   
	              
	            ComponentName cn = new ComponentName(pn, className);  
	              
	            intent2.setComponent(cn);  
	            
	            startActivity(intent2); 
	        }  
		} catch (PackageManager.NameNotFoundException e) {
			ELog.e(e.getMessage());
		}
		
	}

	
}
