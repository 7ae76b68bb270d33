/*
 * Runs the home screen: it starts the shared map manager, turns each location fix into a
 * reverse-geocoded address stored on the application, loads carousel pictures from the server and
 * checks for a newer app version. Five tiles route taps and long presses through the same
 * handlers. Each handler plays a scale animation and opens the target screen only when it ends,
 * unless a precondition such as a known location, login or a first-use flag sends the user
 * elsewhere. Screens started for a result report back through onActivityResult, which continues
 * the interrupted navigation. Location updates are registered in onResume and removed in onPause,
 * and the map manager is started and stopped alongside them.
 */
package com.quavaza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.quavaza.adapter.MainPicAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.MainPic;
import com.quavaza.model.UserInfo;
import com.quavaza.utils.ELog;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.ResourceWrite;
import com.quavaza.utils.StringUtils;

import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;
import org.xmlpull.v1.XmlPullParser;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnLongClickListener, View.OnClickListener {
	
	/**
	 * Request code for the login screen started from toOrder; a RESULT_OK with it continues to the
	 * order list.
	 */
	private static final int GET_ORDER_LIST = 11;
	/**
	 * Request code passed to sendRequest for the home picture list and matched again in
	 * onResponse.
	 */
	private static final int GET_INDEX_INNER = 1;
	/**
	 * Dialog id shown by checkVersion when the server reports a higher version code, and built in
	 * onCreateDialog.
	 */
	private static final int APP_UPGRADE_DIALOG = 3;
	
	private RelativeLayout toShopList;
	private RelativeLayout toAccident;
	private RelativeLayout toOrderList;
	private RelativeLayout toCouponsList;
	private RelativeLayout toInfomationList;
	private QuavazaApplication app;
	@SuppressWarnings("deprecation")
	private LocationListener mLocationListener = null;
	/**
	 * Its listener receives the reverse-geocoding results requested for each location fix.
	 */
	MKSearch mSearch = null;// 搜索模块
	private MainPicAdapter mainPicAdapter;
	private ViewFlow viewFlow;
	private APIRequest request;
	ImageButton loginBtn;
	UserInfo userInfo;
	private APIRequest checkVersionRequest;
	/**
	 * Request code for the city picker opened on first resume; onActivityResult has no branch for
	 * it.
	 */
	private static final int CHOOSE_CITY = 44;
	
	/**
	 * Both are filled by the version check response and read by the upgrade dialog; an empty URL
	 * keeps the dialog from showing.
	 */
	String appUpgradeUrl = "";
	String appUpgradeDesc = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.initBottomBar();
		this.checkVersion();
		mainPicAdapter = new MainPicAdapter(getSelf(), getAq());
		app = (QuavazaApplication) this.getApplication();
		// The map manager lives on the application object, so it is created and initialised once
		// and reused when this activity is recreated; start is still called every time.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new QuavazaApplication.MyGeneralListener());
		}
		app.mBMapMan.start();
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener() {
			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A nonzero error code is shown as a long toast; on success the address components
				// replace the address stored on the application.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(getSelf(), str, Toast.LENGTH_LONG).show();
				} else {
					MKGeocoderAddressComponent mAddress = res.addressComponents;
					QuavazaApplication.setMyAddress(mAddress);
				}
			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

			}

			@Override
			public void onGetRGCShareUrlResult(String arg0, int arg1) {

			}
		});
		mLocationListener = new LocationListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onLocationChanged(Location location) {
				// The raw location is stored right away, and the address follows later through
				// onGetAddrResult. Degrees become the integer micro-degrees GeoPoint takes,
				// latitude first, e.g. 31.2 becomes 31200000.
				if (location != null) {
					String strLog = String.format("您当前的位置:\r\n经度:%f\r\n纬度:%f",
							location.getLongitude(), location.getLatitude());
					AQUtility.debug(strLog);
					QuavazaApplication.setMyLocation(location);
					mSearch.reverseGeocode(new GeoPoint((int) (location
							.getLatitude() * 1E6), (int) (location
							.getLongitude() * 1E6)));
				}
			}
		};
		// Each tile gets the activity as both click and long-click listener, so both gestures run
		// the same switch.
		this.toShopList = (RelativeLayout) findViewById(R.id.to_shop_list);
		this.toShopList.setOnLongClickListener(this);
		this.toShopList.setOnClickListener(this);

		this.toAccident = (RelativeLayout) findViewById(R.id.to_accident);
		this.toAccident.setOnLongClickListener(this);
		this.toAccident.setOnClickListener(this);

		this.toOrderList = (RelativeLayout) findViewById(R.id.to_order_list);
		this.toOrderList.setOnLongClickListener(this);
		this.toOrderList.setOnClickListener(this);

		this.toCouponsList = (RelativeLayout) findViewById(R.id.to_coupons_list);
		this.toCouponsList.setOnLongClickListener(this);
		this.toCouponsList.setOnClickListener(this);

		this.toInfomationList = (RelativeLayout) findViewById(R.id.to_infomation_list);
		this.toInfomationList.setOnLongClickListener(this);
		this.toInfomationList.setOnClickListener(this);
		// The carousel starts empty at position 0 and is filled in onResponse.
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		viewFlow.setAdapter(this.mainPicAdapter, 0);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);

		request = new APIRequest("/appandroid/index_inner");// 加载首页图片
		request.setMethod(APIRequest.Method.POST);
		// The token is added only when logged in; the screen size and version name go along with
		// ios set to "0".
		if (QuavazaApplication.isLogin()) {
			request.addTolken();
		}
		ResourceReader.ScreenSize ss = ResourceReader.readScreenHeightAndWidth(getSelf());
		request.setParam("width", ss.width);
		request.setParam("height", ss.height);
		request.setParam("ios", "0");
		request.setParam("version", ResourceReader.readAppVersionName(this));
		sendRequest(request, GET_INDEX_INNER);
		this.checkVersion();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK resumes anything, and the request code picks which navigation to
		// continue. For example, a successful login started from toOrder (GET_ORDER_LIST) proceeds
		// to the order list. Other result codes are ignored.
		switch (resultCode) {
		case RESULT_OK:
			if (GET_ORDER_LIST == requestCode) {
				toOrderList();
			}
			if (FOR_BUY_COUPON == requestCode) {
				// The coupon screen's COUPON_TYPE extra is forwarded unchanged to
				// MyCashOrTuanListActivity.
				String type = data.getExtras().getString("COUPON_TYPE");
				Intent intent = new Intent(this.getSelf(),
						MyCashOrTuanListActivity.class);
				intent.putExtra("COUPON_TYPE", type);
				this.startActivity(intent);
			}
			if (FOR_ORDER_SUBMIT == requestCode) {
				this.toOrderList();
			}
			if (TO_MY_ACCOUNT == requestCode) {
				this.toMyAccount();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle b) {
		AlertDialog.Builder builder = null;
		// Android keeps the dialog after its first creation, so the message is the description
		// held at that moment. Confirming passes appUpgradeUrl to QuavazaApplication.upgradeApp.
		if (id == APP_UPGRADE_DIALOG) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("版本升级").setMessage(this.appUpgradeDesc)
					.setCancelable(true)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									QuavazaApplication.upgradeApp(getSelf(), appUpgradeUrl);
								}
							}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
		}
		// Confirming starts an ACTION_CALL intent, which places the call directly instead of
		// opening the dialer.
		if (id == GET_TEL_DIALOG) {
			builder = new AlertDialog.Builder(this);
			builder.setTitle("电话预约？").setMessage("拨打电话4001234567")
					.setCancelable(true)
					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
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
		return builder.create();
	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
		super.onResponse(requestCode, agent, request);
		// Apart from the base class handling, only the picture request is acted on here: the
		// adapter gets the parsed list and the carousel returns to the first picture.
		if (GET_INDEX_INNER == requestCode) {
			List<MainPic> parseList = agent.getMainPicList();
			mainPicAdapter.setDataList(parseList);
			viewFlow.setSelection(0);
		}
	}

	/**
	 * Fetches the version XML through AQuery and walks the pull parser once, keeping the text of
	 * app_code, app_download_url and app_des. The code is compared numerically with the installed
	 * version code; server 12 against installed 11 shows the upgrade dialog, provided a download
	 * URL was found. Any exception, including a missing or non-numeric app_code, is reported, and
	 * no dialog appears.
	 */
	private void checkVersion() {
		this.checkVersionRequest = new APIRequest("/appandroid/get_version");
		this.getAq().ajax(this.checkVersionRequest.getApiUrl(), XmlPullParser.class,
				new AjaxCallback<XmlPullParser>() {
					@Override
					public void callback(String url, XmlPullParser xpp,
							AjaxStatus status) {
						try {
							String appCode = null;
							int eventType = xpp.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								if (eventType == XmlPullParser.START_TAG) {
									String tag = xpp.getName();
									if ("app_code".equals(tag)) {
										appCode = xpp.nextText();
									} else if ("app_download_url".equals(tag)) {
										appUpgradeUrl = xpp.nextText();
									} else if ("app_des".equals(tag)) {
										appUpgradeDesc = xpp.nextText();
									}
								}
								eventType = xpp.next();
							}
							int currentVersion = ResourceReader.readAppCode(getSelf());
							ELog.d("最新版本:" + appCode + ",当前版本:" + currentVersion);
							if (Integer.valueOf(appCode) > currentVersion) {
								if (StringUtils.isNotEmpty(appUpgradeUrl)) {
									showDialog(APP_UPGRADE_DIALOG);
								}
							}
						} catch (Exception e) {
							AQUtility.report(e);
						}
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		QuavazaApplication app = (QuavazaApplication) this.getApplication();
		// Location updates and the map manager stop while the screen is hidden; onResume registers
		// the same listener again.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		app.mBMapMan.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the flag reads false, the city picker opens. The flag is written straight away, so
		// later resumes skip the picker even if the user backs out of it.
		boolean firstChooseCity = ResourceReader.readBoolean("FIRST_CHOOSE_CITY");
		if (firstChooseCity == false) {
			Intent intent = new Intent(this.getSelf(), ChooseCityListActivity.class);
			intent.putExtra("IS_FROM_SETTING", true);
			this.startActivityForResult(intent, CHOOSE_CITY);
			ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
		}
		QuavazaApplication app = (QuavazaApplication) this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		app.mBMapMan.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press exits the whole app through exitApp instead of finishing only this
		// screen; repeat events from holding Back fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.to_shop_list:
			toShopList(v);
			break;

		case R.id.to_accident:
			toAccident(v);
			break;

		case R.id.to_order_list:
			toOrder(v);
			break;

		case R.id.to_coupons_list:
			toCoupons(v);
			break;

		case R.id.to_infomation_list:
			toInfo(v);
			break;
		}
		// Returning true consumes the long press, so the view does not also deliver it as a click.
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.to_shop_list:
			toShopList(v);
			break;

		case R.id.to_accident:
			toAccident(v);
			break;

		case R.id.to_order_list:
			toOrder(v);
			break;

		case R.id.to_coupons_list:
			toCoupons(v);
			break;

		case R.id.to_infomation_list:
			toInfo(v);
			break;
		}
	}

	private void toInfo(View view) {
		// The information list opens after the animation with no precondition.
		Animation.AnimationListener aniListener = new AnimationEndListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(getSelf(), InformationListActivity.class);
				startActivity(getOnTheTopIntent(intent, false));
			}
		};
		startScaleAnimation(aniListener, view);
	}

	private void toCoupons(View view) {
		// Without a location the tile only shows a toast. CouponsListActivity is started for a
		// result so that a purchase can continue in onActivityResult.
		if (QuavazaApplication.hasLocation()) {
			Animation.AnimationListener aniListener = new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					Intent intent = new Intent(getSelf(), CouponsListActivity.class);
					MainActivity.this.startActivityForResult(intent, FOR_BUY_COUPON);
				}
			};
			startScaleAnimation(aniListener, view);
		} else {
			Toast.makeText(getSelf(), "正在定位中...", Toast.LENGTH_SHORT).show(); 
		}

	}
	
	/**
	 * 去订单列表 ，登陆就去， 没登陆， 先登陆
	 * @param view
	 */
	private void toOrder(View view) {
		// When logged in, the animation plays first; otherwise login opens at once, and a
		// RESULT_OK brings the user back through onActivityResult.
		if (QuavazaApplication.isLogin()) {
			Animation.AnimationListener aniListener = new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					toOrderList();
				}
			};
			startScaleAnimation(aniListener, view);
		} else {
			Intent intent = new Intent(getSelf(), LoginActivity.class);
			startActivityForResult(intent, GET_ORDER_LIST);
		}

	}

	private void toAccident(View view) {
		// Until NOT_FIRST_USE_ACCIDENT_MODEL reads true, the tile opens the guide at once without
		// animating; nothing in this class writes that flag.
		boolean notFirstAccidentModel = ResourceReader.readBoolean("NOT_FIRST_USE_ACCIDENT_MODEL");
		if (notFirstAccidentModel) {
			Animation.AnimationListener aniListener = new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					Intent intent = new Intent(getSelf(), AccidentActivity.class);
					startActivity(getOnTheTopIntent(intent, false));
				}
			};
			startScaleAnimation(aniListener, view);
		} else {
			Intent intent = new Intent(this.getSelf(), AccidentGuideActivity.class);
			startActivity(intent);
		}
	}

	private void toShopList(View view) {
		// This uses the same location gate as toCoupons. The shop list is started for
		// FOR_ORDER_SUBMIT, so a submitted order continues to the order list.
		if (QuavazaApplication.hasLocation()) {
			Animation.AnimationListener aniListener = new AnimationEndListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					Intent intent = new Intent(getSelf(), ShopListActivity.class);
					startActivityForResult(intent, FOR_ORDER_SUBMIT);
				}
			};
			startScaleAnimation(aniListener, view);
		} else {
			Toast.makeText(getSelf(), "正在定位中...", Toast.LENGTH_SHORT).show(); 
		}

	}

	/**
	 * Navigation lives in the listener's onAnimationEnd, so the target opens only after
	 * main_entry_scale finishes on the tapped tile.
	 */
	private void startScaleAnimation(Animation.AnimationListener animationListener, View view) {
		Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.main_entry_scale);
		scaleAnimation.setAnimationListener(animationListener);
		view.startAnimation(scaleAnimation);
	}

	/**
	 * Empty start and repeat callbacks leave only onAnimationEnd to implement, and each tile
	 * handler overrides it with its navigation.
	 */
	public abstract class AnimationEndListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
	
}
