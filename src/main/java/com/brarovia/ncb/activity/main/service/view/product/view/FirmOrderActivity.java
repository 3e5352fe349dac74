/*
 * Shows the order confirmation screen for one product and submits the order. initData reads the
 * product fields from the launching Intent and uses Product_Type to choose between deposit display
 * and full-price display. onStart runs again each time the screen returns to the front; it reloads
 * the coupon value and the address from SharedPreferenceUtil and asks the presenter for the price
 * breakdown. The coupon ids and value are shared with the coupon screens through
 * SharedPreferenceUtil: initContentView resets them, and insertOrder reads the ids when the order
 * is sent. The confirm button sends the order only once an address id is set, then passes the
 * server's result on to OrderActivationActivity.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.order.view.OrderActivationActivity;
import com.brarovia.ncb.activity.main.service.view.product.presenter.FirmOrderPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FirmOrderActivity extends BaseActivity<FirmOrderPresenter> implements View.OnClickListener {
    private RelativeLayout useCouponRl;
    private RelativeLayout useVoucherRl;
    private RelativeLayout selectAddressRl;
    private RelativeLayout deliveryAddressRl;
    private RoundImageViewByXfermode imageView;

    private RelativeLayout seedFirmRl;
    private Button mConfirmButton;
    private EditText messageEdt;
    private TextView nameTxt, phoneTxt, addresTxt, seedNameTxt, seedPriceTxt,
            seedNumTxt, seedAllPriceTxt, fareTxt, goodsNumberTxt, totalPriceTxt,totalTxt,
            seedCodeTxt;
    private TextView agencyTxt;

    private TextView couponTxt,cash_money;
    private TextView scheduledPaymentTxt;

    private String addressName, addressTel, addressDetail;
    private String seedName, seedNum, seedFare, url, seedPrice, seedCode;

    /**
     * Id of the chosen delivery address; 0 means none, and while it is 0 the confirm button only
     * shows a toast.
     */
    private int address_Id;
    private int product_Id;
    /**
     * Discount amount read from the stored coupon value in onStart; it is sent with the price
     * query and decides whether the coupon description is shown.
     */
    private int couponValue;
    /**
     * Address entries parsed from the server's Address field; initAddress reads each one as a map.
     */
    private List<?> nList = new ArrayList<>();

    private FirmOrderPresenter presenter;
    private RelativeLayout relative_cash_money;

    private TextView tv1,tv2;

    private  String productactiveID;
    private  String productDestine;//预定金

    private String dealer_Name;

    private ImageView reserve_tab_img,activity_tab_img,preferential_tab_img;

    /**
     * 保存选中的优惠券ids
     */
    private String couponIdsStr = "";
    /**
     * Created in initData with pattern 0.00, so a subtotal of 12.5 shows as 12.50 and 3 shows as
     * 3.00.
     */
    private DecimalFormat decimalFormat;

    @Override
    protected void onStart() {
        super.onStart();
        // Read again on every start so a coupon chosen on another screen is applied when this
        // screen comes back; the price is then requested again with the new value.
        couponValue = SharedPreferenceUtil.getCouponValue(this);
        getTotalPrice();

        // Reset first so a stale id is not kept; it is set again below from the stored address, or
        // later by initAddress.
        address_Id = 0;
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getAddress(this))) {
            selectAddressRl.setVisibility(View.GONE);
            deliveryAddressRl.setVisibility(View.VISIBLE);
            // The stored address is expected as name,tel,detail,id: "A,123,Street 1,42" gives
            // address id 42. It needs at least four comma-separated fields, and a comma inside a
            // field shifts every field after it.
            String[] addr = SharedPreferenceUtil.getAddress(this).split(",");
            addressName = addr[0];
            addressTel = addr[1];
            addressDetail = addr[2];
            nameTxt.setText(addr[0]);
            phoneTxt.setText(addr[1]);
            addresTxt.setText(addr[2]);
            address_Id = Integer.valueOf(addr[3]);
        } else {
            // With no stored address, the server list is fetched and its default entry is used.
            getAddress();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_firm_order;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("确认订单");
        // Clears any coupon left from an earlier order, so onStart begins with value 0 and
        // insertOrder sends an empty id string until a coupon is chosen.
        SharedPreferenceUtil.saveCouponIdsStr(this, "");
        SharedPreferenceUtil.saveCouponValue(this, 0);

        // All three type badges start hidden; initData shows the ones that Product_Type names.
        reserve_tab_img = (ImageView) findViewById(R.id.reserve_tab_img);
        reserve_tab_img.setVisibility(View.GONE);

        activity_tab_img = (ImageView) findViewById(R.id.activity_tab_img);
        activity_tab_img.setVisibility(View.GONE);

        preferential_tab_img = (ImageView) findViewById(R.id.preferential_tab_img);
        preferential_tab_img.setVisibility(View.GONE);

        cash_money=(TextView)findViewById(R.id.cash_money);
        relative_cash_money=(RelativeLayout)findViewById(R.id.relative_cash_money);

        mConfirmButton = (Button) findViewById(R.id.confirm);
        useCouponRl = (RelativeLayout) findViewById(R.id.use_coupon);
        useVoucherRl = (RelativeLayout) findViewById(R.id.use_voucher);
        selectAddressRl = (RelativeLayout) findViewById(R.id.select_address_rl);
        deliveryAddressRl = (RelativeLayout) findViewById(R.id.delivery_address_rl);
        seedFirmRl = (RelativeLayout) findViewById(R.id.seed_firm_rl);
        nameTxt = (TextView) findViewById(R.id.name);
        phoneTxt = (TextView) findViewById(R.id.phone_number);
        addresTxt = (TextView) findViewById(R.id.address);
        seedNameTxt = (TextView) findViewById(R.id.seed_name);
        seedPriceTxt = (TextView) findViewById(R.id.seed_Price);
        seedCodeTxt = (TextView) findViewById(R.id.validation_number);
        seedNumTxt = (TextView) findViewById(R.id.number);
        goodsNumberTxt = (TextView) findViewById(R.id.goods_number);

        seedAllPriceTxt = (TextView) findViewById(R.id.seed_all_price);
        totalPriceTxt = (TextView) findViewById(R.id.seed_Price2);
        fareTxt = (TextView) findViewById(R.id.fare);
        imageView = (RoundImageViewByXfermode) findViewById(R.id.img_firm_order);
        messageEdt = (EditText) findViewById(R.id.message);
        tv1=(TextView)findViewById(R.id.tv1);
        tv2=(TextView)findViewById(R.id.tv2);

        scheduledPaymentTxt=(TextView)findViewById(R.id.scheduled_payment_txt);
        couponTxt=(TextView)findViewById(R.id.coupon_discount_txt);
        agencyTxt=(TextView)findViewById(R.id.agency);
        totalTxt=(TextView)findViewById(R.id.total);

        selectAddressRl.setOnClickListener(this);
        deliveryAddressRl.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        useCouponRl.setOnClickListener(this);
        useVoucherRl.setOnClickListener(this);
        seedFirmRl.setOnClickListener(this);
    }

    @Override
    public void initData() {
         decimalFormat=   new  DecimalFormat("0.00");
        Intent intent = getIntent();
        productactiveID=intent.getStringExtra("productactiveID");
        seedName = intent.getStringExtra("name");
           seedPrice=intent.getStringExtra("price");

        // A book_gold extra replaces the displayed product price, and initPriceData applies it
        // again over the server's totals.
        if(intent.hasExtra("book_gold")){
            seedPrice=intent.getStringExtra("book_gold");
        }
        seedNum = intent.getStringExtra("num");
        seedFare = intent.getStringExtra("fare");
        url = intent.getStringExtra("url");
        // Defaults to 0 when the extra is missing; getTotalPrice and insertOrder both send this
        // id.
        product_Id = intent.getIntExtra("product_id", 0);

        dealer_Name = intent.getStringExtra("dealer_name");
        agencyTxt.setText(dealer_Name);

        seedCode = intent.getStringExtra("code");
        tv1.setText("审定编号:");
        seedCodeTxt.setText(seedCode);
        seedNameTxt.setText(seedName);
        seedPriceTxt.setText(seedPrice);
        seedNumTxt.setText(seedNum);
        goodsNumberTxt.setText(seedNum);
        PictureLoader.getInstance().loadImImage(url, imageView);


        productDestine=intent.getStringExtra("Product_Destine");
        // 商品类型: 1预定, 2活动, 3优惠, 多个时以逗号分隔
        String type=intent.getStringExtra("Product_Type");
        // With no type the screen is in full-price mode: the deposit rows are hidden and the
        // payable amount comes from the price.
        if(TextUtils.isEmpty(type)){
            reserve_tab_img.setVisibility(View.GONE);
            activity_tab_img.setVisibility(View.GONE);
            preferential_tab_img.setVisibility(View.GONE);

            tv2.setVisibility(View.GONE);
            relative_cash_money.setVisibility(View.GONE);
            scheduledPaymentTxt.setText("￥"+seedPrice);
            totalTxt.setText("合计:");
        }else{
            // A single code is parsed as an int. A value other than 1, 2 or 3 matches no case, so
            // every badge stays hidden and the payable text is not set.
            if(type.length()==1){
                switch (Integer.parseInt(type)){
                    case 1:
                        reserve_tab_img.setVisibility(View.VISIBLE);
                        tv2.setVisibility(View.VISIBLE);
                        relative_cash_money.setVisibility(View.VISIBLE);
                        scheduledPaymentTxt.setText("￥"+productDestine);
                        totalTxt.setText("预定金合计:");
                        break;
                    case 2:
                        activity_tab_img.setVisibility(View.VISIBLE);
                        tv2.setVisibility(View.GONE);
                        relative_cash_money.setVisibility(View.GONE);
                        scheduledPaymentTxt.setText("￥"+seedPrice);
                        totalTxt.setText("合计:");
                        break;
                    case 3:
                        preferential_tab_img.setVisibility(View.VISIBLE);
                        tv2.setVisibility(View.GONE);
                        relative_cash_money.setVisibility(View.GONE);
                        scheduledPaymentTxt.setText("￥"+seedPrice);
                        totalTxt.setText("合计:");
                        break;
                }
            }else{
                String[] buffer = type.split(",");
                // Any reservation code in the list selects deposit mode, e.g. "1,3" and "3,1".
                if(Arrays.asList(buffer).contains("1")){
                    tv2.setVisibility(View.VISIBLE);
                    relative_cash_money.setVisibility(View.VISIBLE);
                    scheduledPaymentTxt.setText("￥"+productDestine);
                    totalTxt.setText("预定金合计:");
                }else{
                    tv2.setVisibility(View.GONE);
                    relative_cash_money.setVisibility(View.GONE);
                    scheduledPaymentTxt.setText("￥"+seedPrice);
                    totalTxt.setText("合计:");
                }
                // Each code shows its own badge, so "2,3" shows both the activity badge and the
                // preferential badge; codes outside 1 to 3 are skipped.
                for(int j=0;j<buffer.length;j++){
                    switch (Integer.parseInt(buffer[j])){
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




        // The address is fetched here as well as in onStart. Whichever result is applied last
        // decides the address that is shown.
        getAddress();
    }

    /**
     * Parses the Address field into nList and lets initAddress pick the default entry. A missing
     * field or a parse error is caught and only printed, and the address views stay as they were.
     */
    private void getAddress() {
        presenter.getAddress(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {
                try {
                    nList = JSONUtils.toArrayList(map.get("Address").toString());
                    initAddress();
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests the price breakdown for the current coupon value, product id and quantity, and
     * passes the result map to initPriceData.
     */
    private void getTotalPrice() {
        presenter.getTotalPrice(couponValue, product_Id, seedNum, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {
                initPriceData(map);
            }
        });
    }

    private void initPriceData(Map<Object, Object> map) {
        // With a reservation code in Product_Type the subtotal shows the server's Product_Destine
        // instead of BeginTotalPrice. DecimalFormat.format needs a Number here, so a string value
        // throws IllegalArgumentException.
        String type=getIntent().getStringExtra("Product_Type");
        if(TextUtils.isEmpty(type) || !Arrays.asList(type.split(",")).contains("1")){
            seedAllPriceTxt.setText(decimalFormat.format(map.get("BeginTotalPrice")));
        }else{
            seedAllPriceTxt.setText(decimalFormat.format(map.get("Product_Destine")));
        }

        String fare=map.get("ExpressFee").toString();
        fareTxt.setText(fare);
        totalPriceTxt.setText(map.get("EndTotalPrice").toString());
        // The book_gold override runs after the server values are set, so both the subtotal and
        // the total then show the extra's value instead of the server's.
        if(getIntent().hasExtra("book_gold")){
            seedPrice=getIntent().getStringExtra("book_gold");
            seedAllPriceTxt.setText(seedPrice);
            totalPriceTxt.setText(seedPrice);
        }//如果存在预定金,就显示预定金


        // Only a positive value shows the description; a negative value matches neither branch and
        // leaves the visibility unchanged.
        if (couponValue > 0) {
            couponTxt.setVisibility(View.VISIBLE);
            couponTxt.setText(map.get("CouponDescription").toString());
        } else if (couponValue == 0) {
            couponTxt.setVisibility(View.GONE);
        }
        // Like the other fields read here, Orders_Cash must be present in the map, because
        // toString is called on the value directly.
        cash_money.setText("￥"+map.get("Orders_Cash").toString());
    }

    private void insertOrder() {
        // The ids are read at submit time, so the latest selection saved by the coupon screen is
        // the one sent; an empty string means no coupon.
        couponIdsStr = SharedPreferenceUtil.getCouponIdsStr(this);
        presenter.insertOrder(product_Id, seedNum,seedFare, address_Id, messageEdt.getText().toString(),productactiveID,couponIdsStr, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {
                Intent intent = new Intent(FirmOrderActivity.this, OrderActivationActivity.class);
                // 把数据放到bundle里
                Bundle bundle=new Bundle();
                // The whole result map goes to OrderActivationActivity under affirmCode, which
                // requires the map object to be Serializable; type is set to 1.
                bundle.putSerializable("affirmCode", (Serializable)map);
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                FirmOrderActivity.this.startActivity(intent);
                // Finishing removes this screen, so going back from the next screen does not
                // return to the confirmed order.
                finish();

            }
        });
    }

    /**
     * Picks the entry whose YS_IsDefault is "1". If several are flagged the last one wins, because
     * the loop never stops early. m counts the other entries, so with three entries and none
     * flagged m reaches 3 and the select-address prompt is shown.
     */
    private void initAddress() {
        int m = 0;
        if (nList.size() > 0) {
            for (int i = 0; i < nList.size(); i++) {
                Map<?, ?> map = (Map<?, ?>) nList.get(i);
                String str = map.get("YS_IsDefault").toString();
                if (str.equals("1")) {
                    selectAddressRl.setVisibility(View.GONE);
                    deliveryAddressRl.setVisibility(View.VISIBLE);
                    addressName = map.get("Address_Name").toString();
                    nameTxt.setText(addressName);
                    addressTel = map.get("Address_Tel").toString();
                    phoneTxt.setText(addressTel);
                    addressDetail = map.get("Address_Detail").toString();
                    addresTxt.setText(addressDetail);
                    // Address_ID must arrive as an Integer. Any other type throws
                    // ClassCastException, which the catch in getAddress prints.
                    address_Id = (Integer) map.get("Address_ID");
                } else {
                    m++;
                }
            }
            if (m == nList.size()) {
                selectAddressRl.setVisibility(View.VISIBLE);
                deliveryAddressRl.setVisibility(View.GONE);
            }
        } else {
            selectAddressRl.setVisibility(View.VISIBLE);
            deliveryAddressRl.setVisibility(View.GONE);
        }
    }

    @Override
    public FirmOrderPresenter bindPresenter() {
        // Kept in a field because getAddress, getTotalPrice and insertOrder call the presenter
        // directly.
        presenter = new FirmOrderPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // address_Id stays 0 until a stored address or a default address is found, so the
                // order cannot be sent without one.
                if (address_Id == 0) {
                    ToastUtils.showToastS(this, "请选择收货地址!");
                } else {
                    insertOrder();
                }
                break;
            case R.id.select_address_rl:
            case R.id.delivery_address_rl:
                // Both the empty prompt and the filled address open the address picker; on return,
                // onStart reloads the stored address.
                startActivity(new Intent(this, SelectReceivingAddressActivity.class));
                break;
            case R.id.use_coupon:
                Intent intent2 = new Intent(this, UseCouponActivity.class);
                intent2.putExtra("productId", product_Id);
                // The subtotal text is parsed back into a float for the coupon screen, so "128.50"
                // becomes 128.5. This step is skipped while the text is still empty, before the
                // first price response.
                if(!TextUtils.isEmpty(seedAllPriceTxt.getText().toString())){
                    intent2.putExtra("totalPrice", Float.valueOf(seedAllPriceTxt.getText().toString()));
                }
                startActivity(intent2);
                break;
        }
    }
}
