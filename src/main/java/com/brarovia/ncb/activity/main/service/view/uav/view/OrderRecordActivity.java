/*
 * Hosts five order-list fragments in a ViewPager under a row of five text tabs with a sliding
 * underline. Three things must stay aligned: the fragment order in initView, the indexes given to
 * TabOnClickListener and the cases in onPageSelected. A tab click jumps to its index, and a page
 * change highlights the tab at that position. initTabLine sizes the underline to a fifth of the
 * screen width, and TabOnPageChangeListener slides it as the pager scrolls.
 */
package com.brarovia.ncb.activity.main.service.view.uav.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单记录
 *
 */
public class OrderRecordActivity extends FragmentActivity {
    private FragmentAdapter mAdapter;
    private ViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    
    //标签栏
    private ImageView mTabLine;  
    private TextView btn_order_all;
    private TextView btn_order_confirmed;
    private TextView btn_order_tobe_schedule;
    private TextView btn_order_already_schedule;
    private TextView btn_order_tobe_finished;
    //屏幕宽度
	private int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_record);
		// initView must run first: it fills fragments and finds mViewPager, both used on the next
		// lines.
		initView();
		mAdapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new TabOnPageChangeListener());
        initTabLine();
	}

	private void initView() {
		View header =findViewById(R.id.header);
        TextView headerTitle = (TextView) header.findViewById(R.id.headerTitle);
        headerTitle.setText("订单记录"); 
        
		mTabLine = (ImageView) findViewById(R.id.id_tab_line);
		
		btn_order_all = (TextView) findViewById(R.id.btn_order_all);
		btn_order_confirmed = (TextView) findViewById(R.id.btn_order_confirmed);
		btn_order_tobe_schedule = (TextView) findViewById(R.id.btn_order_tobe_schedule);
		btn_order_already_schedule = (TextView) findViewById(R.id.btn_order_already_schedule);
		btn_order_tobe_finished = (TextView) findViewById(R.id.btn_order_tobe_finished);
		
		mViewPager = (ViewPager)findViewById(R.id.id_viewpager);
		
		// Each fragment's list index is the page index that the matching TabOnClickListener below
		// selects.
		fragments.add(new AllOrderFragment());
		fragments.add(new WaitConfirmFragment());
		fragments.add(new WaitScheduleFragment());
		fragments.add(new AlreadyScheduleFragment());
		fragments.add(new WaitFinishFragment());
		
		btn_order_all.setOnClickListener(new TabOnClickListener(0));
		btn_order_confirmed.setOnClickListener(new TabOnClickListener(1));
		btn_order_tobe_schedule.setOnClickListener(new TabOnClickListener(2));
		btn_order_already_schedule.setOnClickListener(new TabOnClickListener(3));
		btn_order_tobe_finished.setOnClickListener(new TabOnClickListener(4));
		
	}
	/** 
	 * 初始化标签栏移动到所属标签的底下 
	 */  
	private void initTabLine() {  
		mTabLine   = (ImageView) findViewById(R.id.id_tab_line);
	   DisplayMetrics outMetrics = new DisplayMetrics();
	   getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	   screenWidth = outMetrics.widthPixels;
	        
	   LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
	   // One fifth because there are five tabs; e.g. a 1080-pixel-wide screen gives a 216-pixel
	   // underline.
	   lp.width = screenWidth / 5;
	   mTabLine.setLayoutParams(lp);
	}
	/** 
	 * 当前activity页面view滑动进行监听 
	 *  
	 */  
	public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// The left margin follows the scroll fraction: position 1 with offset 0.5 on a
			// 1080-pixel screen gives (1 + 0.5) * 216 = 324 pixels.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
			
			/**
			 * 移动的百分比
			 */
			lp.leftMargin = (int) ((position + positionOffset) * screenWidth/5.0f);
			mTabLine.setLayoutParams(lp);
			
		}

		@Override
		public void onPageSelected(int position) {
			// All tabs go back to the default colour first, so only the selected tab keeps the
			// highlight colour.
			resetTextView();
			switch (position) {  
	        case 0:  
	        	btn_order_all.setTextColor(Color.parseColor("#51d25c"));
	            break;  
	        case 1:  
	        	btn_order_confirmed.setTextColor(Color.parseColor("#51d25c"));
	            break;  
	        case 2:  
	        	btn_order_tobe_schedule.setTextColor(Color.parseColor("#51d25c"));
	            break;
	        case 3:  
	        	btn_order_already_schedule.setTextColor(Color.parseColor("#51d25c"));
	            break; 
	        case 4:  
	        	btn_order_tobe_finished.setTextColor(Color.parseColor("#51d25c"));
	            break; 
			}
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			
		}
		
	} 
	
	/** 
	 * 恢复标签文本字体颜色 
	 */  
	private void resetTextView() {
		btn_order_all.setTextColor(Color.parseColor("#898b8e"));
		btn_order_confirmed.setTextColor(Color.parseColor("#898b8e"));
		btn_order_tobe_schedule.setTextColor(Color.parseColor("#898b8e"));
		btn_order_already_schedule.setTextColor(Color.parseColor("#898b8e"));
		btn_order_tobe_finished.setTextColor(Color.parseColor("#898b8e"));
	}
	
	public class TabOnClickListener implements View.OnClickListener {

		/**
		 * Page index this tab selects, fixed when the listener is built.
		 */
		private int index=0;
		
		public TabOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
		
	}
	
	public void goBack(View v){
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; any other key does nothing here, and false is returned for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
