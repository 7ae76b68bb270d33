package com.quavaza.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * One pager page per given view. In support-v4 r7 the ViewGroup overloads that ViewPager calls
 * hand over to these View overloads, whose defaults throw.
 */
public class ShopTabAdapter extends PagerAdapter {

	private List<View> views;

	public ShopTabAdapter(Context context, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
