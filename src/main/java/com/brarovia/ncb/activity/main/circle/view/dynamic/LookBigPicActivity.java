/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching intent, starting
 * at the page given by "index" and showing an "n/total" counter. onCreate reads the extras and
 * attaches BigPicAdapter, which inflates one image page per URL and loads it through
 * PictureLoader. It also registers a page listener that keeps the counter in step with the pager.
 * Tapping any image closes the screen.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.imgloader.PictureLoader;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览动态的图片，从点击的第index张开始，点击图片返回
 */
public class LookBigPicActivity extends Activity {
	private ViewPager viewPager;
	private TextView pageText;
	/**
	 * Shared by the counter and the adapter: its size is both the page count and the counter's
	 * denominator.
	 */
	private ArrayList<String> urlList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_pic_layout);
		urlList = getIntent().getStringArrayListExtra("urlList");
		int index = getIntent().getIntExtra("index", 0);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager.setAdapter(new BigPicAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		viewPager.setCurrentItem(index);
		// Called directly because selecting the page that is already current, such as index 0,
		// does not fire onPageSelected, and the counter would otherwise stay blank.
		showPage(index);
	}

	private void showPage(int position) {
		// Positions are zero-based, so page 0 of 5 reads 1/5.
		pageText.setText((position + 1) + "/" + urlList.size());
	}

	private class BigPicAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false so the page is added exactly once below and can be
			// returned as the key that isViewFromObject compares.
			View view = LayoutInflater.from(LookBigPicActivity.this).inflate(R.layout.zoom_image_layout, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.zoom_image_view);
			PictureLoader.getInstance().loadLargePicture(urlList.get(position), imageView, R.drawable.pictures_no);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view itself is the key, so it is removed directly.
			container.removeView((View) object);
		}
	}
}
