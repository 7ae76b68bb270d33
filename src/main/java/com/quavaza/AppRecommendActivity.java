/*
 * Loads recommended apps from the server and shows them in a pull-to-refresh list. onCreate builds
 * the request, binds the adapter and triggers the first load. onResponse then routes each reply by
 * request code into one shared list, which the adapter displays.
 */
package com.quavaza;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.adapter.RecommendAppAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.RecommendApp;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendActivity extends BaseActivity {

	private APIRequest request;
	private PullToRefreshListView recommendListView;
	private RecommendAppAdapter recommendAppAdapter;
	private List<RecommendApp> recommendList = new ArrayList<RecommendApp>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend);
		showProgressSpinner();
		initBackBtn();
		request = new APIRequest("/appandroid/get_otherapp");
		recommendListView = (PullToRefreshListView) findViewById(R.id.app_recommend_refresh_list);
		recommendAppAdapter = new RecommendAppAdapter(getSelf(),recommendListView.getRefreshableView(), getAq());
		initNoRefreshListView(recommendListView, request, recommendAppAdapter);
		refreshListView(request);
	}
	@Override
	protected void onResponse(int requestCode, APIAgent agent, APIRequest r) {
		super.onResponse(requestCode, agent, r);
		List<RecommendApp> parseList = agent.getRecommandAppList();
		// Request codes other than REFRESH_LIST and FETCH_LIST are ignored.
		switch (requestCode) {
		// refresh
		case REFRESH_LIST:
			// A refresh replaces the content: old items are dropped before the new page is
			// appended.
			recommendList.clear();
			updateListView(parseList);
			break;
		// load more
		case FETCH_LIST:
			updateListView(parseList);
			break;
		}
	}

	/**
	 * Appends to the shared list, hands that same list to the adapter, and ends the pull indicator
	 * so the load visibly finishes. For example, 10 items followed by a fetch of 5 gives 15, while
	 * a refresh of 5 gives 5.
	 */
	private void updateListView(List<RecommendApp> parseList) {
		recommendList.addAll(parseList);
		recommendAppAdapter.setDataList(recommendList);
		recommendListView.onRefreshComplete();
	}

}
