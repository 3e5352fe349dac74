/*
 * Shows the registration agreement layout under a fixed header title. It has no data and no
 * presenter, since bindPresenter returns null.
 */
package com.brarovia.ncb.activity.register.view;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;

public class RegisterAgreementActivity extends BaseActivity{
    @Override
    public int getContentView() {
        return R.layout.activity_register_agreement;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("农场帮注册协议");

    }

    @Override
    public void initData() {

    }

    @Override
    public MvpBasePresenter bindPresenter() {
        return null;
    }
}
