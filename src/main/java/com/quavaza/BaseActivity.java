/*
 * Base activity for the app's screens, bundling the shared top bar, bottom bar, toasts, navigation
 * intents and a lazily added progress spinner. Network calls go through AQuery: each sendRequest
 * variant logs the URL and parameters, and its callback hides the spinner. It then parses the XML
 * into an APIAgent and passes it, with the request code, to onResponse, which subclasses override;
 * an error goes to onResponseError. The list helpers move the APIRequest's page cursor before each
 * request. The REFRESH_LIST or FETCH_LIST code then tells the response handler whether the first
 * page or the next one came back.
 */
package com.quavaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.quavaza.adapter.BaseListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.utils.ELog;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.StringUtils;
import com.quavaza.widgets.IndexableListView;
import com.quavaza.widgets.ProgressSpinner;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class BaseActivity extends FragmentActivity {

    /**
     * Request code used when the caller gives none; it has the same value, 1, as REFRESH_LIST, so
     * onResponse cannot tell the two apart by number.
     */
    private static final int DEFAULT_REQUEST_CODE = 1;

    protected static final int REFRESH_LIST = 1;

    protected static final int FETCH_LIST = 2;

    private AQuery aq;

    private ProgressSpinner spinner;

    /**
     * Appended to a city name by getCityAllArea to label the "whole city" choice.
     */
    public static final String ALL_AREA = "全部城区";

    public static final int CHOOSE_CAR_TYPE_DIALOG = 1;

    public static final int GET_SERIES_ID_RESULT = 1;

    public static final int CHOOSE_SERIES_OR_MODEL_ID_RESULT = 2;

    public static final int GET_MODEL_ID_RESULT = 3;

    public static final int GET_AREA_ID_RESULT = 4;

    public static final int GET_TEL_DIALOG = 5;
    
    public static final int TO_MY_ACCOUNT = 14;

    public static final int FOR_ORDER_SUBMIT = 6;

    public static final int FOR_BUY_COUPON = 7;

    public static final int FOR_REG_SUCCESS = 8;

    private ImageButton homeBtn;

    private TextView topBarTitle;

    private ImageButton backBtn;

    /**
     * Last id passed to highLightButton, read back through gethighLightButtonId.
     */
    private int hightLightButtonId;

    private View myAccountBtn;

    private View telOrderBtn;

    private View settingBtn;

    private View moreBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AQuery is bound to this activity and created before initBackBtn, so every sendRequest
        // variant can use it from here on.
        aq = new AQuery(this);
        // Runs inside onCreate, so it only finds a back button if the subclass set its content
        // view before calling super.onCreate; otherwise findViewById returns null and the listener
        // is skipped.
        initBackBtn();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Clears any spinner left visible by a request whose callback never ran while the activity
        // was away.
        hideProgressSpinner();
    }

    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
        hideProgressSpinner();
    }

    public AQuery getAq() {
        return aq;
    }

    /**
     * Prefers the stored CITY_NAME, then the located address's city, else returns an empty string;
     * for a stored "Foo" the result is "Foo" followed by ALL_AREA.
     */
    protected String getCityAllArea() {
        String cityResult = "";

        String cityName = ResourceReader.readString("CITY_NAME");
        if (StringUtils.isNotEmpty(cityName)) {
            cityResult = cityName + ALL_AREA;
        } else if (QuavazaApplication.getMyAddress() != null) {
            cityResult = QuavazaApplication.getMyAddress().city + ALL_AREA;
        }
        return cityResult;
    }

    /**
     * Builds a new black placeholder TextView on each call, so callers can attach it to more than
     * one list.
     */
    protected View getEmptyListView() {
        TextView tv = new TextView(getSelf());
        tv.setText("该项目暂无记录");
        tv.setTextColor(getResources().getColor(R.color.black));
        return tv;
    }

    /**
     * Scans the whole car_license array and keeps the last index that equals value, returning 0
     * when nothing matches; value must not be null. The index lines up with the adapter from
     * getCarLicenseAdapter, which adds the same array in the same order.
     */
    protected int getCarLicensePosition(String value) {
        int position = 0;
        final String[] carLicense = getResources().getStringArray(R.array.car_license);
        for (int i = 0; i < carLicense.length; i++) {
            if (value.equals(carLicense[i])) {
                position = i;
            }
        }
        return position;
    }

    protected ArrayAdapter<String> getCarLicenseAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        final String[] carLicense = getResources().getStringArray(R.array.car_license);
        for (int i = 0; i < carLicense.length; i++) {
            adapter.add(carLicense[i]);
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * The log shows a mask when a token exists, and the empty or null value otherwise.
     */
    protected String getTolken() {
        String tolken = ResourceReader.readString("USER_TOKEN");
        ELog.d("tolken:" + (StringUtils.isNotEmpty(tolken) ? "******" : tolken));
        return tolken;
    }
    

    /**
     * The spinner is created and added to the content once, as a centred 50×50 overlay; later
     * calls only make it visible again.
     */
    public void showProgressSpinner() {
    	if(spinner == null) {
    		spinner = new ProgressSpinner(this);
        	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(50, 50);
    		lp.gravity = Gravity.CENTER;
    		addContentView(spinner, lp);
    	}
    	spinner.setVisibility(View.VISIBLE);
    }

    public void hideProgressSpinner() {
    	// isShown also checks ancestors, so a spinner that is set visible but sits under a hidden
    	// parent is left as it is.
    	if(spinner != null && spinner.isShown()) {
   			spinner.setVisibility(View.GONE);
    	}
    }

    /**
     * Pairs a view id with its highlighted background; building one resets that view to its "off"
     * background at once.
     */
    private class ViewSwitch {
        int viewId;

        int onResId;

        public ViewSwitch(int viewId, int offResId, int onResId) {
            super();
            this.viewId = viewId;
            this.onResId = onResId;
            setBackgroundResource(viewId, offResId);
        }

        public void highLight() {
            setBackgroundResource(viewId, onResId);
        }
    }

    /**
     * Creating every ViewSwitch first resets all five tabs to off, then only the tab whose id
     * equals resId is turned on; an id not in the list leaves all tabs off.
     */
    protected void highLightBottomBar(int resId) {
        List<ViewSwitch> vsList = new ArrayList<ViewSwitch>();
        vsList.add(new ViewSwitch(R.id.cash_btn, R.drawable.sale_bottom_tab_off, R.drawable.sale_bottom_tab_on));
        vsList.add(new ViewSwitch(R.id.tuan_btn, R.drawable.sale_bottom_tab_off, R.drawable.sale_bottom_tab_on));
        vsList.add(new ViewSwitch(R.id.all_info_btn, R.drawable.sale_bottom_tab_off, R.drawable.sale_bottom_tab_on));
        vsList.add(new ViewSwitch(R.id.my_info_btn, R.drawable.sale_bottom_tab_off, R.drawable.sale_bottom_tab_on));
        vsList.add(new ViewSwitch(R.id.all_coupon_btn, R.drawable.sale_bottom_tab_off, R.drawable.sale_bottom_tab_on));
        for (ViewSwitch vs : vsList) {
            if (resId == vs.viewId) {
                vs.highLight();
            }
        }
    }

    /**
     * Works like highLightBottomBar for the filter and order buttons, and also records resId even
     * when no button matches it.
     */
    protected void highLightButton(int resId) {
        hightLightButtonId = resId;
        List<ViewSwitch> vsList = new ArrayList<ViewSwitch>();
        vsList.add(new ViewSwitch(R.id.choose_car_btn, R.drawable.choose_car_off, R.drawable.choose_car_on));
        vsList.add(new ViewSwitch(R.id.favourite_btn, R.drawable.favourite_off, R.drawable.favourite_on));
        vsList.add(new ViewSwitch(R.id.distance_btn, R.drawable.distance_off, R.drawable.distance_on));
        vsList.add(new ViewSwitch(R.id.city_btn, R.drawable.switch_city_off, R.drawable.switch_city_on));
        vsList.add(new ViewSwitch(R.id.not_consume_order_btn, R.drawable.my_order_btn1_off, R.drawable.my_order_btn1_on));
        vsList.add(new ViewSwitch(R.id.all_order_btn, R.drawable.my_order_btn2_off, R.drawable.my_order_btn2_on));
        for (ViewSwitch vs : vsList) {
            if (resId == vs.viewId) {
                vs.highLight();
            }
        }
    }

    protected int gethighLightButtonId() {
        return hightLightButtonId;
    }

    protected void setBackgroundResource(int viewId, int resId) {
        View v = findViewById(viewId);
        // Views absent from the current layout are skipped, so a shared list of ids works across
        // layouts that hold only some of them.
        if (v != null) {
            v.setBackgroundResource(resId);
        }
    }
    
    public void sendRequest(final APIRequest request) {
    	sendRequest(request, DEFAULT_REQUEST_CODE);
    }

    /**
     * Only GET is allowed, since the fetch uses just the URL from getApiUrl; the params map is
     * logged but not passed to AQuery, and expire is handed to AQuery's cache.
     */
    public void sendRequest(final APIRequest request, final int requestCode, long expire) {
        if (!request.getMethod().equals(APIRequest.Method.GET)) {
            throw new IllegalArgumentException("只支持GET方法");
        }
        String url = request.getApiUrl();
        ELog.d("请求url:" + url);
        for (String key : request.getParams().keySet()) {
            ELog.d("请求参数:" + key + ",请求值:" + request.getParams().get(key));
        }
    	getAq().ajax(url, XmlPullParser.class, expire, new AjaxCallback<XmlPullParser>() {
    		@Override
    		public void callback(String url, XmlPullParser xpp, AjaxStatus status) {
    			hideProgressSpinner();
    			// A null parser or a NETWORK_ERROR status both go to onResponseError, which rolls
    			// the page back.
    			if (xpp != null && status.getCode() != AjaxStatus.NETWORK_ERROR) {
    				APIAgent agent = APIAgent.getInstance(xpp);
                	onResponse(requestCode, agent, request);
    			} else {
    				onResponseError(request);
    			}
    		}
    	});
    }
    
    /**
     * Same as the requestCode variant, but the result goes to a caller-supplied APIResponse, and
     * the code it receives is always DEFAULT_REQUEST_CODE.
     */
    public void sendRequest(final APIRequest request, final APIResponse response, long expire) {
        if (!request.getMethod().equals(APIRequest.Method.GET)) {
            throw new IllegalArgumentException("只支持GET方法");
        }
        String url = request.getApiUrl();
        ELog.d("请求url:" + url);
        for (String key : request.getParams().keySet()) {
            ELog.d("请求参数:" + key + ",请求值:" + request.getParams().get(key));
        }
    	getAq().ajax(url, XmlPullParser.class, expire, new AjaxCallback<XmlPullParser>() {
    		@Override
    		public void callback(String url, XmlPullParser xpp, AjaxStatus status) {
    			hideProgressSpinner();
    			if (xpp != null && status.getCode() != AjaxStatus.NETWORK_ERROR) {
    				APIAgent agent = APIAgent.getInstance(xpp);
                	response.onResponse(DEFAULT_REQUEST_CODE, agent, request);
    			} else {
    	        	response.onResponseError(request);
    			}
    		}
    	});
    }
    
    public void sendRequestForString(final APIRequest request) {
    	sendRequestForString(request, DEFAULT_REQUEST_CODE);
    }

    /**
     * Fetches the response as a raw string with no method check and no cache expiry, passing it to
     * the String overload of onResponse.
     */
    public void sendRequestForString(final APIRequest request, final int requestCode) {
        String url = request.getApiUrl();
        ELog.d("请求url:" + url);
        for (String key : request.getParams().keySet()) {
            ELog.d("请求参数:" + key + ",请求值:" + request.getParams().get(key));
        }
    	aq.ajax(request.getApiUrl(), String.class, new AjaxCallback<String>() {
    		@Override
    		public void callback(String url, String result, AjaxStatus status) {
    			hideProgressSpinner();
    			if (result != null && status.getCode() != AjaxStatus.NETWORK_ERROR) {
    	        	onResponse(requestCode, result, request);
    			} else {
    				onResponseError(request);
    			}
    		}
    	});
    }

    /**
     * Unlike the expire variants, this one hands the params map to AQuery and does not check the
     * HTTP method.
     */
    public void sendRequest(final APIRequest request, final int requestCode) {

        String url = request.getApiUrl();
        ELog.d("请求url:" + url);
        for (String key : request.getParams().keySet()) {
            ELog.d("请求参数:" + key + ",请求值:" + request.getParams().get(key));
        }
    	getAq().ajax(url, request.getParams(), XmlPullParser.class, new AjaxCallback<XmlPullParser>() {
    		@Override
    		public void callback(String url, XmlPullParser xpp, AjaxStatus status) {
    			hideProgressSpinner();
    			if (xpp != null && status.getCode() != AjaxStatus.NETWORK_ERROR) {
    				APIAgent agent = APIAgent.getInstance(xpp);
                	onResponse(requestCode, agent, request);
    			} else {
    				onResponseError(request);
    			}
    		}
    	});
    }

    /**
     * Empty hook; subclasses override it to consume parsed responses keyed by requestCode.
     */
    protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
    }

    protected void onResponse(int requestCode, String result, APIRequest request) {
    }

    /**
     * Moving the page back keeps a failed next-page load from skipping a page: if nextPage moved
     * to page 3 and the call failed, the cursor returns to 2. A later fetch then asks for 3 again.
     * Overrides that skip super lose this rollback and the toast.
     */
    protected void onResponseError(APIRequest request) {
        
        if (!request.isPageEmpty()) {
            // 刷新列表出错的时候，page减一，下次刷新重新发送获取当前页
            request.prevPage();
        }

        Toast.makeText(getSelf(), R.string.net_error, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Callback for the sendRequest and refreshListView variants that take a response object
     * instead of using this activity's hooks.
     */
    public interface APIResponse {
    	
    	void onResponse(int requestCode, APIAgent agent, APIRequest request);
    	
    	void onResponseError(APIRequest request);
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public <T> void initIndexableListView(IndexableListView indexableListView, BaseListAdapter<T> adapter) {
        indexableListView.setAdapter(adapter);
        indexableListView.setFastScrollEnabled(true);
    }

    /**
     * Adds the city id to the request's parameters before resetting to the first page.
     */
    public void refreshListViewWithCityId(APIRequest request) {
        request.addCityId();
        refreshListView(request);
    }

    /**
     * Resets the page cursor before sending, so REFRESH_LIST always signals that page one came
     * back.
     */
    public void refreshListView(APIRequest request) {
        request.firstPage();
        sendRequest(request, REFRESH_LIST);
    }
    
    public void refreshListView(APIRequest request, APIResponse response, long expire) {
        request.firstPage();
        sendRequest(request, response, expire);
    }
    
    public void refreshListView(APIRequest request, long expire) {
        request.firstPage();
        sendRequest(request, REFRESH_LIST, expire);
    }

    /**
     * Advances the cursor first; on failure onResponseError steps it back.
     */
    public void fetchListView(APIRequest request) {
        request.nextPage();
        sendRequest(request, FETCH_LIST);
    }

    public <T> void initNoRefreshListView(PullToRefreshListView pullToRefreshListView, APIRequest request,
            BaseListAdapter<T> adapter) {
        initPullToRefreshListView(PullToRefreshBase.Mode.DISABLED, pullToRefreshListView, request, adapter);
    }

    public <T> void initPullToRefreshListView(PullToRefreshListView pullToRefreshListView, APIRequest request,
            BaseListAdapter<T> adapter) {
        initPullToRefreshListView(PullToRefreshBase.Mode.BOTH, pullToRefreshListView, request, adapter);
    }

    /**
     * Pull-down reloads from page one and pull-up fetches the next page, both on the same shared
     * request object. The listener never calls onRefreshComplete after a request itself, only on
     * the last-page path.
     */
    private <T> void initPullToRefreshListView(PullToRefreshBase.Mode mode, final PullToRefreshListView pullToRefreshListView,
            final APIRequest request, BaseListAdapter<T> adapter) {
        pullToRefreshListView.setMode(mode);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshListView(request);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No request is sent on the last page, so the refresh indicator has to be stopped
                // here by hand.
                if (request.isLastPage()) {
                    Toast.makeText(getSelf(), R.string.is_last_page, Toast.LENGTH_SHORT).show();
                    pullToRefreshListView.onRefreshComplete();
                } else {
                    fetchListView(request);
                }
            }
        });
        ListView actualListView = pullToRefreshListView.getRefreshableView();
        actualListView.setAdapter(adapter);
    }

    /**
     * Sizes the ListView to show all rows at once. Each row is measured unconstrained, the heights
     * are summed, and the dividers between rows plus 5 pixels are added. For example, three 40px
     * rows with 2px dividers give 120 + 2×2 + 5 = 129.
     */
    protected void setListViewHeightBasedOnChildren(ListView listView) {
        // get listview adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // listAdapter.getCount()返回数据项的数目
        for (int i = 0; i < listView.getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row each time, so
            // measuring does not reuse recycled views.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        params.height += 5;
        listView.setLayoutParams(params);
    }

    protected void initHomeBtn() {
        homeBtn = (ImageButton) findViewById(R.id.home_btn);
        if (homeBtn != null) {
            homeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseActivity.this.getSelf(), MainActivity.class);
                    // CLEAR_TOP pops the activities above an existing MainActivity instead of
                    // stacking another one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
    }

    protected void setTopBarTitle(int resId) {
        String title = getResources().getString(resId);
        setTopBarTitle(title);
    }

    protected void setTopBarTitle(String title) {
        topBarTitle = (TextView) findViewById(R.id.top_bar_title);
        if (topBarTitle != null) {
            topBarTitle.setText(title);
        }
    }

    protected void initBackBtn() {
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    /**
     * All four bottom-bar views must exist in the layout, since their click listeners are set
     * without null checks.
     */
    protected void initBottomBar() {
        myAccountBtn = findViewById(R.id.my_account_btn);
        telOrderBtn = findViewById(R.id.tel_order_btn);
        settingBtn = findViewById(R.id.setting_btn);
        moreBtn = findViewById(R.id.more_btn);
        myAccountBtn.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Each handler does nothing when the current screen is already the target, to
                // avoid opening a duplicate.
                if (!(getSelf() instanceof MyQuavazaActivity)) {
                    if (QuavazaApplication.isLogin()) {
                        toMyAccount();
                    } else {
						Intent intent = new Intent(getSelf(), LoginActivity.class);
                    	// Login is started for a result under TO_MY_ACCOUNT; onActivityResult here
                    	// does not handle that code.
                    	startActivityForResult(intent, TO_MY_ACCOUNT);
                    }
                }
            }
        });
        telOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the managed-dialog API, so the dialog comes from onCreateDialog for
                // GET_TEL_DIALOG.
                showDialog(GET_TEL_DIALOG);
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!(getSelf() instanceof SettingActivity)) {
                    Intent intent = new Intent(getSelf(), SettingActivity.class);
                    startActivity(getOnTheTopIntent(intent, false));
                }
            }
        });
        moreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!(getSelf() instanceof MoreActivity)) {
                    Intent intent = new Intent(getSelf(), MoreActivity.class);
                    startActivity(getOnTheTopIntent(intent, false));
                }
            }
        });
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK for coupon purchase, order submit or registration, the result is passed on
		// to this activity's own caller and the activity finishes. Each activity in a chain
		// started this way closes in turn; other codes and results are ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
	        if(FOR_BUY_COUPON == requestCode) {
				setResult(resultCode, data);
				finish();
			}
	        if(FOR_ORDER_SUBMIT == requestCode) {
				setResult(resultCode, data);
				finish();
			}
	        if(FOR_REG_SUCCESS == requestCode) {
				setResult(resultCode, data);
				finish();
			}
			break;

		default:
			break;
		}
	}

    protected void toOrderList() {
        Intent intent = new Intent(getSelf(), MyOrderListActivity.class);
        intent.putExtra("IS_FROM_MAIN", true);
        startActivity(getOnTheTopIntent(intent, false));
    }

    protected void toMyAccount() {
        Intent intent = new Intent(getSelf(), MyQuavazaActivity.class);
        startActivity(getOnTheTopIntent(intent, false));
    }

    protected void toMyCouponList(String type) {
        Intent intent = new Intent(getSelf(), MyCashOrTuanListActivity.class);
        intent.putExtra("COUPON_TYPE", type);
        startActivity(intent);
    }

    /**
     * REORDER_TO_FRONT brings an existing instance forward instead of creating a new one, and
     * NO_USER_ACTION suppresses onUserLeaveHint. Every caller here passes false, so the switch
     * also has no animation.
     */
    protected Intent getOnTheTopIntent(Intent mIntent, boolean showAnimation) {
        mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (showAnimation == false) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        return mIntent;
    }

    protected Intent getClearOthersIntent(Intent mIntent) {
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return mIntent;
    }

    /**
     * RETURN_CLASS_NAME goes with the login intent, and this activity finishes; the NotFinishSelf
     * variants keep it on the stack.
     */
    protected void toLogin(String className) {
        Intent intent = new Intent(getSelf(), LoginActivity.class);
        intent.putExtra("RETURN_CLASS_NAME", className);
        startActivity(intent);
        finish();
    }
    
    public void toLogin() {
        Intent intent = new Intent(getSelf(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    protected void toLoginNotFinishSelf(String className) {
        Intent intent = new Intent(getSelf(), LoginActivity.class);
        intent.putExtra("RETURN_CLASS_NAME", className);
        startActivity(intent);
    }
    
    protected void toLoginNotFinishSelf() {
        Intent intent = new Intent(getSelf(), LoginActivity.class);
        startActivity(intent);
    }

    protected void exitApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getSelf());
        builder.setMessage("确定退出携车吗？");
        builder.setTitle("退出携车网");

        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
                // The process is killed right after finish, so nothing else in the process runs on
                // after that point.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // 取消按钮
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 使用builder创建出对话框对象
        AlertDialog dialog = builder.create();
        // 显示对话框
        dialog.show();
    }

    protected void toast(String message) {
        Toast.makeText(getSelf(), message, Toast.LENGTH_SHORT).show();
    }

    protected void longToast(String message) {
        Toast.makeText(getSelf(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to a stopped activity skips the transition animation, matching the
        // NO_ANIMATION forward navigation.
        overridePendingTransition(0, 0);
    }

    protected String getTextValue(TextView tv) {
        return tv.getText().toString();
    }

    /**
     * Gives anonymous listeners this activity as a Context without writing BaseActivity.this.
     */
    protected Context getSelf() {
        return this;
    }
}
