/*
 * Loads the rules text from the server as a plain string and displays it as formatted HTML. The
 * spinner is shown before the request is sent. The string reply then arrives in onResponse, which
 * renders it.
 */
package com.quavaza;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.quavaza.commons.APIRequest;

public class RulesActivity extends BaseActivity {
	TextView rulesText;
	
	APIRequest request;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		
		initBackBtn();
		
		rulesText = (TextView) findViewById(R.id.rules_text);
		
		request = new APIRequest("/appandroid/get_rules");
		showProgressSpinner();
		sendRequestForString(request);
	}
	
	@Override
	protected void onResponse(int requestCode, String result, APIRequest request) {
		super.onResponse(requestCode, result, request);
		// Html.fromHtml turns the markup into styled text, so tags in the reply render as
		// formatting rather than appearing literally.
		rulesText.setText(Html.fromHtml(result));
	}
}
