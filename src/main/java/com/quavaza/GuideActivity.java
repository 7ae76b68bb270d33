/*
 * Shows a three-page swipeable guide: two image layouts and a final layout with a button are
 * inflated and passed in order to GuideTabAdapter on a ViewPager that starts at page 0.
 */
package com.quavaza;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quavaza.adapter.GuideTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	private PagerAdapter		mPagerAdapter;
	private ViewPager			mPager;
	private View					view1, view2, view3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViewPager();
	}

	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.pager);
		List<View> mListViews = new ArrayList<View>();

		// Each page is inflated with no parent, so the root's layout params are not applied until
		// the pager adds the view.
		view1 = getLayoutInflater().inflate(R.layout.activity_guide_img_one, null);
		view2 = getLayoutInflater().inflate(R.layout.activity_guide_img_two, null);
		view3 = getLayoutInflater().inflate(R.layout.activity_guide_img_button, null);

		mListViews.add(view1);
		mListViews.add(view2);
		mListViews.add(view3);

		mPagerAdapter = new GuideTabAdapter(this, mListViews);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(0);
		
	}
}
