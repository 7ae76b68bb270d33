/*
 * Settings screen that shows whether GPS is enabled and which city is chosen. Both the GPS toggle
 * and its row open the system location settings, and the toggle image is refreshed in onResume so
 * it reflects any change made there. The city row opens ChooseCityListActivity for a result, and
 * onResume shows the stored "CITY_NAME" value again. onCreateDialog builds a call-confirmation
 * dialog.
 */
package com.quavaza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavaza.utils.ELog;
import com.quavaza.utils.ResourceReader;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity {


	ImageButton gpsisonBtn;
	View gpsLayout;
	/**
	 * 设置城市名
	 */
	View cityLayout;
	private TextView cityName;

	private static final int CHOOSE_CITY = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting);

		initHomeBtn();

		gpsisonBtn = (ImageButton) findViewById(R.id.gps_ison_btn);
		//gps开关监听
		gpsisonBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//打开gps设置对话框
				Intent callGPSSettingIntent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(callGPSSettingIntent);
			}
		});
		
		gpsLayout = findViewById(R.id.gps_layout);
		// Tapping anywhere on the GPS row does the same as tapping the toggle itself.
		gpsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent callGPSSettingIntent = new Intent(
						android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(callGPSSettingIntent);
			}
		});

		cityLayout = findViewById(R.id.city_layout);
		cityLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getSelf(),ChooseCityListActivity.class);
				intent.putExtra("IS_FROM_SETTING", true);
				// The flag tells the city list that it was opened from settings; the picked city
				// comes back through onActivityResult with CHOOSE_CITY.
				startActivityForResult(intent,CHOOSE_CITY);
			}
		});
		
		cityName = (TextView) findViewById(R.id.city_name);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so any returned intent is used, while a null intent
		// leaves the label unchanged. Because Android calls onActivityResult before onResume, the
		// stored CITY_NAME then replaces this text.
		if(requestCode == CHOOSE_CITY && data != null){
			String cn = data.getExtras().getString("CITY_NAME");
			ELog.d("选择的城市是:"+cn);
			cityName.setText(cn);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// GPS is checked again on every resume, since the user may have switched it in the system
		// settings screen.
		showGpsState();
		cityName.setText(ResourceReader.readString("CITY_NAME") ); 
	}

	/**
	 * 检查 GPS 是否打开
	 * 
	 */
	private void showGpsState() {
		if (isGpsOn()) {
			ELog.d("gps已开");
			gpsisonBtn.setBackgroundResource(R.drawable.toggle_btn_on);
		} else {
			ELog.d("gps关闭");
			gpsisonBtn.setBackgroundResource(R.drawable.toggle_btn_off);
		}
	}
	
	private boolean isGpsOn(){
		LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is tested; network-based location being on does not turn the
		// toggle on.
		if ( alm
				.isProviderEnabled( android.location.LocationManager.GPS_PROVIDER ) )
		{
		    return true;
		}
		return false;
	}
	
	/**
	 * Only GET_TEL_DIALOG builds a dialog; every other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		AlertDialog.Builder builder = null;
		if (id == GET_TEL_DIALOG) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("电话预约？")
					.setMessage("拨打电话4000000000")
					.setCancelable(true)
					.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// ACTION_CALL places the call directly instead of opening the
									// dialer, which Android allows only with the CALL_PHONE
									// permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL,
											Uri.parse("tel:"
													+ "4000000000"));
									startActivity(intent);

								}

							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

		}
		return builder != null ? builder.create() : null;
	}

}
