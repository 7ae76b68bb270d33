/*
 * Shows the page named by the WAP_WEB_URL intent extra. It logs the address and passes it, with
 * the progress bar and web view, to the base class's initWebView.
 */
package com.quavaza;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quavaza.utils.ELog;

public class WapWebActivity extends BaseWebViewActivity {
	String webUrl;
	WebView wv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wapweb);
		initBackBtn();
		setTopBarTitle(R.string.top_bar_wap_webview);
		// getStringExtra returns null when the extra is absent, and that null is logged and passed
		// on.
		webUrl = this.getIntent().getStringExtra("WAP_WEB_URL");
		ELog.d("活动页面地址:" + webUrl);
		ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.web_view_progress);
		WebView mWebView  = (WebView) findViewById(R.id.wap_webview);
		initWebView(progressBar, mWebView, webUrl);
	}

}
