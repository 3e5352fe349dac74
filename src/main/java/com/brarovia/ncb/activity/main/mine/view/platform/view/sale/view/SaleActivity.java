/*
 * Sales menu screen with two text entries: one opens the sales order list (SalesSlipActivity) and
 * the other the statistics list (AccountingActivity). It loads no data and binds no presenter,
 * returning null from bindPresenter.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;

/**
 *
 * 我是销售人员 销售界面
 */

public class SaleActivity extends BaseActivity implements View.OnClickListener {

    private TextView salesSlipTxt; // 我的销售单
    private TextView accountingTxt; // 统计

    @Override
    public int getContentView() {
        return R.layout.activity_sale;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("销售");
        salesSlipTxt = (TextView) findViewById(R.id.sales_slip_txt);
        salesSlipTxt.setOnClickListener(this);

        accountingTxt = (TextView) findViewById(R.id.accounting_txt);
        accountingTxt.setOnClickListener(this);
    }

    /**
     * Nothing to load here; both entries only navigate.
     */
    @Override
    public void initData() {

    }

    @Override
    public MvpBasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // One blank intent is made per click and given a target class only for the two known
        // views, so any other view id starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            // 我的销售单
            case R.id.sales_slip_txt:
                intent.setClass(this , SalesSlipActivity.class);
                startActivity(intent);
                break;
            // 统计
            case R.id.accounting_txt:
                intent.setClass(this , AccountingActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
