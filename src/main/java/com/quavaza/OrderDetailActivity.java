/*
 * Shows one order: onCreate reads ORDER_ID from the launching intent, sends a get_orderdetail
 * request with the user token, and separately loads an HTML breakdown of the same order into a
 * WebView with JavaScript on. When the request answers, onResponse keeps the Order, fills the text
 * and image views, and builds a ShopInfo from the order's shop fields. That ShopInfo feeds the
 * address tap, which opens MapViewActivity with the shop as a one-element JSON list. The kept
 * Order feeds isShowCommentBtn, which runs after each response and on every resume, and the detail
 * header toggles the WebView between hidden and shown.
 */
package com.quavaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Order;
import com.quavaza.model.ShopInfo;
import com.quavaza.utils.DateTimeUtils;
import com.quavaza.utils.ELog;
import com.quavaza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity
{
	TextView orderCreateTime;
	TextView orderNumber;
	TextView orderTime;
	TextView orderState;
	TextView orderWorkHourDiscount;
	TextView totalPrice;
	TextView serviceItems;
	TextView shopName;
	TextView shopAddress;
	ImageView shopPic;
	WebView orderDetailWebView;
	View showDetailBtn;
	ImageView arrowImg;
	View shopAddressLayout;
	
	View btnLayout;
	
	APIRequest request;
	
	/**
	 * Starts false to match a hidden breakdown; the header click flips it together with the
	 * WebView visibility and the arrow image.
	 */
	boolean isShowDetail = false;
	
	public static final int MY_ORDER_LIST = 1;
	
	private static final int GET_ORDER_DETAIL = 2;
	
	/**
	 * Null until a detail response carries an order, and isShowCommentBtn does nothing while it is
	 * null.
	 */
	Order order;
	
	/**
	 * Built only in onResponse, so a tap on the address before the order loads is ignored.
	 */
	ShopInfo shop;
	
	TextView commentBtn;
	
	APIRequest getDetailRequest;
	String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail2);
		initBackBtn();
		showProgressSpinner();
		
		commentBtn = (TextView) findViewById(R.id.comment_btn);	
		
		orderCreateTime = (TextView) findViewById(R.id.order_create_time);
		orderNumber = (TextView) findViewById(R.id.order_number);
		orderTime = (TextView) findViewById(R.id.order_time);
		orderState = (TextView) findViewById(R.id.order_status);
		orderWorkHourDiscount = (TextView) findViewById(R.id.order_workhour_discount);
		totalPrice = (TextView) findViewById(R.id.total_price);
		serviceItems = (TextView) findViewById(R.id.service_items);
		shopName = (TextView) findViewById(R.id.shop_name);
		shopAddress = (TextView) findViewById(R.id.shop_address);
		shopPic = (ImageView) findViewById(R.id.shop_pic);
		orderDetailWebView = (WebView) findViewById(R.id.order_detail);
		
		arrowImg = (ImageView) findViewById(R.id.arrow_img);
		
		showDetailBtn = findViewById(R.id.order_detail_view);
		showDetailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShowDetail) {
					isShowDetail = false;
					orderDetailWebView.setVisibility(View.GONE);
					arrowImg.setBackgroundResource(R.drawable.arrow_up);
				} else {
					isShowDetail = true;
					orderDetailWebView.setVisibility(View.VISIBLE);
					arrowImg.setBackgroundResource(R.drawable.arrow_down);
				}
			}
		});
		shopAddressLayout = findViewById(R.id.shop_address_layout);
		shopAddressLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSelf(), MapViewActivity.class);
				// The map screen reads a JSON list of ShopMapValue under SHOP_LIST, so the single
				// shop is wrapped in a list before conversion.
				if (shop != null) {
					List<ShopInfo> shopList = new ArrayList<ShopInfo>();
					shopList.add(shop);
					intent.putExtra("SHOP_LIST", 
							ShopListActivity.ShopMapValue.toJsonStr(ShopListActivity.ShopMapValue.toShopMapValues(shopList)));
					startActivity(intent);
				}
			}
		});
		
		
		btnLayout = this.findViewById(R.id.btn_layout);

		// ORDER_ID is used twice: as the order_id parameter of the detail request and in the query
		// string of the HTML page.
		orderId = getIntent().getStringExtra("ORDER_ID");
		request = APIRequest.withUserToken("/appandroid/get_orderdetail");
		request.setParam("order_id", orderId);
		sendRequest(request, GET_ORDER_DETAIL);	
		
		// JavaScript is switched on before loadUrl, so the page's scripts run on the first load.
		orderDetailWebView.getSettings().setJavaScriptEnabled(true);
		// The HTML page gets the token in its query string as the tolken parameter, while the JSON
		// request carries it through withUserToken.
		String url = APIRequest.BASE_API_URL + "/appandroid/get_orderdetailhtml?order_id=" + orderId
				+ "&tolken=" + getTolken();
		orderDetailWebView.loadUrl(url);
	}
	
	@Override
	protected void onResponse(int requestCode,
			APIAgent agent, APIRequest request) {
		super.onResponse(requestCode, agent, request);
		switch (requestCode) {
			case GET_ORDER_DETAIL:
				order = agent.getOrderDetail();
		        // A null order leaves every view as laid out and the comment button unchanged.
		        if (order != null) {
		        	ELog.d(order.toString());
		        	ELog.d(order.getServiceItemList().size() + "");
		        	// The ShopInfo copies id, name, address, coordinates and work-hour discount
		        	// from the order, which is what the map screen's marker and popup read.
		        	shop = new ShopInfo();
		        	shop.setShopId(order.getShopId());
		        	shop.setShopName(order.getShopName());
		        	shop.setShopAddress(order.getShopAddress());
		        	shopName.setText(order.getShopName());
		        	shop.setLatitude(order.getLatitude());
		        	shop.setLongitude(order.getLongitude());
		        	shop.setWorkhoursSale(order.getWorkhourDiscount());
		        	getAq().id(shopPic).image(order.getShopPic());
		        	shopAddress.setText(order.getShopAddress());
		        	
		        	// Order number and order time go through format resources, while the create
		        	// time is shown as a day only.
		        	String orderNumberFormat = getString(R.string.order_number);
		        	orderNumber.setText(String.format(orderNumberFormat, order.getOrderId()));
		        	String orderTimeFormat = getString(R.string.order_time);
		        	orderTime.setText(String.format(orderTimeFormat, 
		        			DateTimeUtils.parseApiTime(order.getOrderTime())));
		        	orderCreateTime.setText(DateTimeUtils.parseApiDay(order.getCreateTime()));
		        	orderState.setText(Order.getOrderStateStr(order.getOrderState()));
		        	totalPrice.setText(order.getTotalPrice());
		        	orderWorkHourDiscount.setText(order.getWorkhourDiscount());
		        	// Item names are joined with newlines: items A and B give "A\nB", and an empty
		        	// item list leaves the view blank.
		        	String serviceItemsStr = "";
		        	for (Order.ServiceItem item : order.getServiceItemList()) {
		        		if (StringUtils.isNotEmpty(serviceItemsStr)) {
		        			serviceItemsStr += "\n" + item.getItemName();
		        		} else {
		        			serviceItemsStr = item.getItemName();
		        		}
		        	}
		        	serviceItems.setText(serviceItemsStr);
		        	
		        	
					// Called here because the first onResume runs before the response, while order
					// is still null.
					isShowCommentBtn();
		        }
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the button state from the order already held; the order itself is not fetched
		// again here.
		isShowCommentBtn();
	}
	
	
	
	
	
	/**
	 * State "2" with isComment "1" shows the button labelled for viewing the comment, state "2"
	 * with isComment "0" shows it labelled for commenting, and any other combination hides it.
	 * Both visible cases open CommentActivity with one intent carrying the comment flag, the order
	 * number under ORDER_ID and the shop id.
	 */
	private void isShowCommentBtn() {
		if (order != null) {
			Intent intent = new Intent(getSelf(), CommentActivity.class);
			intent.putExtra("IS_COMMENT", order.getIsComment());
			intent.putExtra("ORDER_ID", order.getOrderNumber());
			intent.putExtra("SHOP_ID", order.getShopId());
			
			String status = order.getOrderState();
			String isComment = order.getIsComment();
			ELog.d("订单状态：" + status);
			ELog.d("订单是否评论" + isComment);
			if (status.equals("2") && isComment.equals("1")) {
				
				commentBtn.setVisibility(View.VISIBLE);
				commentBtn.setText("查看评论");
				commentBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(intent);
					}
				});
				
			} else if (status.equals("2") && isComment.equals("0")) {
					
				commentBtn.setVisibility(View.VISIBLE);
				commentBtn.setText("评论");
				commentBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startActivity(intent);
					}
				});
				
			} else {

				commentBtn.setVisibility(View.GONE);
				
			}
		}
	}
}
