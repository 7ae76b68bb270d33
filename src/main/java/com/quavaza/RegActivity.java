/*
 * Registers a new account from five text fields. One POST request is built in onCreate and reused:
 * each tap of the register button overwrites its parameters with the current field values and
 * sends it. onResponse handles the reply tagged USER_REG. It always toasts the server's
 * description, and only on success saves the user, returns RESULT_OK to the caller and closes.
 */
package com.quavaza;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.UserInfo;
import com.quavaza.utils.ELog;

public class RegActivity extends BaseActivity {
	
	/**
	 * Request code passed to sendRequest so that onResponse can tell this reply apart from any
	 * other.
	 */
	private static final int USER_REG = 1;
	
	/**
	 * Status string the parsed reply must equal for registration to count as successful.
	 */
	private static final String REG_SUCCESS = "0";
	
	APIRequest request;
	
	ImageButton regBtn;
	
	EditText userName, password, phone, email, repassword;
	
	String userNameStr, passwordStr, repasswordStr, phoneStr, emailStr;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		
		initBackBtn();
		
		// Built once rather than per click, so parameters from a previous tap stay on the object
		// until they are overwritten by the next one.
		request = new APIRequest("/member/appinsert");
		
		request.setMethod(APIRequest.Method.POST);
		
		userName = (EditText) findViewById(R.id.user_name);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		repassword = (EditText) findViewById(R.id.repassword);
		phone = (EditText) findViewById(R.id.phone);

		regBtn = (ImageButton) findViewById(R.id.reg_btn);
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userNameStr = getTextValue(userName);
				emailStr = getTextValue(email);
				passwordStr = getTextValue(password);
				repasswordStr = getTextValue(repassword);
				phoneStr = getTextValue(phone);
				
				// All five parameters are set on every tap, so each send carries only the latest
				// text, including empty strings.
				request.setParam("username", userNameStr);
				request.setParam("password", passwordStr);
				request.setParam("repassword", repasswordStr);
				request.setParam("email", emailStr);
				request.setParam("mobile", phoneStr);
				sendRequest(request, USER_REG);
			}
		});
	}
	
	@Override
	protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
		super.onResponse(requestCode, agent, request);
		
		if (requestCode == USER_REG) {
			UserInfo userInfo = agent.reg();
			
			// The description is shown whether or not registration succeeded, so failures surface
			// only through this toast.
			toast(userInfo.getDesc());
			if (REG_SUCCESS.equals(userInfo.getStatus())) {
				ELog.d(userInfo.toString());
				// The user info is persisted before the result is set and the activity finishes,
				// so the caller sees stored data when it gets RESULT_OK.
				UserInfo.saveUserInfo(userInfo);
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
