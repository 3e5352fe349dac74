/*
 * Shows the shake game's rules: a fixed layout whose header title is set in initData, with no
 * views to bind and no presenter, so bindPresenter returns null.
 */
package com.brarovia.ncb.activity.main.service.view.active.view;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;

/**
 * 活动规则
 */
public class ShakeRegulationActivity extends BaseActivity {
	
	@Override
	public int getContentView() {
		return R.layout.activity_shake_regulation;
	}

	@Override
	public void initContentView() {

	}

	@Override
	public void initData() {
		setHeaderTitle("摇一摇规则");
	}

	@Override
	public MvpBasePresenter bindPresenter() {
		return null;
	}

}
