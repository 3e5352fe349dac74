/*
 * A vertical LinearLayout stacking a hidden header, the subclass's content view and a hidden
 * footer. onInterceptTouchEvent claims a gesture once it passes the touch slop while the content
 * is at its top, or at its bottom with pull-load on. onTouchEvent then shows the header or footer
 * with a hint, and on release past triggerDistance starts a refresh or load. pullRefreshing and
 * pullLoading block a second start until onPullDownRefreshComplete or onPullUpRefreshComplete is
 * called.
 */
package com.brarovia.ncb.widget.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;

/**
 * 下拉刷新、上拉加载的容器：下拉超过头部高度后松开，回调 onPullDownToRefresh；
 * 允许上拉加载时，在底部上拉超过同样距离后松开，回调 onPullUpToRefresh
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/**
	 * Direction claimed by the current gesture; reset on every down and on release.
	 */
	private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

	private final View headerView;
	private final View footerView;
	private final TextView headerHint;
	private final TextView footerHint;
	protected T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean pullLoadEnabled = false;
	private boolean scrollLoadEnabled = false;
	private boolean pullRefreshing = false;
	private boolean pullLoading = false;
	private final int touchSlop;
	/**
	 * Release threshold of 60 dp in pixels. At density 2.0 it is 120 px, so a 119 px pull shows
	 * the normal hint and falls back without refreshing.
	 */
	private final int triggerDistance;
	private float lastMotionY = -1;
	private int pulling = NONE;
	/**
	 * Signed travel from lastMotionY: positive is downward and negative upward.
	 */
	private float pulled = 0;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		footerView = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		headerHint = (TextView) headerView.findViewById(R.id.pull_to_refresh_header_hint_textview);
		footerHint = (TextView) footerView.findViewById(R.id.pull_to_load_footer_hint_textview);
		// Called from this constructor, before any subclass field initialisers run, so
		// implementations must not depend on their own fields.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 gives the content all the height that the header and footer
		// leave free.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		headerView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 内容已在底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	public boolean isPullLoadEnabled() {
		return pullLoadEnabled;
	}

	/** 滑到底部时自动加载 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	public void onPullDownRefreshComplete() {
		pullRefreshing = false;
		headerView.setVisibility(View.GONE);
	}

	public void onPullUpRefreshComplete() {
		pullLoading = false;
		footerView.setVisibility(View.GONE);
	}

	/** 开始上拉加载：显示底部提示并回调 */
	protected void startLoading() {
		// Does nothing while a refresh or load is running or when no listener is set; scroll-load
		// and pull-up both go through this guard.
		if (pullLoading || pullRefreshing || mRefreshListener == null) {
			return;
		}
		pullLoading = true;
		footerHint.setText(R.string.pull_to_refresh_header_hint_loading);
		footerView.setVisibility(View.VISIBLE);
		mRefreshListener.onPullUpToRefresh(this);
	}

	private void startRefreshing() {
		if (pullLoading || pullRefreshing || mRefreshListener == null) {
			// The header is hidden on refusal because the release path, having reached the
			// threshold, leaves hiding to this method.
			headerView.setVisibility(View.GONE);
			return;
		}
		pullRefreshing = true;
		headerHint.setText(R.string.pull_to_refresh_header_hint_loading);
		mRefreshListener.onPullDownToRefresh(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionY = event.getY();
				// Each gesture starts unclaimed, so a direction from the previous gesture cannot
				// carry over.
				pulling = NONE;
				pulled = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = event.getY() - lastMotionY;
				// Down is tested first, and up also needs pullLoadEnabled. With a slop of 16 px, a
				// 16 px move claims nothing and a 17 px move claims the gesture.
				if (deltaY > touchSlop && isReadyForPullDown()) {
					pulling = PULL_DOWN;
				} else if (-deltaY > touchSlop && pullLoadEnabled && isReadyForPullUp()) {
					pulling = PULL_UP;
				}
				break;
		}
		// Once a direction is set, returning true diverts the rest of the gesture from the child
		// to onTouchEvent.
		return pulling != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// Measured from the down position, so the slop already travelled counts toward
				// triggerDistance.
				pulled = event.getY() - lastMotionY;
				if (pulling == PULL_DOWN) {
					headerView.setVisibility(View.VISIBLE);
					headerHint.setText(pulled >= triggerDistance ? R.string.pull_to_refresh_header_hint_ready
							: R.string.pull_to_refresh_header_hint_normal);
				} else if (pulling == PULL_UP) {
					footerView.setVisibility(View.VISIBLE);
					footerHint.setText(-pulled >= triggerDistance ? R.string.pull_to_refresh_footer_hint_ready
							: R.string.pull_to_refresh_from_bottom_pull_label);
				}
				return pulling != NONE;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The direction is cleared before acting, so the next gesture starts fresh even if
				// a refresh begins here.
				int was = pulling;
				pulling = NONE;
				if (was == PULL_DOWN) {
					if (pulled >= triggerDistance) {
						startRefreshing();
					} else if (!pullRefreshing) {
						headerView.setVisibility(View.GONE);
					}
				} else if (was == PULL_UP) {
					if (-pulled >= triggerDistance) {
						startLoading();
					} else if (!pullLoading) {
						footerView.setVisibility(View.GONE);
					}
				}
				return was != NONE;
		}
		return false;
	}
}
