/*
 * Shows the user's prizes in two swipeable pages, coupons and cash, with two text labels acting as
 * tabs. initContentView finds the labels and the pager. initData then sets the title, attaches
 * both fragments and paints the first tab as selected. After that, the click and page listeners
 * keep the labels and pages in step.
 */
package com.brarovia.ncb.activity.main.service.view.active.view;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.adapter.FragmentAdapter;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的奖品：优惠券、现金两个标签
 */
public class MyPrizeActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private TextView coupon, cash;

	@Override
	public int getContentView() {
		return R.layout.activity_my_prize;
	}

	@Override
	public void initContentView() {
		coupon = (TextView) findViewById(R.id.coupon);
		cash = (TextView) findViewById(R.id.cash);
		coupon.setOnClickListener(this);
		cash.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.id_viewpager);
	}

	@Override
	public void initData() {
		setHeaderTitle("我的奖品");
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new CouponFragment());
		fragments.add(new CashFragment());
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(this);
		// Called directly because attaching the adapter does not report page 0 as selected.
		onPageSelected(0);
	}

	@Override
	public void onClick(View v) {
		// Only the two labels are registered, so any id other than cash means the coupon page.
		viewPager.setCurrentItem(v.getId() == R.id.cash ? 1 : 0);
	}

	@Override
	public void onPageSelected(int position) {
		// The selected label turns green and the other grey.
		coupon.setTextColor(Color.parseColor(position == 0 ? "#51D25C" : "#898B8E"));
		cash.setTextColor(Color.parseColor(position == 1 ? "#51D25C" : "#898B8E"));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public MvpBasePresenter bindPresenter() {
		return null;
	}
}
