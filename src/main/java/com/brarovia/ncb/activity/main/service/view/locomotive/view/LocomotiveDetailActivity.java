/*
 * Shows one product's details and lets the user order it. After the views are bound, initData
 * reads the product id from the launching intent and asks the presenter for the product and for
 * the first page of comments. The product callback stores the map and fills the text fields and
 * order button first, then builds the picture carousel. The comment callback adds comment rows
 * below. The order button opens a quantity popup: its typed amount, plus and minus handlers share
 * the number and sto fields to keep the count within stock before the order screen is started with
 * the product's fields.
 */
package com.brarovia.ncb.activity.main.service.view.locomotive.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.service.view.locomotive.presenter.LocomotiveDetailPresenter;
import com.brarovia.ncb.activity.main.service.view.product.view.FirmOrderActivity;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;
import com.brarovia.ncb.widget.view.ServiceViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 农机详情
 */
public class LocomotiveDetailActivity extends BaseActivity<LocomotiveDetailPresenter> implements View.OnClickListener {

    private Button orderPhoneButton;//电话订购
    private Button orderOnlineButton;//在线订购
    private LinearLayout containerLl;
    private LinearLayout bottomLl;//底部按钮
    private RelativeLayout goodsIntroRl;//商品介绍
    private LocomotiveDetailPresenter presenter;
    /**
     * Holds the running screen so it can be reached statically; onDestroy clears it only while it
     * still points at this object.
     */
    public static LocomotiveDetailActivity instance = null;
    public static ArrayList<Map<String, Object>> paraList;
    private TextView seedNameTextView;//商品名称

    private TextView priceTextView;//价格
    private TextView unitTextView;//单位
    private TextView fareTextView;//物流运费
    private TextView monthSalesTextView;//月销量
    private TextView addressTextView;//商家地址
    private TextView detailTextView;//商品详情
    private TextView bookGoldTxt;//赠送书币
    private RelativeLayout paraConfigRl;

    private RelativeLayout relativeLayout1;

    private ImageView imageView;

    private ServiceViewPager topViewPager;

    private FrameLayout frameLayout;
    private ImageView noImg;
    private PopupWindow popWindow;

    private EditText amountTxt;
    private String seedName;
    private String seedPrice;
    private String seedFare;
    private String bookGold;
    private String productPrice;
    private String url;
    private int product_Id;//产品的id
    private ImageView[] imageViews;
    private ViewGroup group;
    private int productTypeParent;

    private TextView bookGoldTView, goodsPriceTView;

    private MyPagerAdapter pageAdaper = null;
    private ArrayList<View> images = new ArrayList<View>();     //图片列表
    /**
     * Raw product fields from the presenter, keyed by server field names. initData1, the popup and
     * the order intent all read from it, so they depend on the product callback having arrived.
     */
    private Map<Object, Object> mapData = new HashMap<>();
    /**
     * One map per carousel picture, each read through its "Url" key; it stays empty until the
     * product arrives, which makes the popup fall back to the intent's url.
     */
    private List<Map<Object, Object>> imageList = new ArrayList<Map<Object, Object>>();//顶部图片列表
    /**
     * Replaced, not appended to, by each comment response, so after a later page is fetched it
     * holds only that page's comments.
     */
    private List<Map<Object, Object>> commentList = new ArrayList<Map<Object, Object>>();//评论列表
    private String phoneNumber = ""; //电话号码
    /**
     * Next comment page to show or request. It stays at 1 until the first tap on the comments row
     * reveals more than the three comments already shown.
     */
    private int page = 1;
    /**
     * Quantity chosen in the popup. The text watcher updates it on each non-empty edit, and the
     * plus and minus handlers update it too; it keeps its last value when the box is cleared.
     */
    private int number;
    /**
     * Integer part of the inventory, read each time the popup is built; it is the upper bound for
     * the quantity.
     */
    private int sto;
    private Button ok;
    /**
     * Only read in getTopView; it stays 0 in this class, so that method sets a new adapter on each
     * call.
     */
    private int FLAG = 0;
    private String introdutionUrl = "";
    private String configUrl = "";
    /**
     * Picture URL passed to the order screen; showPopUpWindow sets it only when the product has
     * pictures, otherwise it keeps its previous value.
     */
    private String picUrl1 = "";

    @Override
    public int getContentView() {
        return R.layout.activity_locomotive_detail;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("商品详情");
        // Clears the stored delivery address each time this screen is built, so the order screen
        // does not start from an address left by an earlier order; the same reset happens after
        // launching an order.
        SharedPreferenceUtil.saveAddress(LocomotiveDetailActivity.this, "");
        instance = this;

        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);//评论
        relativeLayout1.setOnClickListener(this);

        seedNameTextView = (TextView) findViewById(R.id.locomotive_name);
        priceTextView = (TextView) findViewById(R.id.locomotive_price);
        unitTextView = (TextView) findViewById(R.id.unit);
        fareTextView = (TextView) findViewById(R.id.fare);
        monthSalesTextView = (TextView) findViewById(R.id.month_sales);
        addressTextView = (TextView) findViewById(R.id.address);

        detailTextView = (TextView) findViewById(R.id.locomotive_detail);

        containerLl = (LinearLayout) findViewById(R.id.container_ll);

        bottomLl = (LinearLayout) findViewById(R.id.lla);

        orderOnlineButton = (Button) findViewById(R.id.order_online);//在线订购
        // Stays disabled until initData1 has checked the product state and inventory.
        orderOnlineButton.setEnabled(false);
        orderPhoneButton = (Button) findViewById(R.id.order_phone);

        orderOnlineButton.setOnClickListener(this);
        orderPhoneButton.setOnClickListener(this);

        images = new ArrayList<>();
        goodsIntroRl = (RelativeLayout) findViewById(R.id.goods_introduction_rl);//商品介绍
        goodsIntroRl.setOnClickListener(this);

        paraConfigRl = (RelativeLayout) findViewById(R.id.para_configuration_rl);//参数配置
        paraConfigRl.setOnClickListener(this);

        bookGoldTxt = (TextView) findViewById(R.id.book_gold);


    }

    @Override
    public void initData() {

        // 获取数据
        product_Id = getIntent().getIntExtra("product_Id", 0);
        url = getIntent().getStringExtra("url");
        productTypeParent = getIntent().getIntExtra("productTypeClass", 0);//父类ID

        //网络接口
        getProductDetail();
        // Runs alongside the product request, and the two callbacks can come back in either order,
        // since each touches only its own views.
        getComment(1);//获取评论，1代表初始化评论条数
    }

    //获取产品详情
    private void getProductDetail() {
        presenter.getProduct(product_Id, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {
                try {
                    mapData = map;
                    // initData1 runs before the pictures are parsed. If a field it reads is
                    // missing, its toString call throws and the catch below skips the carousel as
                    // well.
                    initData1();
                    imageList = JSONUtils.toArrayList(mapData.get("YS_Product_Pic").toString());
                    getTopView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //初始化轮播图等图片显示数据
    private void getTopView() {

        /**计算顶部图片高度**/
        float scale = getResources().getDisplayMetrics().density;
        // Converts 219 dp to pixels; at density 2.0 the carousel is 438 px high.
        int view_Hight = (int) (219 * scale);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, view_Hight);
        lp.gravity = Gravity.TOP;
        topViewPager = (ServiceViewPager) findViewById(R.id.topViewPager);
        topViewPager.setLayoutParams(lp);
        frameLayout = (FrameLayout) findViewById(R.id.photoAndVideo);//顶部图片容器
        noImg = (ImageView) findViewById(R.id.viewpager_no_image);
        /** 加载轮播图 **/
        images.clear();
        if (imageList.size() > 0) {
            frameLayout.setVisibility(View.VISIBLE);
            noImg.setVisibility(View.GONE);
            for (int i = 0; i < imageList.size(); i++) {
                RoundImageViewByXfermode iv = new RoundImageViewByXfermode(this);
                iv.setmBorderRadius(0);
                iv.setType(1);
                String picUrl = imageList.get(i).get("Url").toString();
                PictureLoader.getInstance().loadImImage(picUrl, iv);
                images.add(iv);
            }

            /** 加载轮播圆点提示 **/
            group = (ViewGroup) findViewById(R.id.viewGroup);
            group.removeAllViews();    //轮播圆点
            // One dot per picture, shown only for two or more; with a single picture the dot row
            // is hidden and no page listener work is needed.
            if (images.size() == 1) {// 当只有一张图片时，隐藏小圆点
                group.setVisibility(View.GONE);
            } else if (images.size() > 1) {
                group.setVisibility(View.VISIBLE);
                imageViews = new ImageView[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    // 设置imageview之间的间隔
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Only the first dot gets no gap from the row's edge in effect; each dot gets
                    // a left margin of 9 dp, for example 18 px at density 2.0.
                    linearParams.setMargins((int) (9 * scale), 0, 0, 0);
                    imageView = new ImageView(this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                    imageViews[i] = imageView;
                    // The first dot starts as current to match setCurrentItem(0) below.
                    if (i == 0) {    // 当轮播到第一个时
                        imageViews[i].setBackgroundResource(R.drawable.product_detail_current);
                    } else {// 当轮播到其他时
                        imageViews[i].setBackgroundResource(R.drawable.product_detail_non_current);
                    }
                    group.addView(imageViews[i], linearParams);
                }
            }
            if (FLAG == 1) {
                if (pageAdaper == null) {
                    pageAdaper = new MyPagerAdapter();
                    topViewPager.setAdapter(pageAdaper);
                } else {
                    pageAdaper.notifyDataSetChanged();
                }
            } else {
                pageAdaper = new MyPagerAdapter();
                topViewPager.setAdapter((pageAdaper));
            }
            // Resets to the first picture so the dot marked current above matches the page shown.
            topViewPager.setCurrentItem(0);
            topViewPager.setOnPageChangeListener(new MyPagerChangeListener());
        } else {
            // Without pictures the carousel is hidden and a logo placeholder is shown instead; the
            // placeholder is added to images but no adapter or page listener is set in this
            // branch.
            noImg.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            noImg.setBackgroundColor(Color.WHITE);
            noImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            noImg.setImageResource(R.drawable.logo4);
            images.add(noImg);
        }
    }

    //初始化数据
    private void initData1() {
        seedName = mapData.get("YS_Product_Name").toString();
        seedNameTextView.setText(seedName);

        seedPrice = mapData.get("YS_Product_Price").toString();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Formats the price with two decimals, for example "12.5" becomes "12.50"; this formatted
        // text is also shown in the popup and passed to the order screen.
        productPrice = decimalFormat.format(Double.valueOf(seedPrice));
        priceTextView.setText(productPrice);

        // A unit of "kg" gets a fixed per-kilogram label; any other unit text is shown as is after
        // the currency sign.
        if ("kg".equals(mapData.get("YS_Product_Unit").toString())) {
            unitTextView.setText("元/公斤");
        } else {
            unitTextView.setText("元/" + mapData.get("YS_Product_Unit").toString());
        }

        bookGold = mapData.get("YS_Product_SalePrice").toString();
        // Shows only the part before the decimal point, for example "30.00" shows "30"; the value
        // must contain a point, or substring gets -1 and throws. The same rule applies to the fare
        // and the sales count below.
        bookGoldTxt.setText(bookGold.substring(0, bookGold.indexOf(".")));

        seedFare = mapData.get("YS_Product_ExpressFee").toString();//运费
        fareTextView.setText(seedFare.substring(0, seedFare.indexOf(".")));

        String sale = mapData.get("YS_Product_Sales").toString();
        monthSalesTextView.setText(sale.substring(0, sale.indexOf(".")));
        addressTextView.setText(mapData.get("YS_Dealer_Name").toString());

        // The regex matches a literal backslash followed by n, so escaped line breaks in the
        // detail text become real line breaks.
        detailTextView.setText(mapData.get("YS_Product_Detail").toString().replaceAll("\\\\n", "\n"));

        phoneNumber = mapData.get("YS_Dealer_Tel").toString();//电话号码

        /**商品介绍、规格参数**/
        introdutionUrl = mapData.get("YS_Product_Detailurl").toString();//商品介绍
        configUrl = mapData.get("YS_Product_ConfigureUrl").toString();//参数配置

        // The online button is hidden here; its enabled state, label and color are still set below
        // from the product state and inventory.
        orderPhoneButton.setVisibility(View.VISIBLE);
        orderOnlineButton.setVisibility(View.GONE);
        bottomLl.setVisibility(View.VISIBLE);

        // State "1" means the product is listed. A listed product with inventory above zero, for
        // example "5.0", enables online ordering. Zero or less shows an out-of-stock label, and
        // any other state shows an off-the-shelf label; both use the grey color.
        if ("1".equals(mapData.get("YS_Product_State").toString())) {//产品显示状态：0不显示；1显示；
            if (Float.valueOf(mapData.get("YS_Product_Inventory").toString()) > 0) {//库存
                orderOnlineButton.setEnabled(true);
                orderOnlineButton.setText("在线订购");
                orderOnlineButton.setBackgroundColor(Color.parseColor("#51D25C"));
            } else {
                orderOnlineButton.setEnabled(false);
                orderOnlineButton.setText("无库存");
                orderOnlineButton.setBackgroundColor(Color.parseColor("#d7d7d7"));
            }
        } else {
            orderOnlineButton.setEnabled(false);
            orderOnlineButton.setText("已下架");
            orderOnlineButton.setBackgroundColor(Color.parseColor("#d7d7d7"));
        }
    }

    @Override
    public LocomotiveDetailPresenter bindPresenter() {
        // Kept in a field because getProductDetail and getComment call through it, so this must
        // run before initData sends its requests.
        presenter = new LocomotiveDetailPresenter(LocomotiveDetailActivity.this);
        return presenter;
    }

    @Override
    protected void onDestroy() {
        // The check keeps a newer instance's static reference from being wiped when an older
        // instance is destroyed later.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.order_phone:
                // ACTION_DIAL only opens the dialer with the dealer's number filled in; the user
                // still places the call. An empty phoneNumber opens it with no number.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + phoneNumber));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
            case R.id.order_online:
                // A new popup is built on every tap, so the quantity resets to 1 and the stock is
                // re-read each time it opens.
                showPopUpWindow();
                popWindow.showAtLocation(orderOnlineButton, Gravity.BOTTOM, 0, 0);//在父类上的位置
                break;
            case R.id.goods_introduction_rl:
                Intent introIntent = new Intent(LocomotiveDetailActivity.this, GoodsIntroductionActivity.class);
                introIntent.putExtra("introduction", introdutionUrl);
                startActivity(introIntent);
                break;

            case R.id.para_configuration_rl:
                Intent intent = new Intent(LocomotiveDetailActivity.this, ParaConfigurationActivity.class);
                intent.putExtra("config", configUrl);
                startActivity(intent);
                break;
            case R.id.relativeLayout1://加载评论
                // The first tap reveals comments 3 onward from the page already loaded. For
                // example, with 5 comments, rows 0 to 2 are already shown, the tap adds rows 3 and
                // 4, and page becomes 2. With three or fewer comments page stays 1, so later taps
                // only repeat the toast.
                if (page == 1) {
                    if (commentList.size() == 0) {
                        Toast.makeText(this, "该商品暂无评论", Toast.LENGTH_LONG).show();
                    } else {
                        if (commentList.size() <= 3) {
                            Toast.makeText(this, "该商品没有更多评论了", Toast.LENGTH_LONG).show();
                        } else {
                            for (int j = 3; j < commentList.size(); j++) {
                                containerLl.addView(getView(j));
                            }
                            page++;
                        }
                    }
                } else {
                    // Requests the current page and advances page at once, before the response
                    // arrives. So when it arrives, the field is no longer 1 and initCommentData
                    // appends every comment it returned; page advances even when the response is
                    // empty.
                    getComment(page);
                    page++;
                }
                break;
        }
    }


    //获取商品评论
    private void getComment(final int page) {
        // The page parameter shadows the field: this callback branches on the page that was
        // requested, while initCommentData branches on the field.
        presenter.getComment(product_Id, page, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> object) {
                try {
                    commentList = JSONUtils.toArrayList(object.get("Comments").toString());
                    Log.e("commentList", commentList.size() + "");
                    // For the first page an empty list adds nothing and shows no message; the
                    // empty-comments message comes from the comments row's tap handler instead.
                    if (page == 1) {
                        if (commentList.size() > 0) {
                            initCommentData();
                        }
                    } else {
                        if (commentList.size() <= 0) {
                            ToastUtils.showToastS(LocomotiveDetailActivity.this, "该商品没有更多评论了");
                        } else {
                            initCommentData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //初始化商品评论数据
    private void initCommentData() {
        // On the first page at most three comments are shown, for example 7 returned gives rows 0
        // to 2; the rest wait for the comments-row tap. Later pages append all returned comments.
        if (page == 1) {
            if (commentList.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    containerLl.addView(getView(i));
                }
            } else {
                for (int i = 0; i < commentList.size(); i++) {
                    containerLl.addView(getView(i));
                }
            }
        } else {
            for (int i = 0; i < commentList.size(); i++) {
                containerLl.addView(getView(i));
            }
        }
    }

    private View getView(int j) {
        // Inflated without a parent, so each call yields a fresh row that the caller adds to
        // containerLl.
        View convertView = getLayoutInflater().inflate(R.layout.product_detail_goods_comment_item, null);
        RoundImageViewByXfermode avatarImg = (RoundImageViewByXfermode) convertView.findViewById(R.id.avatar);
        TextView nameTxt = (TextView) convertView.findViewById(R.id.name);
        TextView contentTxt = (TextView) convertView.findViewById(R.id.content);

        Map<Object, Object> map = commentList.get(j);
        // Empty nickname or comment text leaves the layout's own text in place rather than setting
        // a blank.
        if (!TextUtils.isEmpty(map.get("CommentUserNickName").toString()))
            nameTxt.setText(map.get("CommentUserNickName").toString());
        if (!TextUtils.isEmpty(map.get("CommentDetail").toString()))
            contentTxt.setText(map.get("CommentDetail").toString());
        PictureLoader.getInstance().loadImImage(map.get("CommentUserIco").toString(), avatarImg);
        return convertView;
    }

    /**
     * Pages are the views in images themselves: instantiateItem adds the view at that position to
     * the pager and returns it as the page key, and isViewFromObject matches by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Matches because instantiateItem returns the very view it added.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager saves no adapter state, so the pages are rebuilt from
            // images.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ServiceViewPager) arg0).removeView(images.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ServiceViewPager) arg0).addView(images.get(arg1));
            return images.get(arg1);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every existing page count as changed, so notifyDataSetChanged
            // re-creates all pages from the current images list.
            return POSITION_NONE;
        }
    }

    /**
     * 轮播图的监听事件
     */
    private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Marks the selected dot as current and every other dot as not current; with three
            // pictures, selecting position 2 leaves dots 0 and 1 not current. imageViews is only
            // filled when there are two or more pictures.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.product_detail_current);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.product_detail_non_current);
                }
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    private void showPopUpWindow() {

        View contentView = getLayoutInflater().inflate(R.layout.locomotive_detail_popups, null);
        // Fills the screen and is focusable, so the amount box can take keyboard input.
        popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        // A background drawable is set so that, with outside touch enabled, touches outside the
        // content dismiss the window.
        popWindow.setBackgroundDrawable(cd);
        popWindow.setAnimationStyle(R.style.popwindow_anim);
        popWindow.update();
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Lets the keyboard resize the popup instead of covering the amount box.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.getContentView().setFocusable(true);
        popWindow.getContentView().setFocusableInTouchMode(true);

        RoundImageViewByXfermode imageView = (RoundImageViewByXfermode) contentView.findViewById(R.id.img_locomotive_detail);
        if (imageList.size() > 0) {
            picUrl1 = imageList.get(0).get("Url").toString();
            // Keeps the first picture's file name but takes its folder from the introduction URL.
            // For example, "dir/intro.html" and "pics/img1.jpg" give "dir/img1.jpg". This result
            // is both shown here and sent to the order screen.
            picUrl1 = introdutionUrl.substring(0, introdutionUrl.lastIndexOf("/") + 1) + picUrl1.substring(picUrl1.lastIndexOf("/") + 1);
            Uri uri = Uri.parse(picUrl1);
            imageView.setImageURI(uri);
        } else {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                imageView.setImageURI(uri);
            }
        }

        final ImageView minus = (ImageView) contentView.findViewById(R.id.minus);
        final ImageView plus = (ImageView) contentView.findViewById(R.id.plus);

        amountTxt = (EditText) contentView.findViewById(R.id.amount);
        // Each popup opening starts at a quantity of 1.
        number = 1;
        amountTxt.setText(number + "");

        RelativeLayout cancleRl = (RelativeLayout) contentView.findViewById(R.id.cancel_rl);

        goodsPriceTView = (TextView) contentView.findViewById(R.id.price);
        goodsPriceTView.setText(productPrice);

        bookGoldTView = (TextView) contentView.findViewById(R.id.book_gold_txt);
        bookGoldTView.setText(bookGold.substring(0, bookGold.indexOf(".")));

        String stock = mapData.get("YS_Product_Inventory").toString();//库存
        // Uses the integer part of the inventory, for example "8.00" gives a stock of 8. The value
        // must contain a decimal point.
        sto = Integer.valueOf(stock.substring(0, stock.indexOf(".")));
        ok = (Button) contentView.findViewById(R.id.ok);

        amountTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box changes nothing here, so number keeps its last value. The plus
                // and minus handlers' setText calls also pass through this watcher, which syncs
                // the button states again.
                if (!TextUtils.isEmpty(s.toString())) {
                    number = Integer.valueOf(s.toString());
                    if (number >= 2) {//左
                        minus.setImageResource(R.drawable.product_detail_minus_selected);
                        minus.setClickable(true);
                    } else {
                        minus.setImageResource(R.drawable.product_detail_minus_unselectted);
                        minus.setClickable(false);
                    }
                    // With a stock of 5: an amount of 3 enables plus and OK, 5 disables plus but
                    // leaves OK enabled, and 6 shows the stock warning and disables both. An
                    // amount of 0 falls to the last branch.
                    if (number >= 1 && number <= sto - 1) {//右
                        plus.setImageResource(R.drawable.product_detail_plus_selected);
                        plus.setClickable(true);
                        ok.setEnabled(true);
                    } else if (number > sto) {//超出库存时
                        Toast.makeText(LocomotiveDetailActivity.this, "库存不足，请重新输入！", Toast.LENGTH_SHORT).show();
                        plus.setImageResource(R.drawable.product_detail_plus_unselected);
                        plus.setClickable(false);
                        ok.setEnabled(false);
                    } else {
                        plus.setImageResource(R.drawable.product_detail_plus_unselected);
                        plus.setClickable(false);
                        ok.setEnabled(true);
                    }
                }
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking one away always leaves room to add again, so plus is re-enabled first.
                plus.setImageResource(R.drawable.product_detail_plus_selected);
                plus.setClickable(true);
                // Counts down to no less than 1: from 3 it goes to 2 with minus still enabled,
                // from 2 it goes to 1 and minus is disabled. setSelection keeps the cursor at the
                // end of the new text.
                if (number > 2) {
                    number--;

                    amountTxt.setText(String.valueOf(number));
                    amountTxt.setSelection(amountTxt.getText().length());
                    minus.setImageResource(R.drawable.product_detail_minus_selected);
                    minus.setClickable(true);
                } else if (number == 2) {
                    number--;

                    amountTxt.setText(String.valueOf(number));
                    amountTxt.setSelection(amountTxt.getText().length());
                    minus.setImageResource(R.drawable.product_detail_minus_unselectted);
                    minus.setClickable(false);
                } else {
                    minus.setImageResource(R.drawable.product_detail_minus_unselectted);
                    minus.setClickable(false);
                }
            }
        });

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding one always leaves room to take away again, so minus is enabled first.
                minus.setImageResource(R.drawable.product_detail_minus_selected);
                minus.setClickable(true);

                //加号操作
                if (number >= 1 && number < sto - 1) {
                    plus.setImageResource(R.drawable.product_detail_plus_selected);
                    plus.setClickable(true);
                    number++;

                    amountTxt.setText(String.valueOf(number));
                    amountTxt.setSelection(amountTxt.getText().length());
                } else if (number == sto - 1) {
                    plus.setImageResource(R.drawable.product_detail_plus_unselected);
                    plus.setClickable(false);
                    number++;

                    amountTxt.setText(String.valueOf(number));
                    amountTxt.setSelection(amountTxt.getText().length());
                } else {
                    plus.setImageResource(R.drawable.product_detail_plus_unselected);
                    plus.setClickable(false);
                }
            }
        });

        cancleRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        /**跳转到确认订单页**/
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login and the popup stays open.
                if (TextUtils.isEmpty(UserInfo.userId)) {
                    Intent intent = new Intent(LocomotiveDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (sto == 0) {//库存为0
                        Toast.makeText(LocomotiveDetailActivity.this, "无库存", Toast.LENGTH_LONG).show();
                    } else {
                        // Because number keeps its last parsed value when the box is cleared, this
                        // stock comparison uses that value before the empty check below.
                        if (sto < number) {//库存小于输入框数量
                            Toast.makeText(LocomotiveDetailActivity.this, "库存不足！", Toast.LENGTH_LONG).show();
                        } else if (TextUtils.isEmpty(amountTxt.getText().toString())) {//输入框的值为空
                            Toast.makeText(LocomotiveDetailActivity.this, "购买数量不能为空！", Toast.LENGTH_LONG).show();
                        } else {

                            // Price is passed in its formatted form, the fare only as its integer
                            // part, and the book gold as the full string; num is the box's text,
                            // not the number field.
                            Intent intent = new Intent(LocomotiveDetailActivity.this, FirmOrderActivity.class);
                            intent.putExtra("name", seedName);
                            intent.putExtra("price", productPrice);
                            intent.putExtra("num", amountTxt.getText().toString());
                            intent.putExtra("fare", seedFare.substring(0, seedFare.indexOf(".")));
                            intent.putExtra("url", picUrl1);
                            intent.putExtra("book_gold", bookGold);
                            intent.putExtra("product_id", product_Id);
                            intent.putExtra("productTypeClass", productTypeParent);
                            intent.putExtra("dealer_name", mapData.get("YS_Dealer_Name").toString());
                            startActivity(intent);
                            // Clears the saved address again after the order screen starts,
                            // matching the reset done when this screen is built.
                            SharedPreferenceUtil.saveAddress(LocomotiveDetailActivity.this, "");
                            popWindow.dismiss();
                        }
                    }
                }
            }
        });

    }
}
