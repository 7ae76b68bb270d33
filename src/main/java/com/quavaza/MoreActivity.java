/*
 * Serves the 更多 screen, where three rows open other screens and the version row asks the server
 * for the latest version. The reply comes back through onResponse under CHECK_VERSION, and its
 * numeric code is compared with the installed one. A higher server code starts the upgrade with
 * the download address; otherwise a toast says the app is current. onActivityResult goes on to the
 * account screen after a successful TO_MY_ACCOUNT result, and onCreateDialog builds the call
 * confirmation for GET_TEL_DIALOG.
 */
package com.quavaza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Version;
import com.quavaza.utils.ELog;
import com.quavaza.utils.ResourceReader;

/**
 * 更多: recommended apps, the points rules, the 4S application and the version check.
 */
public class MoreActivity extends BaseActivity {

	private static final int CHECK_VERSION = 1;

	/**
	 * Passed as the third argument of sendRequest, only by the version check.
	 */
	private static final long FORCE_REFRESH = -1;

	TextView currentVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initHomeBtn();
		initBottomBar();

		findViewById(R.id.app_recommand_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getSelf(), AppRecommendActivity.class));
			}
		});
		findViewById(R.id.app_point_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getSelf(), RulesActivity.class));
			}
		});
		findViewById(R.id.apply_4s_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getSelf(), Sign4sActivity.class));
			}
		});

		currentVersion = (TextView) findViewById(R.id.current_version);
		// Shows the installed version name, while the check below compares the numeric app code.
		currentVersion.setText(ResourceReader.readAppVersionName(this));
		findViewById(R.id.version_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendRequest(APIRequest.getGetRequest(APIRequest.GET_VERSION), CHECK_VERSION, FORCE_REFRESH);
			}
		});
	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
		super.onResponse(requestCode, agent, request);
		if (CHECK_VERSION == requestCode) {
			Version version = agent.getVersion();
			int currentCode = ResourceReader.readAppCode(getSelf());
			ELog.d("最新版本:" + version.getAppCode() + ",当前版本:" + currentCode);
			// The server code arrives as a string and is parsed here, so a non-numeric code throws
			// NumberFormatException. Equal codes count as current: server 12 against installed 12
			// shows the toast, and 13 starts the upgrade.
			if (Integer.valueOf(version.getAppCode()) > currentCode) {
				QuavazaApplication.upgradeApp(getSelf(), version.getAppDownloadUrl());
			} else {
				toast("当前已是最新版本");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && TO_MY_ACCOUNT == requestCode) {
			toMyAccount();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Stays null for any other dialog id, so null is returned for those ids.
		AlertDialog.Builder builder = null;
		if (id == GET_TEL_DIALOG) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("电话预约？").setMessage("拨打电话4001234567")
					.setCancelable(true)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL dials at once without the dialer's own prompt,
									// so this dialog is the only confirmation step.
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
									startActivity(intent);
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
		}
		return builder != null ? builder.create() : null;
	}
}
