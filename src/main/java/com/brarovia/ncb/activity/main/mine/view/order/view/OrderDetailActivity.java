/*
 * Shows one order's details from a HashMap passed in the launching Intent, and offers the actions
 * allowed for the order's current state. initData reads the map under "orders" and fills the views
 * found in initContentView, so those views must be bound first. Price labels depend on
 * Orders_Sellway (0, 1 or 2), and the state code YS_OrderState_ID decides which status banner and
 * buttons appear. Cancel, delete and confirm-receipt actions each go through a confirmation dialog
 * and then an OrderPresenter call, whose callback moves on to another screen. The same map is
 * passed on to the comment, pickup-code and success screens.
 */
package com.brarovia.ncb.activity.main.mine.view.order.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.comment.view.CommentActivity;
import com.brarovia.ncb.activity.main.mine.view.comment.view.CommentDetailsActivity;
import com.brarovia.ncb.activity.main.mine.view.order.presenter.OrderPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.GifView;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：订单详情
 */
public class OrderDetailActivity extends BaseActivity<OrderPresenter> implements View.OnClickListener{

    /**
     * Status banner holding an icon and a text; it is hidden in state "3", where the animated
     * orderState_receiving is shown instead.
     */
    private View orderState_other;
    private ImageView orderState_icon;
    private TextView orderState_tv;
    /*配送中*/
    private GifView orderState_receiving;

    private TextView buyer_name;
    private TextView buyer_phone;
    private TextView buyer_adress;
    private TextView buyer_message;

    private TextView dealerName;
    private TextView productName;
    private TextView productCode;
    private TextView userSelected;
    private TextView orderCount;
    private TextView orderTotal1;
    private TextView orderExpressFee;
    private RoundImageViewByXfermode varietyImg;

    /**
     * Action buttons; setViewHideAndDisplay hides all of them and then shows only those that fit
     * the state. delete_order and view_logistics stay hidden in every state.
     */
    private Button delete_order;/*删除*/
    private Button cancel_order;/*取消*/
    private Button view_logistics;/*查看物流*/
    private Button confirm_receipt;/*确认收货*/
    private Button evaluation;/*评价*/
    private Button buy_again;/*再次购买*/
    private Button view_evaluation;/*查看评价*/
    private Button take_code;/*取货码*/

    private TextView deposit;
    private TextView reserve;
    private TextView pay_cash_txt;
    private TextView pay_cash;
    private TextView cash_money_txt;
    private TextView cash_money;
    private TextView amount;
    private TextView orderTotal_txt;
    private LinearLayout linear;

    private View callDealer;
    private RelativeLayout relative_cash_money;
    /**
     * Dealer phone number for the dial intent; it stays null when the map has no YS_Dealer_Tel.
     */
    private String dealer_Tel;
    /**
     * Assigned in bindPresenter, and used by the confirm, delete and cancel requests.
     */
    private OrderPresenter presenter;
    /**
     * The order as received in the "orders" extra. It is read by every handler below and forwarded
     * unchanged to the next screens.
     */
    HashMap<?,?> map = null;
    BaseAnimatorSet bas_in = new FlipVerticalSwingEnter(); //弹出框的动画效果
    BaseAnimatorSet bas_out = new FadeExit(); //弹出框的动画效果
    /**
     * Express fee parsed from YS_Order_ExpressFee; it stays 0.0 when the fee is absent or blank.
     */
    double yf = 0.0;

    /**
     * State code as text, e.g. "1" to "5"; setViewHideAndDisplay switches on it.
     */
    private String orderState;

    @Override
    public int getContentView() {
        return R.layout.order_detail;
    }

    @Override
    public void initContentView() {
        // Every view used by initData and the click handlers is looked up here, so this must run
        // before initData or those fields are null.
        orderState_other     = findViewById(R.id.orderState_other);
        orderState_icon      = (ImageView)findViewById(R.id.orderState_icon);
        orderState_tv        = (TextView) findViewById(R.id.orderState_tv);
        orderState_receiving = (GifView) findViewById(R.id.orderState_receiving);
        // The receiving banner plays an animated resource and is only made visible in state "3".
        orderState_receiving.setMovieResource(R.drawable.order_receiving);

        buyer_name    = (TextView) findViewById(R.id.buyer_name);
        buyer_phone   = (TextView) findViewById(R.id.buyer_phone);
        buyer_adress  = (TextView) findViewById(R.id.buyer_adress);
        buyer_message = (TextView) findViewById(R.id.buyer_message);

        dealerName    = (TextView)     findViewById(R.id.dealerName);
        productName   = (TextView)     findViewById(R.id.productName);
        productCode   = (TextView)     findViewById(R.id.productCode);
        userSelected  = (TextView)     findViewById(R.id.userSelected);
        orderCount    = (TextView)     findViewById(R.id.orderCount);
        orderTotal1   = (TextView)     findViewById(R.id.orderTotal1);
        orderExpressFee = (TextView)   findViewById(R.id.orderExpressFee);

        varietyImg    = (RoundImageViewByXfermode) findViewById(R.id.varietyImg);
        deposit  = (TextView)  findViewById(R.id.deposit);
        reserve = (TextView)   findViewById(R.id.reserve);
        pay_cash_txt  = (TextView)  findViewById(R.id.pay_cash_txt);
        pay_cash = (TextView)   findViewById(R.id.pay_cash);
        cash_money_txt  = (TextView)  findViewById(R.id.cash_money_txt);
        cash_money  = (TextView)  findViewById(R.id.cash_money);
        relative_cash_money = (RelativeLayout) findViewById(R.id.relative_cash_money);

        linear=(LinearLayout) findViewById(R.id.linear);
        amount  = (TextView)  findViewById(R.id.amount);
        orderTotal_txt  = (TextView)  findViewById(R.id.orderTotal_txt);
        callDealer= findViewById(R.id.callDealer);
        // buy_again gets this listener too, but onClick has no case for it, so a tap does nothing.
        callDealer.setOnClickListener(this);
                /*操作区按钮*/
        delete_order        = (Button) findViewById(R.id.delete_order);
        cancel_order        = (Button) findViewById(R.id.cancel_order);
        view_logistics      = (Button) findViewById(R.id.view_logistics);
        confirm_receipt     = (Button) findViewById(R.id.confirm_receipt);
        evaluation          = (Button) findViewById(R.id.evaluation);
        buy_again           = (Button) findViewById(R.id.buy_again);
        view_evaluation     = (Button) findViewById(R.id.view_evaluation);
        take_code     		= (Button) findViewById(R.id.take_code);

        confirm_receipt.setOnClickListener(this);
        delete_order.setOnClickListener(this);
        cancel_order.setOnClickListener(this);
        evaluation.setOnClickListener(this);
        view_evaluation.setOnClickListener(this);
        buy_again.setOnClickListener(this);
        take_code.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setHeaderTitle("订单详情");
        // Expects the extras to hold a Serializable HashMap under "orders". When the map is null,
        // no fields are filled and the buttons keep their layout visibility, because setButtonHide
        // is never reached.
        map = (HashMap<?,?>) getIntent().getExtras().getSerializable("orders");
        if(map!=null) {
            // Fields are filled before visibility is set, because setViewHideAndDisplay relies on
            // orderState, which initData(map) assigns.
            initData(map);
            setViewHideAndDisplay();
        }
    }

    private void initData(HashMap<?,?> map) {
        // YS_OrderState_ID and Orders_Sellway must be present, since toString on a missing key
        // throws. A sellway other than "0", "1" or "2" leaves the price views as the layout had
        // them.
        orderState = ""+map.get("YS_OrderState_ID").toString();
        if ("0".equals(map.get("Orders_Sellway").toString())) {
            // Sellway 0 is a plain sale: show the unit price and hide the deposit block. INVISIBLE
            // keeps the space of linear, while GONE collapses the cash row.
            reserve.setText("单价");
            deposit.setText("￥" + map.get("Product_Price").toString());
            orderTotal1.setText("￥" + map.get("YS_Order_Total").toString());
            linear.setVisibility(View.INVISIBLE);
            relative_cash_money.setVisibility(View.GONE);
        } else if ("1".equals(map.get("Orders_Sellway").toString())) {
            // Sellway 1: the first row carries the cash part (computed below) and the second row
            // the deposit.
            reserve.setText("预定单价");
            deposit.setText("￥" + map.get("Product_Destine").toString());
            orderTotal1.setText("￥" + map.get("YS_Order_Total").toString());
            pay_cash_txt.setText("兑现金合计：");
            // Sellway 1 shows the cash part as total minus deposit, as an exact decimal. A total of
            // 100.00 and a deposit of 30.00 print as "￥70.00".
            pay_cash.setText("￥" + new BigDecimal(map.get("YS_Order_Total").toString().trim()).subtract(new BigDecimal(map.get("Orders_Deposit").toString().trim())).toPlainString());
            cash_money_txt.setText("预定金合计：");
            cash_money.setText("￥" + map.get("Orders_Deposit").toString());
        } else if ("2".equals(map.get("Orders_Sellway").toString())) {
            // Sellway 2 puts the deposit first and the remainder second, the reverse of sellway 1.
            reserve.setText("预定单价");
            deposit.setText("￥" + map.get("Product_Destine").toString());
            orderTotal1.setText("￥" + map.get("YS_Order_Total").toString());
            pay_cash_txt.setText("预定金合计：");
            pay_cash.setText("￥" + map.get("Orders_Deposit").toString());
            cash_money_txt.setText("兑现金合计：");
            // BigDecimal keeps the subtraction exact. Both strings are trimmed, and a non-numeric
            // value throws NumberFormatException.
            cash_money.setText("￥" + new BigDecimal(map.get("YS_Order_Total").toString().trim()).subtract(new BigDecimal(map.get("Orders_Deposit").toString().trim())).toPlainString());
            // From state 4 on, the three rows are relabelled. With a total of 100.00 and a deposit
            // of 30.00, the total row shows "￥30.00", pay_cash "￥70.00" and cash_money "￥100.00".
            // The state must parse as an int or this throws.
            if (Integer.parseInt(map.get("YS_OrderState_ID").toString()) > 3) {
                orderTotal_txt.setText("预定金合计：");
                orderTotal1.setText("￥" + map.get("Orders_Deposit").toString());
                pay_cash_txt.setText("兑现金合计：");
                pay_cash.setText("￥" + new BigDecimal(map.get("YS_Order_Total").toString().trim()).subtract(new BigDecimal(map.get("Orders_Deposit").toString().trim())).toPlainString());
                cash_money_txt.setText("全款合计：");
                cash_money.setText("￥" + map.get("YS_Order_Total").toString());
            }
        }
        if (map.get("YS_Product_Name") != null) {
            productName.setText(map.get("YS_Product_Name").toString());
        }
        if (map.get("YS_Order_ExpressFee") != null) {
            // A blank fee shows as 0 and leaves yf at 0.0. Otherwise the trimmed text is displayed
            // as it is, and parsed into yf, which throws if it is not a number.
            if (map.get("YS_Order_ExpressFee").toString().trim().equals("")) {
                orderExpressFee.setText("运费0元");
            }else {
                yf = Double.parseDouble(map.get("YS_Order_ExpressFee").toString().trim());
                orderExpressFee.setText("运费" + map.get("YS_Order_ExpressFee").toString().trim()  + "元");

            }
        }

        if (map.get("YS_Product_Code") != null) {
            // The product code appears only when the order has no service time, i.e. the key is
            // missing or its value is an empty string.
            if (map.get("YS_Order_ServiceTime") == null || map.get("YS_Order_ServiceTime").toString().equals("")) {
                productCode.setText(map.get("YS_Product_Code").toString());
            }
        }
        if (map.get("YS_Para_Description") != null) {
            userSelected.setText("套餐类型:"+map.get("YS_Para_Description").toString());
        }

        if (map.get("YS_Order_Count") != null) {
            String Order_Count =map.get("YS_Order_Count").toString();
            // Counts that already carry "×" are cut at the first dot, e.g. "×2.0" becomes "×2". A
            // "×" count with no dot leaves orderCount as the layout had it. A bare count gets the
            // prefix, e.g. "3" becomes "×3".
            if(Order_Count.contains("×")){
                int hh=Order_Count.indexOf(".");
                if(hh>=0){
                    Order_Count=Order_Count.substring(0,hh);
                    orderCount.setText(Order_Count);}
            }else{
            orderCount.setText("×"+Order_Count);
            }
            // The item total drops the "×", so "×2.0" gives "共2件商品". A bare "2.0" keeps its
            // decimals and gives "共2.0件商品".
            amount.setText("共"+Order_Count.replace("×","")+"件商品");
        }
        if (map.get("YS_Order_Number") != null) {
            // Stays null when the key is absent; the dialogs then pass null on to the presenter.
            orderNumber=map.get("YS_Order_Number").toString();
        }
        if (map.get("YS_Dealer_Tel") != null) {
            dealer_Tel=map.get("YS_Dealer_Tel").toString();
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
        if (map.get("YS_Order_Note") != null) {
            buyer_message.setText(map.get("YS_Order_Note").toString());
        }
        // YS_Order_Image has no null check, so the key must be present.
        PictureLoader.getInstance().loadImImage(map.get("YS_Order_Image").toString(), varietyImg);
        if (map.get("YS_Dealer_Name") != null) {
            dealerName.setText(map.get("YS_Dealer_Name").toString());
        }
    }
    private String orderNumber;
    private void setViewHideAndDisplay() {
        // Resetting every button to GONE first means each state case below only has to turn on its
        // own buttons.
        setButtonHide();
        if (orderState!=null && !orderState.equals("")) {
            switch (orderState) {
                case "1":
                    orderState_receiving.setVisibility(View.GONE);
                    orderState_other.setVisibility(View.VISIBLE);
                    orderState_icon.setImageResource(R.drawable.order_release_icon_img);
                    orderState_tv.setText("已下单，待确认");
                    cancel_order.setVisibility(View.VISIBLE);
                    take_code.setVisibility(View.VISIBLE);
                    // The button label depends on the sale type. Sellway 1 shows the
                    // activation-code text, 0 and 2 show the pickup-code text, and any other value
                    // keeps the label from the layout.
                    switch (Integer.parseInt(map.get("Orders_Sellway").toString())) {
                        case 0:
                            take_code.setText("生成取货码");
                            break;
                        case 1:
                            take_code.setText("查看激活码");
                            break;
                        case 2:
                            take_code.setText("生成取货码");
                            break;
                    }
                    break;
                case "2":
                    orderState_receiving.setVisibility(View.GONE);
                    orderState_other.setVisibility(View.VISIBLE);
                    orderState_icon.setImageResource(R.drawable.order_release_icon_img);
                    orderState_tv.setText("已下单，待发货");
                    take_code.setVisibility(View.VISIBLE);
                    switch (Integer.parseInt(map.get("Orders_Sellway").toString())) {
                        case 0:
                            take_code.setText("生成取货码");
                            break;
                        case 1:
                            take_code.setText("查看激活码");
                            break;
                        case 2:
                            take_code.setText("生成取货码");
                            break;
                    }
                    break;
                case "3":
                    // State "3" swaps the static banner for the animated one and offers only
                    // confirm receipt.
                    orderState_receiving.setVisibility(View.VISIBLE);
                    orderState_other.setVisibility(View.GONE);
                    confirm_receipt.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    orderState_receiving.setVisibility(View.GONE);
                    orderState_other.setVisibility(View.VISIBLE);
                    orderState_icon.setImageResource(R.drawable.order_evaluation_icon_img);
                    orderState_tv.setText("已签收，待评价");
                    buy_again.setVisibility(View.VISIBLE);
                    evaluation.setVisibility(View.VISIBLE);
                    break;
                case "5":
                    orderState_receiving.setVisibility(View.GONE);
                    orderState_other.setVisibility(View.VISIBLE);
                    orderState_icon.setImageResource(R.drawable.order_release_icon_img);
                    // State "5" offers cancel and the code button, but does not set the code
                    // button's label.
                    orderState_tv.setText("已下单，待上门");
                    cancel_order.setVisibility(View.VISIBLE);
                    take_code.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Any code other than "1" to "5" is shown as a completed order, with buy-again
                    // and view-comment buttons.
                    orderState_receiving.setVisibility(View.GONE);
                    orderState_other.setVisibility(View.VISIBLE);
                    orderState_icon.setImageResource(R.drawable.order_evaluation_icon_img);
                    orderState_tv.setText("订单已完成");
                    buy_again.setVisibility(View.VISIBLE);
                    view_evaluation.setVisibility(View.VISIBLE);
                    break;
            }

        }

    }


    private void setButtonHide() {
        delete_order.setVisibility(View.GONE);
        cancel_order.setVisibility(View.GONE);
        view_logistics.setVisibility(View.GONE);
        confirm_receipt.setVisibility(View.GONE);
        evaluation.setVisibility(View.GONE);
        buy_again.setVisibility(View.GONE);
        view_evaluation.setVisibility(View.GONE);
        take_code.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.evaluation://待评价
                // The whole order map goes to the comment screen under "orders", and this screen
                // finishes, so Back does not return here.
                Intent evaluationInt = new Intent(this, CommentActivity.class);
                Bundle evaluationBundle=new Bundle();
                evaluationBundle.putSerializable("orders", map);
                evaluationInt.putExtras(evaluationBundle);
                startActivity(evaluationInt);
                finish();
                break;
            case R.id.delete_order://删除订单
                // Delete, cancel and confirm only open a dialog; the request is sent after the
                // user taps the left button.
                delete_orderDialog(orderNumber);
                break;
            case R.id.cancel_order://取消订单
                cancel_orderDialog(orderNumber);
                break;
            case R.id.confirm_receipt://确认收货
                confirm_receiptDialog(orderNumber);
                break;
            case R.id.view_evaluation://查看评价
                Intent intent = new Intent(OrderDetailActivity.this, CommentDetailsActivity.class);
                // View-comment passes only the order number, read again from the map, so
                // YS_Order_Number must exist here or toString throws.
                intent.putExtra("orderNumber",map.get("YS_Order_Number").toString());
                startActivity(intent);
                finish();
                break;
            case R.id.take_code://取货码
            	 Intent takeIntent = new Intent(this, OrderActivationActivity.class);
                 Bundle bt=new Bundle();
                 // The pickup-code screen gets the map under "affirmCode" and a type: "1" for
                 // sellway 0 and 1, "2" for sellway 2, and none for other values. This screen is
                 // not finished, so Back returns to it.
                 bt.putSerializable("affirmCode", map);
                 switch (Integer.parseInt(map.get("Orders_Sellway").toString())) {
                     case 0:
                    	 bt.putString("type", "1");
                         break;
                     case 1:
                    	 bt.putString("type", "1");
                         break;
                     case 2:
                    	 bt.putString("type", "2");
                         break;
                 }
                 takeIntent.putExtras(bt);
                 startActivity(takeIntent);
                break;
            case R.id.callDealer:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dealer_Tel));
                intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentPhone);
                break;
        }
    }
    /**
     * 请求确认收货
     */
    private void confirm_receiptDialog(final String orderNumber) {
        // The left button confirms and runs the request; the right button only dismisses. The same
        // enter and exit animations are shared by all three dialogs.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.title("确认确认订单？");
        dialog.content("确认之后将无法恢复").showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                // The request is started before the dialog is dismissed; its result arrives later
                // through the presenter callback.
                confirm_receipt(orderNumber);
                dialog.dismiss();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.dismiss();
            }
        });
    }
    /**
     * 删除订单
     */
    private void delete_orderDialog(final String orderNumber) {
        // Same dialog pattern as confirm: left deletes and right dismisses.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.title("确认删除订单？");
        dialog.content("删除之后将无法恢复").showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                delete_order(orderNumber);
                dialog.dismiss();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.dismiss();
            }
        });
    }
    /**
     * 取消订单
     */
    private void cancel_orderDialog(final String orderNumber) {
        // Same dialog pattern: left cancels the order and right dismisses.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.title("确认取消订单？");
        dialog.content("取消之后将无法恢复").showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();
        dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
            @Override
            public void onBtnLeftClick() {
                cancel_order(orderNumber);
                dialog.dismiss();
            }
        });
        dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
            @Override
            public void onBtnRightClick() {
                dialog.dismiss();
            }
        });
    }
    /**
     * 确认收货
     * @param orderNumber
     */
    private void confirm_receipt(final String orderNumber) {
            // presenter must already be set by bindPresenter, otherwise this call throws.
            presenter.confirmOrder(orderNumber, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
                @Override
                public void onResult(Map<Object, Object> object) {
                        // Success only when Result equals "ok", ignoring case. The order is
                        // passed on under "orders". Result and Message must be present or
                        // toString throws.
                        if ("ok".equalsIgnoreCase(object.get("Result").toString())){
                            Intent intent=new Intent(OrderDetailActivity.this, OrderDealSuccessActivity.class);
                            Bundle bundle=new Bundle();
                            // The success screen receives the same map this screen was opened
                            // with, not the server reply.
                            bundle.putSerializable("orders", (Serializable) map);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }else {
                            ToastUtils.showToastS(OrderDetailActivity.this,object.get("Message").toString());
                        }
                }
        });
    }
    /**
     * 删除订单
     * @param orderNumber
     */
      private void delete_order(String orderNumber) {
          // The callback reads nothing from the reply before it reports success.
          presenter.deleteOrder(orderNumber, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
              @Override
              public void onResult(Map<Object, Object> object) {
                      ToastUtils.showToastS(OrderDetailActivity.this, "删除成功");
                      // An existing order list is closed through its static instance and a new one
                      // is started, so the user lands on a newly created list rather than the old
                      // one.
                      if (MyOrderActivity.instance!=null)
                          MyOrderActivity.instance.finish();
                      Intent jumpIntent=new Intent(OrderDetailActivity.this,MyOrderActivity.class);
                      startActivity(jumpIntent);
                      finish();
              }
          });
    }
    /**
     * 取消订单
     * @param orderNumber
     */
    private void cancel_order(String orderNumber) {
            // Mirrors delete_order: it shows a toast, replaces the order list and finishes this
            // screen.
            presenter.cancelOrder(orderNumber, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
                @Override
                public void onResult(Map<Object, Object> object) {
                        ToastUtils.showToastS(OrderDetailActivity.this, "订单取消成功");
                        if (MyOrderActivity.instance!=null)
                        MyOrderActivity.instance.finish();
                        Intent jumpIntent=new Intent(OrderDetailActivity.this,MyOrderActivity.class);
                        startActivity(jumpIntent);
                        finish();
                }
        });
    }

    @Override
    public OrderPresenter bindPresenter() {
        // Keeps the presenter in a field as well as returning it, because the request methods
        // above use the field.
        presenter = new OrderPresenter(this);
        return presenter;
    }
}
