/*
 * Shows three pager pages, all inflated from the same shop-list layout, under fixed icon tabs.
 * Only the first page's list is connected to data. initViewPager builds the pages and adapter and
 * creates the "/appandroid/get_shops" first-page request. It then binds the pull-to-refresh list
 * to the base class and starts a refresh. onResponse either replaces or extends shopList depending
 * on the request code and hands the whole list to the adapter. On error, it only ends the refresh
 * indicator.
 */
package com.quavaza;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.adapter.FixedIconTabsAdapter;
import com.quavaza.adapter.ShopListAdapter;
import com.quavaza.adapter.ShopTabAdapter;
import com.quavaza.commons.APIAgent;
import com.quavaza.commons.APIRequest;
import com.quavaza.model.ShopInfo;
import com.quavaza.widgets.FixedTabsView;
import com.quavaza.widgets.TabsAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabViewPageActivity extends BaseActivity {

	private ViewPager mPager;// 页卡内容
	private FixedTabsView mFixedTabs;
	private TabsAdapter mFixedTabsAdapter;
	private PagerAdapter mPagerAdapter;

	/**
	 * The three pages use the same layout, but only view1's list gets an adapter and a request.
	 */
	private View view1, view2, view3;// 各个页卡

	private APIRequest request;
	private PullToRefreshListView shopListView;
	private ShopListAdapter shopAdapter;
	/**
	 * Pages accumulate here across fetches, and the adapter is always given this whole list.
	 */
	private List<ShopInfo> shopList = new ArrayList<ShopInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixed_icon_tabs);

		// Must run before setViewPager below, because mPager is assigned inside initViewPager.
		initViewPager(3, -1, Color.BLACK);

		mFixedTabs = (FixedTabsView) findViewById(R.id.fixed_icon_tabs);
		mFixedTabsAdapter = new FixedIconTabsAdapter(this);

		mFixedTabs.setAdapter(mFixedTabsAdapter);
		mFixedTabs.setViewPager(mPager);

		mFixedTabs.setOnTabSelected(new FixedTabsView.OnTabSelected() {

			@Override
			public void callback(int position) {
			}
		});
		showProgressSpinner();
	}

	private void initViewPager(int pageCount, int backgroundColor, int textColor) {
		mPager = (ViewPager) findViewById(R.id.pager);
		List<View> mListViews = new ArrayList<View>(); // Tab页面列表

		view1 = this.getLayoutInflater().inflate(R.layout.activity_shop_list,
				null);
		view2 = this.getLayoutInflater().inflate(R.layout.activity_shop_list,
				null);
		view3 = this.getLayoutInflater().inflate(R.layout.activity_shop_list,
				null);

		mListViews.add(view1);
		mListViews.add(view2);
		mListViews.add(view3);

		mPagerAdapter = new ShopTabAdapter(this, mListViews);

		mPager.setAdapter(mPagerAdapter);
		// The pager opens on index 1, the middle page, while the loaded list lives in view1 at
		// index 0.
		mPager.setCurrentItem(1);
		mPager.setPageMargin(1);

		request = new APIRequest("/appandroid/get_shops",
				APIRequest.getFirstPage());

		shopListView = (PullToRefreshListView) view1
				.findViewById(R.id.shop_refresh_list);
		shopAdapter = new ShopListAdapter(this,
				shopListView.getRefreshableView(), getAq());
		initPullToRefreshListView(shopListView, request, shopAdapter);
		// The first load starts immediately through the base class, using the first-page request.
		refreshListView(request);
	}

	@Override
	protected void onResponse(int requestCode, APIAgent agent,
			APIRequest request) {
		super.onResponse(requestCode, agent, request);
		List<ShopInfo> parseList = agent.getShopList();
		// REFRESH_LIST drops the accumulated shops before adding the new page. FETCH_LIST appends to them.
		// Other codes update nothing.
		switch (requestCode) {
		case REFRESH_LIST:
			shopList.clear();
			updateListView(parseList);
			break;
		case FETCH_LIST:
			updateListView(parseList);
			break;
		}
	}

	private void updateListView(List<ShopInfo> parseList) {
		// Example: with 10 shops held, a FETCH_LIST page of 10 leaves 20 in the adapter, while
		// REFRESH_LIST clears first and leaves 10.
		shopList.addAll(parseList);
		shopAdapter.setDataList(shopList);
		shopListView.onRefreshComplete();
		// The emptiness check keeps get(0) from throwing when a page comes back with no shops.
		if (!parseList.isEmpty()) {
			Toast.makeText(getSelf(), parseList.get(0).getShopName(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResponseError(APIRequest request) {
		super.onResponseError(request);
		// Without this call the pull indicator would keep spinning after a failed request.
		shopListView.onRefreshComplete();
	}
}
