/*
 * Keeps a row of tab views in step with a ViewPager. The tabs are built once both a TabsAdapter
 * and a pager are set, in either order. A click on a tab moves the pager, and each page change
 * marks the matching tab selected and calls the listener.
 */
package com.quavaza.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of equal-width tabs, one per page of a ViewPager. Tapping a tab shows its page; the tab of
 * the shown page is selected and reported to OnTabSelected.
 */
public class FixedTabsView extends LinearLayout {

	public interface OnTabSelected {
		void callback(int position);
	}

	private TabsAdapter mAdapter;
	private ViewPager mPager;
	private OnTabSelected mOnTabSelected;

	public FixedTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TabsAdapter adapter) {
		mAdapter = adapter;
		initTabs();
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// setOnPageChangeListener replaces any listener the pager already had.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		initTabs();
	}

	public void setOnTabSelected(OnTabSelected onTabSelected) {
		mOnTabSelected = onTabSelected;
	}

	private void initTabs() {
		if (mAdapter == null || mPager == null) {
			return;
		}
		removeAllViews();
		// The tab count comes from the pager's own adapter; TabsAdapter only supplies each tab's
		// view.
		for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
			final int position = i;
			View tab = mAdapter.getView(i);
			tab.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// The callback fires here too, so set OnTabSelected before the adapter and pager to
		// receive the initial page.
		selectTab(mPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		if (mOnTabSelected != null) {
			mOnTabSelected.callback(position);
		}
	}
}
