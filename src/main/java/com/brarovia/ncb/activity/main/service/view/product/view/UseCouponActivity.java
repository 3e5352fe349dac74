/*
 * Hosts two coupon lists in a ViewPager, with clickable tab titles and a sliding underline.
 * initView reads the product id and total price from the intent. It builds both fragments with
 * callbacks that write each list's coupon count into its tab title. The order of the fragments
 * fixes the tab indexes 0 and 1 used by TabOnClickListener and onPageSelected. initTabLine sizes
 * the underline to half the screen and stores screenWidth, which TabOnPageChangeListener then uses
 * to slide the line as the pager scrolls.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import android.content.Intent;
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

public class UseCouponActivity extends FragmentActivity implements View.OnClickListener{

	private ImageView mTabLine;// 标签图片
	private int screenWidth;// 屏幕的宽度
	private TextView use_coupon_available,use_coupon_not_available;//可用优惠卷/不可用可用优惠卷
	private TextView use_coupon_explain;//说明事项
	private ViewPager mViewPager;
	private FragmentAdapter mAdapter;
	/**
	 * Order matters: index 0 belongs to the use_coupon_available title and index 1 to
	 * use_coupon_not_available.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The coupon fragments take the product and their callbacks in their constructors, so
		// initView builds them anew from the intent; none is restored from the saved state.
		super.onCreate(null);
		setContentView(R.layout.activity_product_use_coupon);
		initView();
		mAdapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new TabOnPageChangeListener());
		initTabLine();
	}
	
	private void initView(){
		TextView title = (TextView)findViewById(R.id.header).findViewById(R.id.headerTitle);
		title.setText("使用优惠券");
		use_coupon_explain = (TextView)findViewById(R.id.use_coupon_explain);
		use_coupon_explain.setOnClickListener(this);
		use_coupon_available = (TextView)findViewById(R.id.use_coupon_available);
		use_coupon_not_available = (TextView)findViewById(R.id.use_coupon_not_available);
		mViewPager = (ViewPager)findViewById(R.id.use_coupon_viewpager);
		// Both extras default to 0 when missing, and the fragments send those values in their
		// coupon queries.
		product_Id = getIntent().getIntExtra("productId", 0);
		totalPrice=getIntent().getFloatExtra("totalPrice", 0); //读取传递过来的产品价格数据
		fragments.add(new UsableCouponFragment(product_Id,totalPrice,new UsableCouponFragment.OnReturned() {
			
			@Override
			public void back(String value) {
				// The title ends with the reported count in brackets, so a value of "3" shows as
				// (3).
				use_coupon_available.setText("不可叠加优惠券("+value+")");
			}
		}));
		fragments.add(new NotUsableCouponFragment(product_Id,totalPrice,new NotUsableCouponFragment.OnReturned() {
			
			@Override
			public void back(String value) {
				use_coupon_not_available.setText("可叠加优惠券("+value+")");
			}
		}));

		use_coupon_available.setOnClickListener(new TabOnClickListener(0));
		use_coupon_not_available.setOnClickListener(new TabOnClickListener(1));
	}

	private void initTabLine() {
		mTabLine = (ImageView) findViewById(R.id.use_coupon_available_line);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
				.getLayoutParams();
		// The two tabs share the screen width, so each gets half; on a 1080 px screen the line is
		// 540 px wide.
		lp.width = screenWidth / 2;
		mTabLine.setLayoutParams(lp);
	}

	public void goBack(View paramView) {
		finish();
	}
	
	public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int paramInt1, float paramFloat,
				int paramInt2) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
					.getLayoutParams();
			// Moves the line half a screen per page: page 0 at offset 0.5 on a 1080 px screen
			// gives 540 × 0.5 = 270 px, and page 1 at offset 0 gives 540 px. Until initTabLine
			// runs, screenWidth is 0.
			lp.leftMargin = (int) (screenWidth / 2f * (paramInt1 + paramFloat));
			mTabLine.setLayoutParams(lp);
		}

		@Override
		public void onPageScrollStateChanged(int paramInt) {
		}

		@Override
		public void onPageSelected(int paramInt) {
			// Both titles turn grey first and then only the selected one turns green, so just one
			// title is highlighted at a time.
			resetTextView();
			switch (paramInt) {
			case 0:
				use_coupon_available
						.setTextColor(Color.parseColor("#51d25c"));
				break;
			case 1:
				use_coupon_not_available.setTextColor(Color
						.parseColor("#51d25c"));
				break;
			}
		}

	}

	public class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int paramInt) {
			index = paramInt;
		}

		@Override
		public void onClick(View paramView) {
			// When this changes the page, the ViewPager calls onPageSelected, which recolors the
			// titles.
			mViewPager.setCurrentItem(index);
		}
	}

	private int product_Id;
	private float totalPrice;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.use_coupon_explain://说明事项
			startActivity(new Intent(this,InstructionsActivity.class));//跳转到说明事项界面
			break;

		default:
			break;
		}
	}

	private void resetTextView() {
		use_coupon_available.setTextColor(Color
				.parseColor("#898b8e"));
		use_coupon_not_available.setTextColor(Color
				.parseColor("#898b8e"));
	}
}
