/*
 * Shows the user's coupons in three swipeable tabs, each backed by its own fragment in a
 * ViewPager. onCreate builds the tab labels and the fragments in the same order, so tab i and page
 * i always match. It also sizes an indicator line to one tab's share of the screen width.
 * TabOnPageChangeListener slides that line as the pager scrolls and recolours the labels when a
 * page settles.
 */
package com.brarovia.ncb.activity.main.mine.view.coupon.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券：未使用 / 已使用 / 已过期 三个标签页
 */
public class MyCouponActivity extends FragmentActivity {

	/**
	 * Order matches the fragments: unused, used, expired.
	 */
	private TextView[] tabs;
	private ImageView mTabLine;
	/**
	 * Cached in onCreate and used by the listener to turn a scroll position into the line's left
	 * margin.
	 */
	private int screenWidth;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		((TextView) findViewById(R.id.header).findViewById(R.id.headerTitle)).setText("我的优惠券");
		tabs = new TextView[]{(TextView) findViewById(R.id.unused), (TextView) findViewById(R.id.used),
				(TextView) findViewById(R.id.expired)};
		fragments.add(new UnusedFragment());
		fragments.add(new UsedFragment());
		fragments.add(new ExpiredFragment());
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
		mViewPager.setOnPageChangeListener(new TabOnPageChangeListener());
		for (int i = 0; i < tabs.length; i++) {
			// Copied into a final local so each click listener captures its own tab number.
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
		}
		mTabLine = (ImageView) findViewById(R.id.id_tab_line);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
		// One third of the screen for three tabs; a 1080 px wide screen gives a 360 px line.
		lp.width = screenWidth / tabs.length;
		mTabLine.setLayoutParams(lp);
	}

	/**
	 * Finishes the screen; it takes a View to match the click-handler signature.
	 */
	public void goBack(View v) {
		finish();
	}

	public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
			// Position plus the fractional offset moves the line continuously: halfway from tab 0
			// to tab 1 on a 1080 px screen gives (0 + 0.5) * 1080 / 3 = 180 px.
			lp.leftMargin = (int) ((position + positionOffset) * screenWidth / tabs.length);
			mTabLine.setLayoutParams(lp);
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < tabs.length; i++) {
				// Only the selected tab turns green; until the first page change the labels keep
				// whatever colour they had before.
				tabs[i].setTextColor(Color.parseColor(i == position ? "#51d25c" : "#898b8e"));
			}
		}
	}
}
