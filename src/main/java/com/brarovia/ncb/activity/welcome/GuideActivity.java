/*
 * Shows the first-launch guide as three swipeable pages, inflated up front and kept in a list. A
 * close button on the last page stores the flag in shared preferences, opens MainActivity and
 * finishes this screen. The anonymous PagerAdapter adds and removes those same page views rather
 * than creating new ones.
 */
package com.brarovia.ncb.activity.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页；关闭后记下 my_pref/guide_activity = "false"，以后不再显示
 */
public class GuideActivity extends Activity {

	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		final List<View> pages = new ArrayList<View>();
		for (int layout : new int[]{R.layout.fragment_guide1, R.layout.fragment_guide2, R.layout.fragment_guide3}) {
			pages.add(getLayoutInflater().inflate(layout, null));
		}
		// Only the last page's button is wired, so that layout must contain btn_close_guide.
		pages.get(pages.size() - 1).findViewById(R.id.btn_close_guide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeGuide();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.guidePages);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same view object is added and returned, so it serves as its own page key for
				// isViewFromObject.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private void closeGuide() {
		getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_GUIDE_ACTIVITY, "false").commit();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
