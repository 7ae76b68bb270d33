/*
 * Holds process-wide state: the last known location and geocoded address, login checks based on
 * stored preference keys, and the Baidu map manager. The location and address are static and are
 * shared through static getters and setters. getLong and getLat return null unless both values are
 * set. onCreate assigns mApp before it initialises the map manager, because the map listener reads
 * mApp to show toasts. onTerminate releases the manager.
 */
package com.quavaza;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.ResourceWrite;
import com.quavaza.utils.StringUtils;

public class QuavazaApplication extends Application {
	
	public static final String SP_NAME = "QUAVAZA_SP";
	
	/**
	 * Both values start null and are set from outside through the setters; hasLocation needs both
	 * of them.
	 */
	private static Location myLocation;
	private static MKGeocoderAddressComponent myAddress;
	
	/**
	 * This stays null until onCreate runs, and MyGeneralListener dereferences it on every
	 * callback.
	 */
	public static QuavazaApplication mApp;
	BMapManager mBMapMan = null;
	// 授权Key
	String mStrKey = "YOUR_BAIDU_MAP_KEY";
	boolean m_bKeyRight = true; // 授权Key正确，验证通过

	public static boolean isLogin(){
		// A user counts as logged in when the stored USER_TOKEN string is non-empty.
		return StringUtils.isNotEmpty(ResourceReader.readString("USER_TOKEN"));
	}
	
	public static void loginOut(){
		ResourceWrite.write2sp("USER_TOKEN", null);
		ResourceWrite.write2sp("USER_INFO", null);
	}
	
	public static boolean hasLocation(){
		// A location without a geocoded address counts as no location at all.
		return QuavazaApplication.myAddress != null && QuavazaApplication.myLocation != null;
	}
	
	public static String getLong(){
		String myLong = null;
		// For example, if setMyLocation was called but setMyAddress was not, this returns null
		// rather than the longitude.
		if (QuavazaApplication.hasLocation()){
			myLong = String.valueOf(QuavazaApplication.getMyLocation().getLongitude());
		}
		return myLong;
	}
	
	public static String getLat(){
		String myLat = null;
		if (QuavazaApplication.hasLocation()){
			myLat = String.valueOf(QuavazaApplication.getMyLocation().getLatitude());
		}
		return myLat;
	}
	
	public static Location getMyLocation() {
		return myLocation;
	}

	public static void setMyLocation(Location myLocation) {
		QuavazaApplication.myLocation = myLocation;
	}

	public static MKGeocoderAddressComponent getMyAddress() {
		return myAddress;
	}

	public static void setMyAddress(MKGeocoderAddressComponent myAddress) {
		QuavazaApplication.myAddress = myAddress;
	}

	@Override
	public void onCreate() {
		AQUtility.setDebug(true);
		mApp = this;
		mBMapMan = new BMapManager(this);
		// The notify interval is set only when init with the key and listener reports success.
		boolean isSuccess = mBMapMan.init(mStrKey, new MyGeneralListener());
		if (isSuccess) {
			// 设置定位的自定义参数
			mBMapMan.getLocationManager().setNotifyInternal(10, 5);
		}
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		// Clearing the field after destroy means a second call skips destroy.
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}

	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.d("MyGeneralListener", "onGetNetworkState error is " + iError);
			// The toast uses the application context held in mApp, so it does not depend on any
			// activity.
			Toast.makeText(QuavazaApplication.mApp.getApplicationContext(),
					R.string.net_error, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("MyGeneralListener", "onGetPermissionState error is "
					+ iError);
			// Only code 300 changes state, by clearing m_bKeyRight; any other code is only logged.
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(
						QuavazaApplication.mApp.getApplicationContext(),
						"请在XiecheApplication.java文件输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
				QuavazaApplication.mApp.m_bKeyRight = false;
			}
		}
	}
	
	/**
	 * The URL is opened with ACTION_VIEW, so whichever app handles the link takes over.
	 */
	public static void upgradeApp(Context context,String url){
		Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
		context.startActivity(intent);
	}
	
}
