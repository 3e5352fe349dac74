/*
 * Binds the pull container to a ListView it creates and listens to for scrolling. The two
 * readiness checks tell the base when the list is at its top or bottom. onScrollStateChanged
 * starts a load when scroll-load is on and the list comes to rest with its last row visible.
 */
package com.brarovia.ncb.widget.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView；允许滚动加载时，滑到最后一项即加载下一页
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		Adapter adapter = mRefreshableView.getAdapter();
		// An adapterless, empty or childless list counts as ready, so it can still be pulled.
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		return mRefreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= mRefreshableView.getTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		int lastIndex = adapter.getCount() - 1;
		// Example: with 20 items lastIndex is 19, so if row 18 is the last visible row the pull-up
		// is refused.
		if (mRefreshableView.getLastVisiblePosition() < lastIndex) {
			return false;
		}
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// With the last row in view, it must also end at or above the list's bottom edge.
		return last.getBottom() <= mRefreshableView.getBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Going through startLoading applies the same in-progress and listener guards as a
		// pull-up.
		if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
