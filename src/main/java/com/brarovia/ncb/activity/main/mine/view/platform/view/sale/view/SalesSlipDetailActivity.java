/*
 * Shows the details of one trade order. initData reads the order number and sale-way code from the
 * launching Intent. resetButton then sets the title and picks which payment and contact rows are
 * visible, before any data arrives. getOrderDetail asks the presenter for the order and fills the
 * text views in the callback from a map keyed by server field names. It relies on initContentView
 * having bound the views and on bindPresenter having stored the presenter before initData runs.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.sale.presenter.SalesSlipDetailPresenter;

import java.util.Map;

/**
 * 交易单详情
 */
public class SalesSlipDetailActivity extends BaseActivity<SalesSlipDetailPresenter> {

    @Override
    public int getContentView() {
        return R.layout.activity_sales_slip_detail;
    }

    /**
     * Set only in bindPresenter; getOrderDetail calls through it, so it is null until that method
     * has run.
     */
    private SalesSlipDetailPresenter presenter;
    /**
     * Order number from the Intent extra "Orders_Number"; it is the only key sent to the
     * presenter.
     */
    private String ordersNum;
    /**
     * Sale-way code from the Intent: "0" full payment, "1" booking, "2" cash-out. It only drives
     * resetButton; the label in the detail view comes from the server map instead.
     */
    private String Orders_Sellway;
    private LinearLayout full_pay_active_per_ll, cash_form_active_per_ll, book_form_active_per_ll; // 给对应的渠道经理打电话布局
    private LinearLayout parent_down_payment, parent_cash_balance, parent_all_payment; // 定金，货款，全期款
    private ImageView reserve_tab_img, activity_tab_img, preferential_tab_img; // 预定标签，活动标签，优惠标签
    private TextView order_num_txt, create_time_txt, goods_name_txt, sale_style_txt, buy_count_txt, down_payment_txt, cash_balance_txt, all_payment_txt, buyNoteTxt;// 订单编号，创建日期，商品名称，副标题，采购数量，定金，货款，全期款，备注
    private TextView merchant_name_txt, merchant_phone_txt, merchant_area_txt;// 商户信息：商户名称，商户电话，仓库地址
    private TextView book_form_active_per_txt, cash_form_active_per_txt, full_pay_form_active_per_txt; // 预定活动：渠道经理电话，货款活动：渠道经理电话，全款活动，渠道经理电话

    @Override
    public void initContentView() {
        reserve_tab_img = (ImageView) findViewById(R.id.reserve_tab_img);
        activity_tab_img = (ImageView) findViewById(R.id.activity_tab_img);
        preferential_tab_img = (ImageView) findViewById(R.id.preferential_tab_img);
        // All three tags start hidden because the detail callback only ever turns matching tags
        // on.
        reserve_tab_img.setVisibility(View.GONE);
        activity_tab_img.setVisibility(View.GONE);
        preferential_tab_img.setVisibility(View.GONE);
        order_num_txt = (TextView) findViewById(R.id.order_num_txt);
        create_time_txt = (TextView) findViewById(R.id.create_time_txt);
        goods_name_txt = (TextView) findViewById(R.id.goods_name_txt);
        sale_style_txt = (TextView) findViewById(R.id.sale_style_txt);
        buy_count_txt = (TextView) findViewById(R.id.buy_count_txt);
        down_payment_txt = (TextView) findViewById(R.id.down_payment_txt);
        cash_balance_txt = (TextView) findViewById(R.id.cash_balance_txt);
        all_payment_txt = (TextView) findViewById(R.id.all_payment_txt);
        buyNoteTxt = (TextView) findViewById(R.id.buy_note_txt);

        merchant_name_txt = (TextView) findViewById(R.id.merchant_name_txt);
        merchant_phone_txt = (TextView) findViewById(R.id.merchant_phone_txt);
        merchant_area_txt = (TextView) findViewById(R.id.merchant_area_txt);

        book_form_active_per_txt = (TextView) findViewById(R.id.book_form_active_per_txt);
        cash_form_active_per_txt = (TextView) findViewById(R.id.cash_form_active_per_txt);
        full_pay_form_active_per_txt = (TextView) findViewById(R.id.full_pay_form_active_per_txt);

        full_pay_active_per_ll = (LinearLayout) findViewById(R.id.full_pay_active_per_ll);
        cash_form_active_per_ll = (LinearLayout) findViewById(R.id.cash_form_active_per_ll);
        book_form_active_per_ll = (LinearLayout) findViewById(R.id.book_form_active_per_ll);

        parent_down_payment = (LinearLayout) findViewById(R.id.parent_down_payment);
        parent_cash_balance = (LinearLayout) findViewById(R.id.parent_cash_balance);
        parent_all_payment = (LinearLayout) findViewById(R.id.parent_all_payment);
    }

    @Override
    public void initData() {

        // 拿到传送过来的订单编号
        ordersNum = getIntent().getStringExtra("Orders_Number");
        // A null or unknown code matches no branch in resetButton, so the rows keep the visibility
        // set in the layout.
        Orders_Sellway = getIntent().getStringExtra("Orders_Sellway");
        // The layout is chosen from the Intent first so the right rows show while the request is
        // still pending.
        resetButton();
        getOrderDetail();
    }

    /**
     * 拿到交易单详情
     */
    private void getOrderDetail() {
        // Every field below is read with toString(), so the map must hold each key with a non-null
        // value; a missing one throws NullPointerException inside the callback and the remaining
        // views stay empty.
        presenter.getOrderDetail(ordersNum, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {

                // 订单编号，创建日期，商品名称，副标题，采购数量，定金，货款，全期款，备注
                order_num_txt.setText(map.get("Orders_Number").toString());
                // The server time has a 'T' between date and time; replacing it with a space turns
                // a value like "dateTtime" into "date time".
                create_time_txt.setText(map.get("Orders_Createtime").toString().replace("T", " "));
                goods_name_txt.setText(map.get("Product_Name").toString());
                // 0：全款; 1: 定金预付; 2:兑现
                if ("0".equals(map.get("Orders_Sellway").toString())) {
                    sale_style_txt.setText("全款");
                } else if ("1".equals(map.get("Orders_Sellway").toString())) {
                    sale_style_txt.setText("预定");
                } else if ("2".equals(map.get("Orders_Sellway").toString())) {
                    sale_style_txt.setText("兑现");
                }
                // 产品分类[多个之间用逗号隔开] 1:预售产品 2: 活动 3: 特惠
                if (TextUtils.isEmpty(map.get("ProductType").toString())) {
                    reserve_tab_img.setVisibility(View.GONE);
                    activity_tab_img.setVisibility(View.GONE);
                    preferential_tab_img.setVisibility(View.GONE);
                } else {
                    // A single character is parsed directly, so "2" shows only the activity tag.
                    if (map.get("ProductType").toString().length() == 1) {
                        switch (Integer.parseInt(map.get("ProductType").toString())) {
                            case 1:
                                reserve_tab_img.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                activity_tab_img.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                preferential_tab_img.setVisibility(View.VISIBLE);
                                break;
                        }
                    } else {
                        // A list such as "1,3" splits into "1" and "3" and shows the reserve and
                        // preferential tags. Codes outside 1 to 3 are ignored, and a part that is
                        // not a number throws NumberFormatException.
                        String[] buffer = map.get("ProductType").toString().split(",");
                        for (int i = 0; i < buffer.length; i++) {
                            switch (Integer.parseInt(buffer[i])) {
                                case 1:
                                    reserve_tab_img.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    activity_tab_img.setVisibility(View.VISIBLE);
                                    break;
                                case 3:
                                    preferential_tab_img.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }
                // The count arrives as a decimal string and is truncated for display, so "5.0"
                // shows as 5 and "2.7" as 2.
                double count = Double.valueOf(map.get("Orders_Count").toString());
                buy_count_txt.setText((int) count + "");
                // Amounts are shown exactly as the server sends them, with no formatting.
                down_payment_txt.setText(map.get("Orders_Deposit").toString());
                cash_balance_txt.setText(map.get("Orders_Cash").toString());
                all_payment_txt.setText(map.get("Orders_Facttotal").toString());
                buyNoteTxt.setText(map.get("Orders_Notes").toString());

                // 商户信息：商户名称，商户电话，仓库地址
                merchant_name_txt.setText(map.get("Address_Name").toString());
                merchant_phone_txt.setText(map.get("Address_Tel").toString());
                merchant_area_txt.setText(map.get("Address_Details").toString());

                // All three manager phone numbers are filled even when resetButton has hidden
                // their rows.
                book_form_active_per_txt.setText(map.get("Orders_Activedestinetel").toString());
                cash_form_active_per_txt.setText(map.get("Orders_Activecashtel").toString());
                full_pay_form_active_per_txt.setText(map.get("Orders_Activefulltel").toString());
            }
        });
    }

    /**
     * Code "0" shows only the full-payment amount and its manager row. Codes "1" and "2" show the
     * deposit and balance amounts and both booking and cash manager rows, and differ only in the
     * title.
     */
    private void resetButton() {
        if ("0".equals(Orders_Sellway)) {
            setHeaderTitle("全款单");
            full_pay_active_per_ll.setVisibility(View.VISIBLE);
            cash_form_active_per_ll.setVisibility(View.GONE);
            book_form_active_per_ll.setVisibility(View.GONE);
            parent_all_payment.setVisibility(View.VISIBLE);
            parent_cash_balance.setVisibility(View.GONE);
            parent_down_payment.setVisibility(View.GONE);
        } else if ("1".equals(Orders_Sellway)) {
            setHeaderTitle("预定单");
            full_pay_active_per_ll.setVisibility(View.GONE);
            cash_form_active_per_ll.setVisibility(View.VISIBLE);
            book_form_active_per_ll.setVisibility(View.VISIBLE);
            parent_all_payment.setVisibility(View.GONE);
            parent_cash_balance.setVisibility(View.VISIBLE);
            parent_down_payment.setVisibility(View.VISIBLE);
        } else if ("2".equals(Orders_Sellway)) {
            setHeaderTitle("兑现单");
            full_pay_active_per_ll.setVisibility(View.GONE);
            cash_form_active_per_ll.setVisibility(View.VISIBLE);
            book_form_active_per_ll.setVisibility(View.VISIBLE);
            parent_all_payment.setVisibility(View.GONE);
            parent_cash_balance.setVisibility(View.VISIBLE);
            parent_down_payment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public SalesSlipDetailPresenter bindPresenter() {
        // The same instance is returned to the base class and kept in the field used by
        // getOrderDetail.
        presenter = new SalesSlipDetailPresenter(this);
        return presenter;
    }
}
