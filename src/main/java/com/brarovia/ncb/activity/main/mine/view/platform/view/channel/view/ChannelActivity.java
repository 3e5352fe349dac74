/*
 * Shows two swipeable tabs, the user's superior and the user's subordinates, each as a fragment. A
 * header action opens LevelAccountActivity. initContentView finds the views and sizes the tab
 * indicator, and initData relies on those fields to attach the pager and paint the first tab. A
 * single onClick handles the header action and both tab labels, and onPageSelected recolours the
 * labels and snaps the indicator under the chosen tab.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.adapter.FragmentAdapter;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道：所属上级、下属两个标签页，标题栏的"统计"打开团队统计
 */
public class ChannelActivity extends BaseActivity<MvpBasePresenter> implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private TextView[] tabs;
	private ImageView tabLine;
	/**
	 * Screen width split evenly between the tabs; the indicator's width and its left margin are
	 * both multiples of it.
	 */
	private int tabWidth;

	@Override
	public int getContentView() {
		return R.layout.activity_channel;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("渠道");
		findViewById(R.id.account_txt).setOnClickListener(this);
		tabs = new TextView[] { (TextView) findViewById(R.id.belongs_to_superior_txt), (TextView) findViewById(R.id.subordinate_txt) };
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		tabLine = (ImageView) findViewById(R.id.tab_line_img);
		tabWidth = ScreenUtils.getScreenWidth(this) / tabs.length;
		// Only the width in the existing params is changed here; the setLayoutParams call in
		// onPageSelected, first run from initData, applies it.
		tabLine.getLayoutParams().width = tabWidth;
		viewPager = (ViewPager) findViewById(R.id.id_viewpager);
	}

	@Override
	public void initData() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new SuperiorFragment());
		fragments.add(new SubordinateFragment());
		viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(this);
		// Paints the initial tab state by hand, since attaching the adapter does not report page 0
		// as selected.
		onPageSelected(0);
	}

	@Override
	public MvpBasePresenter bindPresenter() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only move the pager; the colour and indicator change follows through
		// onPageSelected.
		switch (v.getId()) {
		case R.id.account_txt: // 统计
			startActivity(new Intent(this, LevelAccountActivity.class));
			break;
		case R.id.belongs_to_superior_txt:
			viewPager.setCurrentItem(0);
			break;
		case R.id.subordinate_txt:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(i == position ? R.color.green_51d25c : R.color.text_2a2a2a));
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
		// The line jumps rather than slides: with two tabs on a 720 px screen, page 1 puts it at
		// 360 px.
		lp.leftMargin = position * tabWidth;
		tabLine.setLayoutParams(lp);
	}

	/**
	 * Left empty, so the indicator moves only once a page is selected.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
