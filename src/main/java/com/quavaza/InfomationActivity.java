/*
 * Shows an article in a WebView: the "INFOMATION_ID" extra becomes the a_id param of an
 * /appandroid/article request, and that request's URL goes with the progress bar to initWebView.
 */
package com.quavaza;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavaza.commons.APIRequest;

public class InfomationActivity extends BaseWebViewActivity {
	APIRequest apiRequest;
	String infomationId;
	String infomationTitle;
	TextView topbarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_infomation);
		initBackBtn();
		 infomationId = getIntent().getStringExtra("INFOMATION_ID");
		 infomationTitle = getIntent().getStringExtra("INFOMATION_TITLE");
		 ProgressBar progressBar = (ProgressBar)findViewById(R.id.web_view_progress);
		 WebView mWebView = (WebView)findViewById(R.id.infomation_detail_webview);
		 
		 apiRequest = new APIRequest("/appandroid/article");
		 // The request itself is not sent here; only the URL built by getApiUrl() is loaded by the
		 // WebView.
		 apiRequest.setParam("a_id", infomationId);
		 
		 initWebView(progressBar, mWebView,apiRequest.getApiUrl());
	}
}
