/*
 * The account hub screen. onCreate links each row to its detail screen and sets up the login
 * button. When logged in, that button opens a logout confirmation; otherwise it starts
 * LoginActivity. onResume re-reads the login state and stored user info each time the screen
 * shows, so coming back from login updates the name and the button icon. Confirming logout sends
 * the logout request with the token. onResponse clears the local login state only when the reply
 * status is "0".
 */
package com.quavaza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Status;
import com.quavaza.model.UserInfo;
import com.quavaza.utils.ELog;
import com.quavaza.utils.JSONUtil;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQuavazaActivity extends BaseActivity {

    /**
     * LOGIN_OUT is the request code for the logout call. LOGOUT is the dialog id. The two have
     * separate roles.
     */
    private static final int LOGIN_OUT = 33;
    private static final int LOGOUT = 44;

    View userInfo;
    View changePassword;
    View myCar;
    View myOrder;
    View myCash;
    View myTuan;
    View myPoint;
    /**
     * Looked up only in the logged-in branch of onResume, so it stays null until the user has been
     * seen logged in. The else branch checks for null before using it.
     */
    private TextView userName;

    ImageButton loginBtn;
    private APIRequest logoutRequest;
    UserInfo user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quavaza);
        initHomeBtn();
        userInfo = findViewById(R.id.user_info_layout);
        changePassword = findViewById(R.id.password_layout);
        myCar = findViewById(R.id.mycar_layout);
        myOrder = findViewById(R.id.myorder_layout);
        myCash = findViewById(R.id.myquan_layout);
        myTuan = findViewById(R.id.mytuan_layout);
        myPoint = findViewById(R.id.mypoint_layout);
        loginBtn = (ImageButton) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuavazaApplication.isLogin()) {
                    showDialog(LOGOUT);
                } else {
                    Intent intent = new Intent(getSelf(), LoginActivity.class);
                    // Request code 8. No onActivityResult is defined here, so the refresh on
                    // return comes from onResume.
                    startActivityForResult(intent, 8);
                }
            }
        });

        // A single request, reused for every logout attempt. The token is added just before each
        // send.
        logoutRequest = new APIRequest("/appandroid/logout");
        userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), MyAccountActivity.class);
                startActivity(intent);
            }
        });
        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), MyPasswordActivity.class);
                startActivity(intent);
            }
        });
        myCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), MyCarListActivity.class);
                intent.putExtra("IS_FROM_MY_QUAVAZA", true);
                startActivity(intent);
            }
        });
        myOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), MyOrderListActivity.class);
                // false makes MyOrderListActivity show a back arrow that finishes instead of the
                // home button.
                intent.putExtra("IS_FROM_MAIN", false);
                startActivity(intent);
            }
        });
        myCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), MyCashOrTuanListActivity.class);
                // Both coupon rows open the same activity. Only COUPON_TYPE differs: "1" here and
                // "2" below.
                intent.putExtra("COUPON_TYPE", "1");
                startActivity(intent);
            }
        });
        myTuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), MyCashOrTuanListActivity.class);
                intent.putExtra("COUPON_TYPE", "2");
                startActivity(intent);
            }
        });
        myPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getSelf(), MyPointActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (QuavazaApplication.isLogin()) {
            try {
                // Rebuilt from the stored USER_INFO JSON on every resume. On JSONException the
                // error is logged and user keeps whatever it held before, possibly null.
                user = JSONUtil.parseJSONObject(new JSONObject(ResourceReader.readString("USER_INFO")), UserInfo.class);
            } catch (JSONException e) {
                ELog.e(e.getMessage());
            }
            userName = (TextView) findViewById(R.id.user_name);
            // The name is written only when the stored user has a non-empty user name. Otherwise
            // the old text stays.
            if (user != null && StringUtils.isNotEmpty(user.getUserName())) {
                if (userName != null)
                    userName.setText(user.getUserName());
            }
            loginBtn.setBackgroundResource(R.drawable.log_out);
        } else {
            if (userName != null)
                userName.setText("");
            loginBtn.setBackgroundResource(R.drawable.user_icon);
        }
    }

    @Override
    protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
        super.onResponse(requestCode, agent, request);
        // Only the logout reply is handled. Other request codes get only the base class handling.
        if (LOGIN_OUT == requestCode) {
            Status s = agent.getStatus();
            ELog.d("登出:" + s);
            // A missing status or empty description gives a fixed failure toast and keeps the
            // session. Status "0" counts as success here, unlike the password screen, where "0"
            // means not logged in.
            if (s == null || !StringUtils.isNotEmpty(s.getDesc())) {
                toast("登出失败");
            } else {
                toast(s.getDesc());
                if (s.getStatus().equals("0")) {
                    logout();
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        AlertDialog.Builder builder = null;
        if (id == LOGOUT) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle("系统提示").setMessage("是否注销此账户？").setCancelable(true)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the session has already ended by the time confirm is tapped,
                            // local state is cleared without a server call.
                            if (QuavazaApplication.isLogin()) {
                                showProgressSpinner();
                                logoutRequest.addTolken();
                                sendRequest(logoutRequest, LOGIN_OUT);
                            } else {
                                //isLogin=0
                                logout();
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling only closes the dialog. No request is sent.
                    dialog.dismiss();
                }
            });
        }
        return builder.create();
    }

    /**
     * Clears the app-wide login state and resets the button and name. It leaves the user field as
     * it is, and onResume overwrites that field only while logged in.
     */
    private void logout() {
        QuavazaApplication.loginOut();
        loginBtn.setBackgroundResource(R.drawable.user_icon);
        userName.setText("");
    }
}
