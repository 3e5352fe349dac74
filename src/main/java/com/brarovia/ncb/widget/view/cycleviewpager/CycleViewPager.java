/*
 * A Fragment with a ViewPager and a row of indicator dots, filled by setData with ImageViews.
 * onCreateView must have run first, and setCycle must come before setData, since it sets the dot
 * count and start page. setWheel starts a Handler runnable that reposts itself to advance pages.
 * The page listener maps positions to dots and, when scrolling stops on an extra end page, jumps
 * without animation to the real one.
 */
package com.brarovia.ncb.widget.view.cycleviewpager;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarovia.ncb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 无限循环的轮播图。循环时调用方在首尾各多放一张（最后一张在前、第一张在后），
 * 滑到两端的那一张时跳回对应的真实页；指示点只对应真实的图片
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private ImageView[] indicators;
	private LinearLayout indicatorLayout;
	private ViewPager viewPager;
	private Handler handler = new Handler();
	private int time = 5000;
	private boolean isCycle = false;
	private boolean isWheel = false;
	/**
	 * True only during a finger drag; settling and idle clear it, so the timer skips turns only
	 * while dragging.
	 */
	private boolean isScrolling = false;

	/** 自动轮播：每 time 毫秒翻到下一页，手指拖动时不翻 */
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (isWheel && imageViews.size() > 1) {
				if (!isScrolling) {
					int current = viewPager.getCurrentItem();
					// Page size-1 is the copy of the first image; jumping to 1 first makes the
					// animated step land on the second image.
					if (isCycle && current == imageViews.size() - 1) {
						// 还停在末尾多放的那一张（第一张）时，先跳回真实的第一张
						current = 1;
						viewPager.setCurrentItem(current, false);
					}
					viewPager.setCurrentItem(current + 1, true);
				}
				// Reposting only here stops the chain once wheeling is off or fewer than two views
				// remain; a new time applies from the next post.
				handler.postDelayed(runnable, time);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		return view;
	}

	public void setCycle(boolean cycle) {
		isCycle = cycle;
	}

	/** infos 为每张图的附加信息，本轮播不处理点击，不使用 */
	public void setData(List<ImageView> views, List<Map<Object, Object>> infos) {
		imageViews.clear();
		imageViews.addAll(views);
		indicatorLayout.removeAllViews();
		// For images A, B, C with cycling, the views are C, A, B, C, A: five views and three dots.
		int count = isCycle ? views.size() - 2 : views.size();
		indicators = new ImageView[Math.max(count, 0)];
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < indicators.length; i++) {
			View item = inflater.inflate(R.layout.view_cycle_viewpager_indicator, indicatorLayout, false);
			indicators[i] = (ImageView) item.findViewById(R.id.image_indicator);
			indicatorLayout.addView(item);
		}
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setCurrentItem(isCycle ? 1 : 0);
		setIndicator(0);
	}

	public void setWheel(boolean wheel) {
		isWheel = wheel;
		// Removing first keeps a single runnable chain however often this is called.
		handler.removeCallbacks(runnable);
		if (wheel) {
			handler.postDelayed(runnable, time);
		}
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setIndicatorCenter() {
		indicatorLayout.setGravity(Gravity.CENTER);
	}

	private void setIndicator(int index) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource(i == index ? R.drawable.bullet_green : R.drawable.bullet_grey);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// With three dots, page 0 maps to dot 2 and page 4 to dot 0, matching the extra copies.
		setIndicator(isCycle ? (position - 1 + indicators.length) % indicators.length : position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		isScrolling = state == ViewPager.SCROLL_STATE_DRAGGING;
		int max = imageViews.size() - 1;
		if (state == ViewPager.SCROLL_STATE_IDLE && isCycle && max > 1) {
			// 停在两端多放的那一张时，跳回它所对应的真实页
			int position = viewPager.getCurrentItem();
			// With five views max is 4: page 0 moves to page 3, page 4 to page 1.
			if (position == 0) {
				viewPager.setCurrentItem(max - 1, false);
			} else if (position == max) {
				viewPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer so the runnable no longer drives the pager after the fragment is
		// destroyed.
		handler.removeCallbacks(runnable);
	}

	private class ViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored ImageView itself is added; a view can have only one parent, so the extra
			// copies must be separate ImageView objects.
			ImageView view = imageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
