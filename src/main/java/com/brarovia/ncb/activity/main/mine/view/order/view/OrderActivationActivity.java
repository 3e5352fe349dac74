/*
 * Shows the activation code screen for one order. initData reads the order fields from the
 * "affirmCode" map in the launching intent, fills the price and quantity labels according to the
 * sell way, and turns on tag images for the product types. The QR code is drawn later: a pre-draw
 * listener on the image view stores its measured size in width and height, then calls
 * Create2DCode, which encodes the order and activation ids at exactly that size. Create2DCode
 * therefore depends on the listener setting width and height first.
 */
package com.brarovia.ncb.activity.main.mine.view.order.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 种子激活码View
 *
 */
public class OrderActivationActivity extends BaseActivity {

    private TextView seed_name_txt;

    private TextView order_num_txt;

    private TextView total_price_txt;

    private ImageView reserve_tab_img;

    private ImageView activity_tab_img;

    private ImageView preferential_tab_img;

    private TextView scheduled_payment_txt;

    private TextView scheduled_payment_price_txt;

    private TextView unit_price_txt;

    private TextView pay_cash_txt;

    private TextView total_txt;

    private ImageView imageView;

    /**
     * Order data from the intent; every key read in initData must be present, since each value is
     * turned into text with toString().
     */
    private Map<?, ?> map;

    /**
     * Measured pixel size of the QR image view, set in onPreDraw and used as the requested code
     * size; it is 0 until the first pre-draw.
     */
    private int width;

    private int height;

    /**
     * 订单激活码或取货激活码判断
     */
    private String type = "";

    @Override
    public int getContentView() {
        return R.layout.activity_order_activation_code;
    }

    @Override
    public void initContentView() {
        seed_name_txt = (TextView) findViewById(R.id.seed_name_txt);
        order_num_txt = (TextView) findViewById(R.id.order_num_txt);
        total_price_txt = (TextView) findViewById(R.id.total_price_txt);
        reserve_tab_img = (ImageView) findViewById(R.id.reserve_tab_img);
        // All tag images and scheduled payment rows start hidden; initData shows them only for the
        // listed product types.
        reserve_tab_img.setVisibility(View.GONE);
        activity_tab_img = (ImageView) findViewById(R.id.activity_tab_img);
        activity_tab_img.setVisibility(View.GONE);
        preferential_tab_img = (ImageView) findViewById(R.id.preferential_tab_img);
        preferential_tab_img.setVisibility(View.GONE);
        scheduled_payment_txt = (TextView) findViewById(R.id.scheduled_payment_txt);
        scheduled_payment_txt.setVisibility(View.GONE);
        scheduled_payment_price_txt = (TextView) findViewById(R.id.scheduled_payment_price_txt);
        scheduled_payment_price_txt.setVisibility(View.GONE);
        unit_price_txt = (TextView) findViewById(R.id.unit_price_txt);
        pay_cash_txt = (TextView) findViewById(R.id.pay_cash_txt);
        total_txt = (TextView) findViewById(R.id.total_txt);

        /**
         * 展示生成二维码
         */
        imageView = (ImageView) findViewById(R.id.two_dimension_code_img);
    }

    /**
     * 创建二维码
     *
     * @param str 二维码存储的编码信息
     * @return 二维码图片
     * @throws WriterException 异常
     */
    public Bitmap Create2DCode(String str) throws WriterException {
        // 生成二维矩阵,编码时指定大小,不要生成了图片之后再进行缩放,这样会模糊导致识别失败
        //配置参数
        Map<EncodeHintType, String> hashtable = new Hashtable<EncodeHintType, String>();
        // The UTF-8 hint makes any non-ASCII text in the payload encode as UTF-8 bytes.
        hashtable.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, width, height, hashtable);
        // These locals shadow the fields and come from the matrix, so the pixel array matches what
        // the encoder produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        //二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Row-major index: with width 200, module (x=5, y=2) is pixels[405]; set
                    // modules become opaque black and unset ones stay 0, which is fully
                    // transparent.
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals width because rows are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // Type "1" picks the order activation title and any other value picks the pickup title;
        // the same value is also written into the QR payload.
        type = bundle.getString("type");
        if ("1".equals(type)) {
            setHeaderTitle("订单激活码");
        } else {
            setHeaderTitle("取货激活码");
        }
        map = (Map<?, ?>) bundle.getSerializable("affirmCode");
        // Orders_Sellway 0 shows the unit price and full total, 1 shows the deposit price and
        // deposit total, and 2 shows the balance left after the deposit; any other value leaves
        // the layout's labels.
        if ("0".equals(map.get("Orders_Sellway").toString())) {
            pay_cash_txt.setText("单价");
            unit_price_txt.setText("￥" + map.get("Product_Price").toString());
            total_txt.setText("全款合计");
            total_price_txt.setText("￥" + map.get("YS_Order_Total").toString());
        } else if ("1".equals(map.get("Orders_Sellway").toString())) {
            pay_cash_txt.setText("预定单价");
            unit_price_txt.setText("￥" + map.get("Product_Destine").toString());
            total_txt.setText("预定金合计");
            total_price_txt.setText("￥" + map.get("Orders_Deposit").toString());
        } else if ("2".equals(map.get("Orders_Sellway").toString())) {
            pay_cash_txt.setText("兑现单价");
            // Sellway 2 shows the remainder after the deposit, as an exact decimal: Product_Price 100
            // and Product_Destine 30 give "￥70".
            unit_price_txt.setText("￥" + new BigDecimal(map.get("Product_Price").toString().trim()).subtract(new BigDecimal(map.get("Product_Destine").toString().trim())).toPlainString());
            total_txt.setText("兑现金合计");
            // The values are trimmed first because BigDecimal throws NumberFormatException on
            // whitespace; YS_Order_Total 300 and Orders_Deposit 90 give "￥210".
            total_price_txt.setText("￥" + new BigDecimal(map.get("YS_Order_Total").toString().trim()).subtract(new BigDecimal(map.get("Orders_Deposit").toString().trim())).toPlainString());
        }
        // Quantity is shown with an "x" prefix, so 3 becomes "x3".
        order_num_txt.setText("x" + map.get("YS_Order_Count").toString());
        seed_name_txt.setText(map.get("YS_Product_Name").toString());

        /** 种子类型 1预定 2活动 3优惠, 多类型以逗号分隔 */
        String productType = map.get("Product_Type").toString();
        // An empty Product_Type keeps every tag and scheduled payment row hidden.
        if (TextUtils.isEmpty(productType)) {
            reserve_tab_img.setVisibility(View.GONE);
            activity_tab_img.setVisibility(View.GONE);
            preferential_tab_img.setVisibility(View.GONE);
            scheduled_payment_txt.setVisibility(View.GONE);
            scheduled_payment_price_txt.setVisibility(View.GONE);
        } else if (productType.length() == 1) {
            switch (Integer.parseInt(productType)) {
                case 1:
                    reserve_tab_img.setVisibility(View.VISIBLE);
                    scheduled_payment_txt.setVisibility(View.VISIBLE);
                    scheduled_payment_price_txt.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    activity_tab_img.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((ImageView) findViewById(R.id.preferential_tab_img)).setVisibility(View.VISIBLE);
                    break;

                case 0:
                    break;
            }
        } else {
            // For "1,3" the reserve tag with its payment rows and the preferential tag are shown.
            // Ids only turn views on, so their order and duplicates do not matter. This array
            // shadows the type field only inside this block.
            String[] type = productType.split(",");
            for (int i = 0; i < type.length; i++) {
                switch (Integer.parseInt(type[i])) {
                    case 1:
                        reserve_tab_img.setVisibility(View.VISIBLE);
                        scheduled_payment_txt.setVisibility(View.VISIBLE);
                        scheduled_payment_price_txt.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        activity_tab_img.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        preferential_tab_img.setVisibility(View.VISIBLE);
                        break;

                    case 0:
                        break;
                }
            }
        }
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        // The QR code waits for a pre-draw callback because the image view's measured size is
        // known only after layout.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // The listener is not removed, so each pass before drawing re-encodes the code and
            // sets a new bitmap; returning true lets the draw go ahead.
            public boolean onPreDraw() {
                height = imageView.getMeasuredHeight();
                width = imageView.getMeasuredWidth();
                try {
                    Map<String, String> maps = new HashMap<String, String>();
                    maps.put("ncbOrder", "ncbOrder");
                    maps.put("Orders_Productactiveid", map.get("Orders_Productactiveid").toString());
                    maps.put("YS_Order_Number", map.get("YS_Order_Number").toString());
                    maps.put("type", type);
                    // The payload is HashMap.toString(), in the form "{key=value, ...}" with
                    // hash-ordered entries. It holds the fixed "ncbOrder" marker, the activation
                    // id, the order number and the type field.
                    imageView.setImageBitmap(Create2DCode(maps.toString()));
                } catch (WriterException e) {
                    // An encoding failure is only logged, and the image keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    public MvpBasePresenter bindPresenter() {
        // This screen binds no presenter.
        return null;
    }

}
