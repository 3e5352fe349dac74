/*
 * Shows a static page of coupon usage instructions; the only thing set is the header title.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;

public class InstructionsActivity extends BaseActivity {
    @Override
    public int getContentView() {
        return R.layout.activity_instructions;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("优惠券使用说明");
    }

    @Override
    public void initData() {

    }

    /**
     * Returns null, so this screen binds no presenter.
     */
    @Override
    public MvpBasePresenter bindPresenter() {
        return null;
    }
}
