/*
 * Pages a ViewPager through a fixed list of prebuilt views, adding each to the container when it
 * is shown and removing it when the pager drops it.
 */
package com.brarovia.ncb.activity.main.situation.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的页面适配器，每页是一个给定的View
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> mListViews;

	public MyPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		container.addView(view, 0);
		// The view itself is returned as the page key, which isViewFromObject compares by
		// identity; removal in destroyItem lets the same view be added again when its page
		// returns.
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
