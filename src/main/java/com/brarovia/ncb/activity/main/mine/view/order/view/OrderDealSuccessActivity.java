/*
 * Shows a finished order's total and delivery contact, taken from the "orders" map in the
 * launching intent, and opens the comment screen with that same map when the evaluation button is
 * pressed. initContentView must run before initData, which writes into the views it finds, and
 * onClick reuses the map that initData stored.
 */
package com.brarovia.ncb.activity.main.mine.view.order.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.comment.view.CommentActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 交易成功Activity
 */
public class OrderDealSuccessActivity extends BaseActivity implements View.OnClickListener {


    private TextView buyer_name;

    private TextView buyer_phone;

    private Button evaluation;

    private Button buy_again;

    /**
     * Order data from the intent. When it is null, no fields are filled and the comment screen
     * gets null under "orders".
     */
    private Map<?, ?> map;

    @Override
    public int getContentView() {
        return R.layout.order_deal_success;
    }

    private TextView buyer_adress;

    private TextView orderTotal;

    @Override
    public void initContentView() {
        buyer_name = (TextView) findViewById(R.id.buyer_name);
        buyer_phone = (TextView) findViewById(R.id.buyer_phone);
        buyer_adress = (TextView) findViewById(R.id.buyer_adress);
        orderTotal = (TextView) findViewById(R.id.orderTotal);
        evaluation = (Button) findViewById(R.id.evaluation);
        buy_again = (Button) findViewById(R.id.buy_again);
        evaluation.setOnClickListener(this);
        buy_again.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Each label is set only when its key is present; otherwise the layout's text stays.
        map = (HashMap<?, ?>) bundle.getSerializable("orders");
        if (map != null) {
            if (map.get("YS_Order_Total") != null) {
                orderTotal.setText(map.get("YS_Order_Total").toString());
            }
            if (map.get("YS_Address_Name") != null) {
                buyer_name.setText(map.get("YS_Address_Name").toString());
            }
            if (map.get("YS_Address_Tel") != null) {
                buyer_phone.setText(map.get("YS_Address_Tel").toString());
            }
            if (map.get("YS_Address_Detail") != null) {
                buyer_adress.setText(map.get("YS_Address_Detail").toString());
            }
        }
    }

    @Override
    public MvpBasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the evaluation button has a branch in this switch.
        switch (v.getId()) {
            case R.id.evaluation:
                Intent intent = new Intent(OrderDealSuccessActivity.this, CommentActivity.class);
                Bundle bundle = new Bundle();
                // The map is forwarded under the same "orders" key that CommentActivity is started
                // with.
                bundle.putSerializable("orders", (Serializable) map);
                intent.putExtras(bundle);
                startActivity(intent);
                // finish() closes this screen, so going back from the comment screen does not
                // return here.
                finish();
                break;
        }
    }
}
