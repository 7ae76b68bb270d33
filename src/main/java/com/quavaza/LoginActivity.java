/*
 * Sends the entered user name and password as a POST login request. On a success status it saves
 * the user, may open a follow-up screen and returns RESULT_OK. The request object is built once in
 * onCreate, and each tap overwrites its parameters with the current field values. Replies arrive
 * in onResponse under USER_LOGIN, and any other status shows the server's description as a toast.
 */
package com.quavaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.UserInfo;

/**
 * 登录. A successful login stores the user and returns RESULT_OK; a registration started from
 * here is forwarded the same way by BaseActivity (FOR_REG_SUCCESS).
 */
public class LoginActivity extends BaseActivity {

	private static final int USER_LOGIN = 1;

	/**
	 * Status string for success; the comparison starts from this constant, so a null status counts
	 * as a failure.
	 */
	private static final String LOGIN_SUCCESS = "0";

	APIRequest request;

	ImageButton loginBtn, regBtn;

	EditText userName, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initBackBtn();

		request = new APIRequest(APIRequest.USER_LOGIN);
		request.setMethod(APIRequest.Method.POST);

		userName = (EditText) findViewById(R.id.user_name);
		password = (EditText) findViewById(R.id.password);

		loginBtn = (ImageButton) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request.setParam("username", getTextValue(userName));
				request.setParam("password", getTextValue(password));
				sendRequest(request, USER_LOGIN);
			}
		});

		regBtn = (ImageButton) findViewById(R.id.reg_btn);
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSelf(), RegActivity.class);
				startActivityForResult(intent, FOR_REG_SUCCESS);
			}
		});
	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
		super.onResponse(requestCode, agent, request);

		if (requestCode == USER_LOGIN) {
			UserInfo userInfo = agent.login();
			if (LOGIN_SUCCESS.equals(userInfo.getStatus())) {
				UserInfo.saveUserInfo(userInfo);
				// BaseActivity.toLogin(className) names the screen to go on to.
				String returnClassName = getIntent().getStringExtra("RETURN_CLASS_NAME");
				if (returnClassName != null) {
					startActivity(new Intent().setClassName(getSelf(), returnClassName));
				}
				// The result is set whether or not a follow-up screen was started.
				setResult(RESULT_OK);
				finish();
			} else {
				toast(userInfo.getDesc());
			}
		}
	}
}
