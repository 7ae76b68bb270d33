package com.quavaza;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quavaza.utils.ELog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class OrderPayActivity extends BaseWebViewActivity
{
	/**
	 * Sample of the redirect form; getType turns it into "1".
	 */
	public static final String testUrl = "quavaza-uri://?type=1";
	/**
	 * Ends with membercoupon_id=, so onCreate only appends the id.
	 */
	public static final String url = com.quavaza.commons.APIRequest.WEB_SITE + "apppay/alipayto.php?membercoupon_id=";
	
	String memberCouponId;
	
	ToCouponListClient webviewClient = new ToCouponListClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		initBackBtn();
		
		memberCouponId = getIntent().getStringExtra("MEMBERCOUPON_ID");
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_view_progress);
		WebView mWebView = (WebView) findViewById(R.id.infomation_detail_webview);
		
		ELog.d("支付宝跳转页面:" + url + memberCouponId);
		
		initWebView(progressBar, webviewClient, mWebView, url + memberCouponId);
	}

	protected class ToCouponListClient extends SampleWebViewClient {
		
		protected ToCouponListClient() {
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			ELog.d("url:" + url);
			// Returning true tells the WebView the URL was handled, so the custom scheme is never
			// loaded as a page.
			if(url.startsWith("quavaza-uri://")) {
				String type = getType(url);
				Intent intent = new Intent();
				intent.putExtra("COUPON_TYPE", type);
				setResult(RESULT_OK, intent);
				finish();
				result = true;
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}
		
	}
	
	private String getType(String url) {
		String type = "";
		if(url.startsWith("quavaza-uri://")) {
			int index = url.indexOf('?');
			String paramsStr = url.substring(index + 1);
			String[] params = urlDecode(paramsStr).split("&");
			type = params[0].substring(params[0].indexOf('=') + 1);
		}
		return type;
	}
	
	/**
	 * Decodes form encoding as UTF-8, so '+' becomes a space; null input gives an empty string,
	 * and a rejected encoding gives null.
	 */
	public static String urlDecode(String strvalue) {
        if(strvalue == null || strvalue == ""){return "";}
        String strReturn=null;
        try {
        	strReturn= URLDecoder.decode(strvalue, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}   
        return strReturn;
	}
}
