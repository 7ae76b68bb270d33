/*
 * Shows the server's city list in an indexable list, and also locates the device so its current
 * city can be picked with one tap. onCreate sends the list request, starts the map manager held on
 * the application object, and sets up a reverse-geocoding MKSearch and a location listener.
 * onResume registers that listener and onPause removes it. Each location fix is reverse-geocoded,
 * the city name goes into gpsCity, and tapping it looks the name up in the loaded cityList, saves
 * the match to preferences and finishes with RESULT_OK.
 */
package com.quavaza;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.quavaza.adapter.CityListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.City;
import com.quavaza.utils.ELog;
import com.quavaza.utils.ResourceWrite;
import com.quavaza.utils.StringUtils;
import com.quavaza.widgets.IndexableListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseCityListActivity extends BaseActivity {

	private QuavazaApplication app;
	private CityListAdapter cityAdapter;
	/**
	 * Collects every parsed city. The GPS tap handler searches this list, so a tap before the list
	 * response arrives finds nothing and does nothing.
	 */
	private List<City> cityList = new ArrayList<City>();
	private IndexableListView cityListView;
	private APIRequest request;
	/**
	 * Read from the IS_FROM_SETTING extra (default false) and passed on to the adapter, which
	 * decides what to do with it.
	 */
	private boolean isFromSetting=false;
	/**
	 * Label for the located city. It gets its text and click handler only after a successful
	 * reverse geocode.
	 */
	TextView gpsCity;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city_list);
		showProgressSpinner();
		initBackBtn();
		gpsCity=(TextView)findViewById(R.id.gps_city);
		isFromSetting=getIntent().getBooleanExtra("IS_FROM_SETTING", false);
		request = new APIRequest("/appandroid/get_citys");
		

		// 初始化ListView
		cityListView = (IndexableListView) findViewById(R.id.city_list);
		cityAdapter = new CityListAdapter(this, cityListView, getAq(),isFromSetting);
		initIndexableListView(cityListView, cityAdapter);

		// 发送请求
		refreshListView(request);
		
		
		// The map manager lives on the application, so it is created and initialised at most once
		// and reused by later activities. start() runs on every onCreate.
		app = (QuavazaApplication)this.getApplication();
        if (app.mBMapMan == null) {
	        app.mBMapMan = new BMapManager(getApplication());
	        app.mBMapMan.init(app.mStrKey, new QuavazaApplication.MyGeneralListener());
        }
        app.mBMapMan.start();
		
        //定位                      
        mSearch = new MKSearch();
        // Of these callbacks, only onGetAddrResult does any work; the other search callbacks are
        // left empty.
        mSearch.init(app.mBMapMan, new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A non-zero error code is shown in a toast, and nothing is stored or displayed
				// for that fix.
				if (error != 0) {
					String str = String.format("错误号：%d", error);
					Toast.makeText(getSelf(), str, Toast.LENGTH_LONG).show();
				} else {
					MKGeocoderAddressComponent mAddress =res.addressComponents;
						// The address components are stored on the application before the city
						// check, so they are kept even when the city is empty.
						QuavazaApplication.setMyAddress(mAddress);
					// The label and its click handler change only when the geocoded city name is
					// non-empty.
					if(res.addressComponents!=null&&StringUtils.isNotEmpty(res.addressComponents.city)){
						final String cityName = res.addressComponents.city;
						gpsCity.setText(cityName);
						// Each geocode result sets a new handler, so a tap always uses the most
						// recently located cityName.
						gpsCity.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
				    			if (!cityList.isEmpty()) {
				    				for (City cc : cityList) {
				    					// This is a substring match, and the first city whose name
				    					// contains the located name wins. For example, a located
				    					// "Ab" matches a list entry "Ab City". If nothing matches,
				    					// the loop ends and the screen stays open.
				    					if (cc.getCityName().indexOf(cityName)>-1) {
				    						ResourceWrite.write2sp("CITY_ID", cc.getCityId());
				    						Intent intent = new Intent();
				    						intent.putExtra("CITY_ID", cc.getCityId());
				    						intent.putExtra("CITY_NAME", cc.getCityName());
				    						ResourceWrite.write2sp("CITY_ID", cc.getCityId());
				    						ResourceWrite.write2sp("CITY_NAME", cc.getCityName());
				    						ELog.d("切换城市为:"+cc.getCityName()+",城市ID："+cc.getCityId());
				    						// RESULT_OK is returned without the intent, so the
				    						// caller has to read the choice from the CITY_ID and
				    						// CITY_NAME preferences written just above.
				    						ChooseCityListActivity.this.setResult(RESULT_OK);
				    						ChooseCityListActivity.this.finish();
				    						break;
				    					}
				    				}
				    			}
				    		
							}
						});
					}
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {			
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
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
			public void onGetRGCShareUrlResult(String arg0, int arg1) {
			}
        });
        
        mLocationListener = new LocationListener(){
			@Override
			public void onLocationChanged(Location location) {
				// A null location is ignored, so no geocode is started for it.
				if(location!= null){
	        		String strLog = String.format("您当前的位置:\r\n经度:%f\r\n纬度:%f",location.getLongitude(),location.getLatitude());
	        		AQUtility.debug(strLog);
	        		QuavazaApplication.setMyLocation(location);
	        		// reverseGeocode takes integer microdegrees, and the cast truncates. For
	        		// example, a latitude of 31.2345678 becomes 31234567.
	        		mSearch.reverseGeocode(new GeoPoint((int)(location.getLatitude()*1e6),(int)(location.getLongitude()*1e6)));
                }
			}
         };
	}
	
    /**
     * Assigned in onCreate, which runs before onResume registers it with the location manager.
     */
    private LocationListener mLocationListener=null;
    MKSearch mSearch=null;

    @Override  
    protected void onResume() { 
        super.onResume();  
        QuavazaApplication app = (QuavazaApplication)ChooseCityListActivity.this.getApplication();
        // This depends on app.mBMapMan having been set up in onCreate. onPause reverses both the
        // registration and the start.
        app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);  
        app.mBMapMan.start();
    }
    @Override  
    protected void onPause() { 
        super.onPause();  
    	QuavazaApplication app = (QuavazaApplication)ChooseCityListActivity.this.getApplication();
        app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);  
        app.mBMapMan.stop();
    } 
	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);
		// The city list is parsed whatever the request code, but only REFRESH_LIST puts it into
		// the list.
		List<City> parseList = agent.getCityList();
		switch (requestCode) {
		case REFRESH_LIST:
			updateListView(parseList);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any child activity that returns
		// RESULT_OK has its data forwarded and this screen closed.
		switch (resultCode) {
		case RESULT_OK:
			setResult(resultCode, data);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新ListView
	 * 
	 * @param parseList
	 */
	private void updateListView(List<City> parseList) {
		// This appends to the current contents and never clears them. The adapter is given the
		// same list instance each time.
		cityList.addAll(parseList);
		cityAdapter.setDataList(cityList);
	}

}
