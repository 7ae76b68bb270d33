/*
 * Shows one coupon's details and starts buying or paying for it. onCreate reads the intent extras
 * and sends one of two requests, chosen by IS_FROM_MY_COUPON. onResponse hands the reply to
 * showCoupon, which fills the views and stores the coupon. The buy button then leads to login,
 * order submission or, for an unpaid coupon from the user's own list, order payment. The coupon
 * field is only set once a response has arrived, so every click path depends on that.
 */
package com.quavaza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Coupon;
import com.quavaza.model.ShopInfo;
import com.quavaza.model.Status;
import com.quavaza.utils.ELog;
import com.quavaza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailActivity extends BaseActivity {
	/**
	 * Request codes that route replies: the first two go to onResponse, and PAY_COUPON marks the
	 * login screen's result in onActivityResult.
	 */
	private static final int GET_COUPON_INFO = 1;
	private static final int GET_MY_COUPON_INFO = 2;
	private static final int PAY_COUPON = 13;
	
	TextView shopName;
	TextView shopAddress;
	TextView originalPrice;
	TextView couponPrice;
	TextView payCount;
	WebView couponDesc;
	ImageView couponPic;
	TextView buyNow;
	View shopAddressLayout;
	String couponId;
	String memberCouponId;
	TextView couponCode;
	TextView couponStatus;
	/**
	 * Stays null until showCoupon runs, so the click handlers and toCouponSubmit only work after a
	 * response.
	 */
	private Coupon coupon;
	private String couponType;
	private APIRequest request;
	Status status;
	private boolean isFromMyCoupon = false;
	String couponStatusStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);
		showProgressSpinner();
		initBackBtn();
		// Status text handed over by the coupon list; it is shown only on the my-coupon path in
		// onResponse.
		couponStatusStr = getIntent().getStringExtra("COUPON_STATUS_STR");
		isFromMyCoupon = getIntent().getBooleanExtra("IS_FROM_MY_COUPON",false);
		ELog.d("是否是从我的优惠券列表来的" + isFromMyCoupon);
		shopName = (TextView) findViewById(R.id.shop_name);
		shopAddress = (TextView) findViewById(R.id.shop_address);
		originalPrice = (TextView) findViewById(R.id.original_price);
		originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		couponPrice = (TextView) findViewById(R.id.coupon_price);
		payCount = (TextView) findViewById(R.id.pay_count);
		couponDesc = (WebView) findViewById(R.id.coupon_desc);
		shopAddressLayout = findViewById(R.id.shop_address_layout);
		buyNow = (TextView) findViewById(R.id.buy_btn);
		couponCode = (TextView) findViewById(R.id.coupon_number);
		couponStatus = (TextView) findViewById(R.id.coupon_status);

		couponType = getIntent().getStringExtra("COUPON_TYPE");
		couponId = getIntent().getStringExtra("COUPON_ID");
		memberCouponId=getIntent().getStringExtra("MEMBERCOUPON_ID");
		// The own-coupon detail is fetched by membercoupon_id with the token added; the public
		// detail needs only coupon_id and no token.
		if(isFromMyCoupon==false){
			request = new APIRequest("/appandroid/get_coupondetail");
			request.setParam("coupon_id", couponId);
			sendRequest(request, GET_COUPON_INFO);
		}else{
			request = new APIRequest("/appandroid/get_mycoupondetail");
			request.addTolken();
			request.setParam("membercoupon_id", memberCouponId);
			sendRequest(request, GET_MY_COUPON_INFO );
		}

		// Type "2" and type "1" each get their own title; any other value keeps the layout's
		// default title.
		if ("2".equals(couponType)) {
			setTopBarTitle(getString(R.string.top_bar_tuan));
		}
		if ("1".equals(couponType)) {
			setTopBarTitle(getString(R.string.top_bar_cash));
		}
		couponPic = (ImageView) findViewById(R.id.coupon_pic);
	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);
		// Order matters here: showCoupon first stores the coupon and sets the default buy
		// listener, and this block then overrides them for an unpaid coupon.
		if(requestCode == GET_MY_COUPON_INFO){
			ELog.d("显示我的优惠券详情");
			showCoupon(agent);
			ELog.d("优惠券列表传来的状态:"+couponStatusStr);
			if(StringUtils.isNotEmpty(couponStatusStr)){
				couponStatus.setVisibility(View.VISIBLE);
				couponStatus.setText(couponStatusStr);
			}
			// An unpaid coupon hides the status even when the list passed one, and its button now
			// opens OrderPayActivity instead of the submit flow.
			if(!coupon.isPay()){
				couponStatus.setVisibility(View.GONE);
				buyNow.setText("支付");
				buyNow.setVisibility(View.VISIBLE);
				buyNow.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						ELog.d("membercoupon_id:"+coupon.getMemberCouponId());
						Intent intent= new Intent(getSelf(), OrderPayActivity.class);
						intent.putExtra("MEMBERCOUPON_ID",coupon.getMemberCouponId());
						startActivityForResult(intent, FOR_BUY_COUPON);
					}
				});
			}
		}
		if (requestCode == GET_COUPON_INFO) {
			showCoupon(agent);
		}

	}

	private void showCoupon(APIAgent agent) {

		// Each response replaces the stored coupon, and later clicks use that latest one.
		coupon = agent.getCouponDetail();
		ELog.d(coupon.toString());
		final ShopInfo shop = coupon.getShop();
		shopName.setText(shop.getShopName());
		shopAddress.setText(shop.getShopAddress());
		// The single shop is wrapped in a one-item list because the map screen reads its SHOP_LIST
		// extra as a list of shops.
		shopAddressLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getSelf(),MapViewActivity.class);
				if(shop!=null){
					List<ShopInfo> shopList=new ArrayList<ShopInfo>();
					shopList.add(shop);
					intent.putExtra("SHOP_LIST", ShopListActivity.ShopMapValue.toJsonStr(ShopListActivity.ShopMapValue.toShopMapValues(shopList)));	
					startActivity(intent);	
				}
			}
		});
		
		
		// Each price is set only when it is non-empty; an empty price leaves the layout's existing
		// text.
		if(StringUtils.isNotEmpty(coupon.getCouponPrice()))
		    couponPrice.setText(Coupon.getRMBPrice(coupon.getCouponPrice()));
		if(StringUtils.isNotEmpty(coupon.getOriginalPrice()))
			originalPrice.setText(Coupon.getRMBPrice(coupon.getOriginalPrice()));
		
		System.out.println(coupon.getCouponDesc());
		couponDesc.getSettings().setJavaScriptEnabled(true);
		// The description is loaded as a URL into the WebView, with JavaScript enabled just
		// before.
		couponDesc.loadUrl(coupon.getCouponDesc());
		getAq().id(couponPic).image(coupon.getCouponLogo());
		String pc = getString(R.string.pay_people_count);
		// The pay_people_count string is a format pattern filled with the coupon's pay count.
		payCount.setText(String.format(pc, coupon.getPayCount()));
		//如果已经支付的在优惠详情界面，要隐藏优惠券，并显示券码
		if (coupon.isPay()) {
			buyNow.setVisibility(View.GONE);
			couponCode.setVisibility(View.VISIBLE);
			String codeFormat = getResources().getString(R.string.coupon_code);
			if(StringUtils.isNotEmpty(coupon.getCouponCode()))
				couponCode.setText(String.format(codeFormat, coupon.getCouponCode()));
		} else {
			buyNow.setVisibility(View.VISIBLE);
			couponCode.setVisibility(View.GONE);
			couponCode.setText("");
		}
		// This listener is set in both branches, but a paid coupon hides the button. A logged-in
		// user goes straight to submission; otherwise login runs first and onActivityResult
		// resumes the flow.
		buyNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (QuavazaApplication.isLogin()) {
					toCouponSubmit();
				} else {
					Intent intent = new Intent(getSelf(), LoginActivity.class);
					startActivityForResult(intent, PAY_COUPON);
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is acted on. BaseActivity passes a FOR_BUY_COUPON result on and closes
		// the page.
		switch (resultCode) {
		case Activity.RESULT_OK:
			//登录后的回调
			if (PAY_COUPON == requestCode) {
				toCouponSubmit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the whole coupon as an extra. It starts the next screen under FOR_BUY_COUPON, which
	 * is the same code the payment screen uses.
	 */
	private void toCouponSubmit() {
		Intent intent = new Intent(getSelf(), OrderSubmitActivity.class);
		intent.putExtra("COUPON", coupon);
		startActivityForResult(intent, FOR_BUY_COUPON);
	}

	
}
