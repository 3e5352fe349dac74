/*
 * Hosts five order fragments in a ViewPager under a row of five text tabs and a sliding indicator
 * line. initView creates the fragments and tab listeners, onCreate then wires the adapter and page
 * listener, and initTabLine sizes the indicator. The order matters because the adapter takes the
 * fragment list that initView fills. Scrolling a page moves the indicator by fifths of the screen
 * width. Selecting a page greys every tab and then colours the current one. A static instance
 * field exposes the live activity.
 */
package com.brarovia.ncb.activity.main.mine.view.order.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.adapter.FragmentAdapter;
import com.brarovia.ncb.widget.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends FragmentActivity {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it holds the most recently created activity.
	 */
	public static MyOrderActivity instance = null;
	private SystemBarTintManager tintManager;
	private TextView btn_order_all;
	private TextView btn_order_confirmed;
	private TextView btn_order_release;
	private TextView btn_order_receiving;
	private TextView btn_order_evaluation;
	private ImageView mTabLine;

	/**
	 * Full display width in pixels, read in initTabLine. Each tab and the indicator take one fifth
	 * of it.
	 */
	private int screenWidth;		
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	private FragmentAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		instance = this;
		initView();
		// Must come after initView, which fills fragments and finds mViewPager.
		mAdapter = new FragmentAdapter(getSupportFragmentManager() , fragments);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new TabOnPageChangeListener()); 
		initTabLine();
	}

	@Override
	protected void onDestroy() {
		// A newer MyOrderActivity may already have replaced instance. Clearing it only when it
		// still points here keeps that newer reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	private void initView(){
		View headerLayout = findViewById(R.id.header);
		TextView t = (TextView) headerLayout.findViewById(R.id.headerTitle);
		t.setText("我的订单");
		mTabLine = (ImageView)findViewById(R.id.id_tab_line);
		btn_order_all = (TextView)findViewById(R.id.btn_order_all);
		btn_order_confirmed = (TextView) findViewById(R.id.btn_order_confirmed);
		btn_order_release = (TextView)findViewById(R.id.btn_order_release);
		btn_order_receiving = (TextView)findViewById(R.id.btn_order_receiving);
		btn_order_evaluation = (TextView)findViewById(R.id.btn_order_evaluation);
		mViewPager =(ViewPager)findViewById(R.id.id_viewpager);
		
		// The list order sets the page index each tab button targets below, from 0 to 4.
		fragments.add(new AllOrderFragment());
		fragments.add(new WaitAffirmFragment());
		fragments.add(new WaitShipmentsFragment());
		fragments.add(new WaitTakeFragment());
		fragments.add(new WaitCommentFragment());
		
		btn_order_all.setOnClickListener(new TabOnClickListener(0));
		btn_order_confirmed.setOnClickListener(new TabOnClickListener(1));
		btn_order_release.setOnClickListener(new TabOnClickListener(2));
		btn_order_receiving.setOnClickListener(new TabOnClickListener(3));
		btn_order_evaluation.setOnClickListener(new TabOnClickListener(4));	
		
	}
	
	private void initTabLine(){
		mTabLine = (ImageView) findViewById(R.id.id_tab_line);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
		// Integer division: a 1080-pixel screen gives a 216-pixel line.
		lp.width = screenWidth / 5;
		mTabLine.setLayoutParams(lp);
	}
	
	
	public void goBack(View v){
		finish();
	}

	/**
	 * Each button keeps a fixed page index, and a click jumps the pager straight to it.
	 */
	public class TabOnClickListener implements View.OnClickListener{
		private int index = 0;
		public TabOnClickListener(int i){
			index = i;
		}
		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index); 
		}
	}

	public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
			// position plus the fractional offset tracks the swipe continuously. On a 1080-pixel
			// screen, position 1 with offset 0.5 gives (1.5 × 1080) / 5 = 324 pixels. The int cast
			// truncates the float result.
			lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 5);
			mTabLine.setLayoutParams(lp);
		}
		@Override
		public void onPageSelected(int position) {
			// Greying every tab first leaves exactly one highlighted. Positions outside 0–4 leave
			// every tab grey.
			resetTextView();
			switch (position) {
			case 0:
				btn_order_all.setTextColor(Color.parseColor("#51d25c"));
				break;
			case 1:
				btn_order_confirmed.setTextColor(Color.parseColor("#51d25c"));
				break;
			case 2:
				btn_order_release.setTextColor(Color.parseColor("#51d25c"));
				break;
			case 3:
				btn_order_receiving.setTextColor(Color.parseColor("#51d25c"));
				break;
			case 4:
				btn_order_evaluation.setTextColor(Color.parseColor("#51d25c"));
				break;
			default:
				break;
			}
		}
	}

	private void resetTextView(){
		btn_order_all.setTextColor(Color.parseColor("#898b8e"));
		btn_order_confirmed.setTextColor(Color.parseColor("#898b8e"));
		btn_order_release.setTextColor(Color.parseColor("#898b8e"));
		btn_order_receiving.setTextColor(Color.parseColor("#898b8e"));
		btn_order_evaluation.setTextColor(Color.parseColor("#898b8e"));
	}

	@SuppressLint("InlinedApi")
	private void initWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(getResources().getColor(
					android.R.color.transparent));
			tintManager.setStatusBarTintEnabled(true);
		}
	}

}
