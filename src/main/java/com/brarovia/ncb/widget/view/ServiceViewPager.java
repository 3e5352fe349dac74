/*
 * Keeps gestures that start on the pager from being taken over by its parents.
 */
package com.brarovia.ncb.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片轮播用的 ViewPager：横向滑动时不让外层列表拦截触摸事件
 */
public class ServiceViewPager extends ViewPager {

	public ServiceViewPager(Context context) {
		super(context);
	}

	public ServiceViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Sent on every event, starting with DOWN, so the request covers the whole gesture and
		// reaches every ancestor.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
