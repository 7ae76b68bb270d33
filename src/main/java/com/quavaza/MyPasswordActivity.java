/*
 * Changes the password. The confirm button copies the old, new and repeated password fields into a
 * change_password request with the token and sends it. onResponse parses a Status and toasts its
 * description. It then opens login for status "0", closes the screen for "1", and stays open for
 * any other status so the user can edit and retry.
 */
package com.quavaza;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Status;
import com.quavaza.utils.ELog;

public class MyPasswordActivity extends BaseActivity {
    TextView oldPwd;
    TextView newPwd;
    TextView confirmPwd;
    TextView confirmBtn;

    String oldPwdStr;
    String newPwdStr;
    String confirmPwdStr;
    APIRequest request;
    
    /**
     * Status codes compared against the string status of the change_password reply.
     */
    private static final String NO_LOGIN = "0";
    private static final String CHANGE_PASSWORD_SUCCESS = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_password);

        initBackBtn();

        oldPwd = (TextView) findViewById(R.id.old_password);
        newPwd = (TextView) findViewById(R.id.new_password);
        confirmPwd = (TextView) findViewById(R.id.confirm_password);

        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        request = new APIRequest("/appandroid/change_password");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPwdStr = getTextValue(oldPwd);
                newPwdStr = getTextValue(newPwd);
                confirmPwdStr = getTextValue(confirmPwd);

                // The same request object is reused on each click, and the same three keys are set
                // on it each time.
                request.addTolken();
                request.setParam("oldpassword",oldPwdStr);
                request.setParam("password",newPwdStr);
                request.setParam("repassword",confirmPwdStr);

                sendRequest(request);
            }
        });
    }

    @Override
    protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
        super.onResponse(requestCode, agent, request);

        Status s = agent.changePassword();
        ELog.d("更新用户密码:"+s.toString());
        toast(s.getDesc());
        // equals is called on the constant, so a null status matches neither branch and the screen
        // just stays open.
        if(NO_LOGIN.equals(s.getStatus())){
            toLogin();
        }else if(CHANGE_PASSWORD_SUCCESS.equals(s.getStatus())){
            finish();
        }
    }
}
