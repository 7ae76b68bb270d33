/*
 * Shows the user's coupons as a paged pull-to-refresh list. The list is first filtered by the
 * COUPON_TYPE extra, which also sets the title and the highlighted bottom-bar tab. A search button
 * opens a dialog with two rows of toggles, one for coupon type and one for use status. Confirming
 * rebuilds the shared request from page one with the chosen filters and refreshes the list.
 * onResponse stores the total page count on the request's page and then replaces or extends
 * couponList. A RESULT_OK return for FOR_BUY_COUPON restarts the list with a new request for the
 * returned type.
 */
package com.quavaza;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.adapter.CouponListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.commons.NoLoginException;
import com.quavaza.model.Coupon;
import com.quavaza.utils.ELog;
import com.quavaza.utils.ViewSwitchAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCashOrTuanListActivity extends BaseCouponActivity {

	private static final int CHOOSE_COUPON_TYPE_DIALOG = 0x02;
	/**
	 * Filter values carried by the dialog toggles. ALL_COUPON (-1) means no filter. NO_USED, USED
	 * and PAST_TIME become is_use "0", is_use "1" and is_overtime "1" in the request.
	 */
	private static final int ALL_COUPON = -1;
	private static final int USED = 2;
	private static final int NO_USED = 1;
	private static final int PAST_TIME = 3;
	private PullToRefreshListView couponListView;
	private CouponListAdapter couponAdapter;
	private ImageButton searchBtn;
	private List<Coupon> couponList = new ArrayList<Coupon>();
	ViewSwitchAdapter couponTypeSwitchs;
	ViewSwitchAdapter couponStatusSwitchs;
	TextView allTypeCouponBtn;
	TextView allCateCouponBtn;
	TextView cashCouponBtn;
	TextView tuanCouponBtn;
	TextView noUsedCouponBtn;
	TextView usedCouponBtn;
	TextView pastCouponBtn;
	TextView cancelBtn;
	TextView confirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_cash_or_tuan_list);
		initBackBtn();
		showProgressSpinner() ;
		couponType = this.getIntent()
				.getStringExtra("COUPON_TYPE");
		// Only "1" and "2" change the title and the bottom bar. Any other value, or a missing
		// extra, leaves both as the layout sets them, while still being sent as coupon_type.
		if ("2".equals(couponType)) {
			setTopBarTitle(getString(R.string.top_bar_tuan));
			highLightBottomBar(R.id.tuan_btn);
		}
		if ("1".equals(couponType)) {
			setTopBarTitle(getString(R.string.top_bar_cash));
			highLightBottomBar(R.id.cash_btn);
		}
		searchBtn = (ImageButton) findViewById(R.id.search_btn) ;
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(CHOOSE_COUPON_TYPE_DIALOG);
			}
		});
		// This request is shared with the list helpers. The dialog later edits it in place, and
		// onActivityResult replaces it.
		request = APIRequest.withUserToken(
				"/appandroid/get_mycoupon", APIRequest.Page.getFirstPage());
		request.setParam("coupon_type", couponType);
		couponListView = (PullToRefreshListView) findViewById(R.id.my_cash_or_tuan_list);
		couponAdapter = new CouponListAdapter(getSelf(),
				couponListView.getRefreshableView(),getAq(), true);
		initPullToRefreshListView(couponListView, request, couponAdapter);
		refreshListView(request);
		initMyCouponBottomBar();
	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent, APIRequest request) {
		super.onResponse(requestCode, agent, request);
		try {
			List<Coupon> parseList = agent.getCouponsList() ;
			// The total page count is stored on the request's page before the rows are merged.
			request.getPage().setTotal(agent.getTotalPage()) ;
			switch (requestCode) {
			// No break here: REFRESH_LIST clears and then falls into FETCH_LIST, which only appends. A first
			// page replaces the rows, and a later page adds to them.
			case REFRESH_LIST:
				couponList.clear();
			case FETCH_LIST:
				updateListView(parseList) ;
				break;
			}
		}catch(NoLoginException e) {
			toast(e.getMessage()) ;
			toLogin() ;
		}
	}


	private void updateListView(List<Coupon> parseList) {
		couponList.addAll(parseList);
		couponAdapter.setDataList(couponList);
		couponListView.onRefreshComplete();
		// The placeholder view is attached only when the merged list has no coupons.
		if (couponList.isEmpty()) {
			couponListView.setEmptyView(getEmptyListView());
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null ;
		if (CHOOSE_COUPON_TYPE_DIALOG == id) {
			// The listeners below read couponTypeSwitchs and couponStatusSwitchs through fields.
			// Those fields are assigned further down in this method, before the dialog can be
			// shown and clicked.
			dialog = new Dialog(getSelf() ,R.style.transparent_dialog) ;
			dialog.setContentView(R.layout.dialog_choose_my_coupon);
			allTypeCouponBtn = (TextView) dialog.findViewById(R.id.all_type_coupon_btn);
			cashCouponBtn = (TextView) dialog.findViewById(R.id.cash_coupon_btn);
			tuanCouponBtn = (TextView) dialog.findViewById(R.id.tuan_coupon_btn);
			allCateCouponBtn = (TextView) dialog.findViewById(R.id.all_cate_coupon_btn);
			noUsedCouponBtn = (TextView) dialog.findViewById(R.id.noused_coupon_btn);
			usedCouponBtn = (TextView) dialog.findViewById(R.id.used_coupon_btn);
			pastCouponBtn = (TextView) dialog.findViewById(R.id.past_coupon_btn);
			confirmBtn = (TextView) dialog.findViewById(R.id.confirm_btn);
			cancelBtn = (TextView) dialog.findViewById(R.id.cancel_btn);
			confirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Params are cleared and the page is reset before the token goes back on. This
					// keeps filters from an earlier search from carrying over, and the new results
					// start at page one.
					request.clearParams();
					request.firstPage() ;
					request.addTolken();
					String log = "分类:" + couponStatusSwitchs.getSwitchValue()+ ",类型:" + couponTypeSwitchs.getSwitchValue();
					ELog.d(log);
					int typeValue = couponTypeSwitchs.getSwitchValue();
					int statusValue = couponStatusSwitchs.getSwitchValue();
					request.setParam("coupon_type", couponType);
					// Example: the cash toggle (value 1) with "not used" (NO_USED) sends
					// coupon_type "1" and is_use "0". Both "all" toggles send coupon_type "" and
					// no status param.
					if( ALL_COUPON != typeValue){
						request.setParam("coupon_type", String.valueOf(typeValue));
					} else {
						request.setParam("coupon_type", "");
					}
					if( ALL_COUPON != statusValue) {
						if( statusValue == NO_USED ) {
							request.setParam("is_use", "0");
						}
						if( statusValue == USED ) {
							request.setParam("is_use", "1");
						}
						if( statusValue == PAST_TIME) {
							request.setParam("is_overtime", "1");
						}
					}
					showProgressSpinner() ;
					refreshListView(request);
					// The dialog closes only after the request has been sent.
					dismissDialog(CHOOSE_COUPON_TYPE_DIALOG);
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismissDialog(CHOOSE_COUPON_TYPE_DIALOG);
				}
			});
			// Each toggle pairs a view with its off and on drawables and the value that
			// getSwitchValue returns when it is selected. Both groups start on ALL_COUPON.
			List<ViewSwitchAdapter.ViewSwitch> typeSwitchList = new ArrayList<ViewSwitchAdapter.ViewSwitch>();
			typeSwitchList.add(new ViewSwitchAdapter.ViewSwitch(allTypeCouponBtn, R.drawable.btn_left_off, R.drawable.btn_left_on, ALL_COUPON));
			typeSwitchList.add(new ViewSwitchAdapter.ViewSwitch(cashCouponBtn, R.drawable.btn_center_off, R.drawable.btn_center_on, 1));
			typeSwitchList.add(new ViewSwitchAdapter.ViewSwitch(tuanCouponBtn, R.drawable.btn_right_off, R.drawable.btn_right_on, 2));
			couponTypeSwitchs = new ViewSwitchAdapter(typeSwitchList, ALL_COUPON) ;
			List<ViewSwitchAdapter.ViewSwitch> statusSwitchList = new ArrayList<ViewSwitchAdapter.ViewSwitch>();
			statusSwitchList.add(new ViewSwitchAdapter.ViewSwitch(allCateCouponBtn, R.drawable.btn_left_off, R.drawable.btn_left_on, ALL_COUPON));
			statusSwitchList.add(new ViewSwitchAdapter.ViewSwitch(noUsedCouponBtn, R.drawable.btn_center_off, R.drawable.btn_center_on, NO_USED));
			statusSwitchList.add(new ViewSwitchAdapter.ViewSwitch(usedCouponBtn, R.drawable.btn_center_off, R.drawable.btn_center_on, USED));
			statusSwitchList.add(new ViewSwitchAdapter.ViewSwitch(pastCouponBtn, R.drawable.btn_right_off, R.drawable.btn_right_on, PAST_TIME));
			couponStatusSwitchs = new ViewSwitchAdapter(statusSwitchList, ALL_COUPON) ;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			// Only a RESULT_OK reply to FOR_BUY_COUPON is handled. Its COUPON_TYPE extra starts a
			// new first-page request, so any dialog filters are dropped.
			if( FOR_BUY_COUPON == requestCode ){
				// Precondition: the returning screen must supply an Intent whose extras hold
				// COUPON_TYPE.
				Bundle b = data.getExtras() ;
				String type = b.getString("COUPON_TYPE") ;
				showProgressSpinner() ;
				// A fresh request replaces the field and drops any params set through the dialog.
				// Later dialog confirms then edit this new object.
				request = APIRequest.withUserToken("/appandroid/get_mycoupon", APIRequest.Page.getFirstPage()) ;
				request.setParam("coupon_type", type);
				refreshListView(request);
			}
			break;

		}
	}
}
