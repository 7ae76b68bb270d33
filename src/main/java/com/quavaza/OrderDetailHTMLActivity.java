/*
 * Shows a price breakdown page: the model id, timesale version id and selected services string
 * arrive as intent extras and become parameters of a get_pricedetail APIRequest. The request's
 * full URL then goes to the base class initWebView together with the page's progress bar and
 * WebView, with no user token added.
 */
package com.quavaza;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavaza.commons.APIRequest;
import com.quavaza.utils.ELog;

public class OrderDetailHTMLActivity extends BaseWebViewActivity
{
	TextView topbarTitle;
	
	String modelId;
	String timesaleversionId;
	String selectServicesStr;
	
	APIRequest apiRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_html);
		initBackBtn();
		
		modelId = getIntent().getStringExtra("MODEL_ID");
		timesaleversionId = getIntent().getStringExtra("TIMESALEVERSION_ID");
		selectServicesStr = getIntent().getStringExtra("SELECT_SERVICES_STR");
		
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_view_progress);
		WebView mWebView = (WebView) findViewById(R.id.order_detail_webview);
		
		// The APIRequest only builds the URL with its parameters; it is not sent through
		// sendRequest.
		apiRequest = new APIRequest("/appandroid/get_pricedetail");
		apiRequest.setParam("select_services_str", selectServicesStr);
		apiRequest.setParam("timesaleversion_id", timesaleversionId);
		apiRequest.setParam("model_id", modelId);
		String url = apiRequest.getApiUrl();
		ELog.d("url:" + url);
		initWebView(progressBar, mWebView, url);
	}

	
	
}
