/*
 * Shows a pull-to-refresh list of articles that can switch between all articles and the signed-in
 * user's own articles, using one shared APIRequest that both bottom buttons reset and resend.
 * Responses come back through onResponse, where REFRESH_LIST rebuilds infomationList and
 * FETCH_LIST appends the next page to it. Choosing the personal list without being logged in first
 * opens LoginActivity, and the list loads only when that screen returns RESULT_OK.
 */
package com.quavaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.adapter.InfomationListAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.Infomation;

import java.util.ArrayList;
import java.util.List;

public class InformationListActivity extends BaseActivity {

	private PullToRefreshListView infomationListView;
	/**
	 * Holds every page loaded so far; the adapter is given this same list on each update.
	 */
	private List<Infomation> infomationList = new ArrayList<Infomation>();
	private InfomationListAdapter infomationAdapter;

	private APIRequest request;
	ImageButton allInfoBtn, myInfoBtn;

	/**
	 * Request code for the login screen, matched in onActivityResult to load the personal list
	 * after a successful login.
	 */
	private final static int GET_MYINFOMATION_LIST = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_information_list);
		initHomeBtn();
		showProgressSpinner();
		allInfoBtn = (ImageButton) findViewById(R.id.all_info_btn);
		myInfoBtn = (ImageButton) findViewById(R.id.my_info_btn);
		highLightBottomBar(R.id.all_info_btn);
		request = new APIRequest("/appandroid/articlelist",
				APIRequest.getFirstPage());

		allInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				highLightBottomBar(R.id.all_info_btn);
				showProgressSpinner();
				// Resetting params and returning to the first page before refreshing puts the
				// shared request back to the all-articles form after the personal list has been
				// shown.
				request.clearParams();
				request.firstPage();
				refreshListViewWithCityId(request);
			}
		});
		myInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (QuavazaApplication.isLogin()) {
					getMyInfomationList();
				} else {
					// 跳到登录
					Intent intent = new Intent(getSelf(), LoginActivity.class);
					startActivityForResult(intent, GET_MYINFOMATION_LIST);
				}
			}
		});

		// Replaces the request built above; the click listeners read the field when clicked, so
		// they use this instance.
		request = new APIRequest("/appandroid/articlelist",
				APIRequest.getFirstPage());
		infomationListView = (PullToRefreshListView) findViewById(R.id.information_refresh_list);
		infomationAdapter = new InfomationListAdapter(this,
				infomationListView.getRefreshableView(), getAq());
		initPullToRefreshListView(infomationListView, request,
				infomationAdapter);
		refreshListViewWithCityId(request);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled login leaves the current list as it is.
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (GET_MYINFOMATION_LIST == requestCode) {
				getMyInfomationList();
			}
			break;
		}
	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);
		List<Infomation> parseList = agent.getInfomationList();
		// Stores the server's page count on the request so later page fetches know where the list
		// ends.
		request.getPage().setTotal(agent.getTotalPage());

		// REFRESH_LIST replaces the list and FETCH_LIST appends to it; any other code leaves the list and
		// the refresh state unchanged.
		switch (requestCode) {
		case REFRESH_LIST:
			infomationList.clear();
			updateListView(parseList);
			break;
		case FETCH_LIST:
			updateListView(parseList);
			break;
		}
	}

	private void updateListView(List<Infomation> parseList) {
		infomationList.addAll(parseList);
		infomationAdapter.setDataListAndRefresh(infomationList);
		infomationListView.onRefreshComplete();
		// The empty view is set only when no page has produced any item.
		if (infomationList.isEmpty()) {
			infomationListView.setEmptyView(getEmptyListView());
		}
	}

	@Override
	protected void onResponseError(APIRequest request) {
		super.onResponseError(request);
		// Stops the pull indicator on failure so the list does not stay in its refreshing state.
		infomationListView.onRefreshComplete();
	}

	/**
	 * Same reset as the all-articles button, plus the token, so the first page of the personal
	 * list replaces whatever was shown.
	 */
	private void getMyInfomationList() {
		highLightBottomBar(R.id.my_info_btn);
		showProgressSpinner();
		request.clearParams();
		request.firstPage();
		request.addTolken();
		refreshListViewWithCityId(request);
	}
}
