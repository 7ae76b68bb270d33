/*
 * Shows the signed-in user's phone and email, and lets the user edit and save them. onCreate loads
 * the current values with a request that carries the user token. The update button sends the
 * edited fields through a second request. onResponse tells the two replies apart by request code:
 * a load reply fills the fields, and a save reply is acted on by its status.
 */
package com.quavaza;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Status;
import com.quavaza.model.UserInfo;
import com.quavaza.utils.ELog;

public class MyAccountActivity extends BaseActivity {

	/**
	 * Status codes compared with Status.getStatus() after a save: "0" closes the screen and "1"
	 * sends the user to log in. Any other value leaves the screen open with only the toast.
	 */
	private static final String UPDATE_SUCCESS = "0";
	private static final String NO_LOGIN = "1";
	/**
	 * Request codes passed to sendRequest and checked again in onResponse to tell the load reply
	 * from the save reply.
	 */
	private static final int GET_USER_INFO = 1;
	private static final int UPDATE_USER_INFO = 2 ;
	private APIRequest getUserInfoRequest;
	TextView phone;
	TextView email;
	TextView updateBtn;
	String phoneStr;
	String emailStr;
	APIRequest request;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		initBackBtn();
		showProgressSpinner();
		phone = (TextView) findViewById(R.id.phone);
		email = (TextView) findViewById(R.id.email);
		updateBtn = (TextView) findViewById(R.id.update_btn);
		request = new APIRequest("/appandroid/save_memberinfo");
		getUserInfoRequest = APIRequest.withUserToken("/appandroid/get_user_name");
		sendRequest(getUserInfoRequest, GET_USER_INFO);
		updateBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneStr = getTextValue(phone);
				emailStr = getTextValue(email);
				// The same request object serves every tap, so the token and both params are set
				// on each tap before it is sent.
				request.addTolken();
				request.setParam("email", emailStr);
				request.setParam("mobile", phoneStr);
				sendRequest(request, UPDATE_USER_INFO);
			}
		});
	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
		super.onResponse(requestCode, agent, request);
		if (requestCode == GET_USER_INFO) {
			UserInfo userInfo = agent.getUserInfo();
			ELog.d(userInfo.toString());
			email.setText(userInfo.getEmail());
			phone.setText(userInfo.getMobile());
		}
		if( requestCode == UPDATE_USER_INFO){
			Status s = agent.updateUserInfo();
			ELog.d("更新用户信息:"+s.toString());
			toast(s.getDesc());
			String status = s.getStatus();
			if( NO_LOGIN.equals(status)) {
				toLogin();
			} else if( UPDATE_SUCCESS.equals(status)){
				finish() ;
			}
		}
	}
}
