/*
 * Shows one product's details and takes an online order for it. initData reads the product id from
 * the intent, and init asks the presenter for either a regular product (orderType "1") or a
 * marketing-activity product (orderType "3"), plus the first page of comments. bindView fills the
 * header fields, the tag icons, the image pager and the HTML detail from the returned map, which
 * is kept in mapData for later use. Tapping online order builds a full-screen popup with a
 * quantity stepper capped by stock. Its confirm button opens FirmOrderActivity, or LoginActivity
 * when no user is signed in. PopAdapter can call refresh, which sets FLAG to 1 and reloads the
 * product so the open popup's views are updated in place.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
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
import com.brarovia.ncb.activity.main.service.view.product.adapter.PopAdapter;
import com.brarovia.ncb.activity.main.service.view.product.presenter.ProductDetailPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.MyListView;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;
import com.brarovia.ncb.widget.view.ServiceViewPager;
import com.brarovia.ncb.widget.view.dialog.MyAlertDialog;
import com.brarovia.ncb.widget.view.wheelview.ScreenInfo;
import com.brarovia.ncb.widget.view.wheelview.WheelMain;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品详情界面
 */
public class ProductDetailActivity extends BaseActivity<ProductDetailPresenter> implements OnClickListener, PopAdapter.RefreshData {

	public static ProductDetailActivity instance = null;

	private WebView detailWebView; //商品web详情
	private Button orderPhoneButton, orderOnlineButton; //电话订购和在线订购按钮
	private TextView fareTextView, monthSalesTextView, addressTextView, priceTextView, unitTextView,
			seedNameTextView, scheduled_payment_txt,
			txtTView, tipTxt, scheduled_payment_price_txt, unitTView, stockTView;
	/**
	 * Assigned in bindPresenter; every product and comment request goes through it.
	 */
	private ProductDetailPresenter presenter;
	private ImageView reserve_tab_img, activity_tab_img, preferential_tab_img, imageView, noImg;

	private WheelMain wheelMain; //选择服务时间

	private FrameLayout frameLayout; //商品有图片时显示出来
	private ServiceViewPager topViewPager;
	private MyPagerAdapter pageAdaper = null;
	private ViewGroup group;
	private ArrayList<View> images = new ArrayList<View>();
	/**
	 * One dot per pager image; built only when there are two or more images, and indexed by
	 * MyPagerChangeListener.onPageSelected.
	 */
	private ImageView[] imageViews;

	private EditText amountTxt;
	/**
	 * Current purchase quantity, shared by the amount watcher, the minus and plus buttons and the
	 * confirm checks; reset to 1 when the popup opens and in onStart.
	 */
	private int number;
	private TextView goodsPriceTView;

	private PopupWindow popWindow;
	private LinearLayout containerLl, bottomLl;
	private RelativeLayout relativeLayout1;//展开评论

	/**
	 * Latest product map from the server; the popup and the confirm handler read their values from
	 * here, so they reflect the most recent bind.
	 */
	private Map<Object, Object> mapData = new HashMap<>();

	/**
	 * Static alias of model_ParaList, reassigned every time the popup is built.
	 */
	public static ArrayList<Map<Object, Object>> paraList;

	private ArrayList<Map<Object, Object>> model_ParaList = new ArrayList<>();

	private List<Map<Object, Object>> imageList = new ArrayList<>();
	private List<Map<Object, Object>> commentList = new ArrayList<>();

	private String serviceTime = "";
	private String seedName, seedPrice, productPrice, seedFare, seedCode, token;
	private String phoneNumber = "";
	/**
	 * page is the next comment page to show; sto is the whole-number part of the inventory; FLAG
	 * is 0 until refresh sets it to 1, after which bindView and getTopView update the open popup.
	 */
	private int product_Id, sto, page = 1, FLAG = 0;
	private String url, activeId = "";
	private TextView selectTxt;
	private Button ok;
	private TextView popUnitTxt;
	private MyListView popListView;
	private PopAdapter popAdapter;
	/**
	 * Read from the intent only for orderType "1": 1 hides and 2 shows the service-time row in the
	 * popup. For other order types it stays 0.
	 */
	private int productTypeParent;

	@Override
	public int getContentView() {
		return R.layout.activity_product_detail;
	}

	@Override
	public void initContentView() {
		// Tags, deposit rows and the tip start hidden, and bindView reveals only the ones the
		// product's type codes ask for.
		setHeaderTitle("商品详情");
		reserve_tab_img = (ImageView) findViewById(R.id.reserve_tab_img);
		reserve_tab_img.setVisibility(View.GONE);
		activity_tab_img = (ImageView) findViewById(R.id.activity_tab_img);
		activity_tab_img.setVisibility(View.GONE);
		preferential_tab_img = (ImageView) findViewById(R.id.preferential_tab_img);
		preferential_tab_img.setVisibility(View.GONE);
		scheduled_payment_txt = (TextView) findViewById(R.id.scheduled_payment_txt);
		scheduled_payment_txt.setVisibility(View.GONE);
		scheduled_payment_price_txt = (TextView) findViewById(R.id.scheduled_payment_price_txt);
		scheduled_payment_price_txt.setVisibility(View.GONE);
		tipTxt = (TextView) findViewById(R.id.tip_txt);
		tipTxt.setVisibility(View.GONE);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setOnClickListener(this);
		seedNameTextView = (TextView) findViewById(R.id.seed_name);
		priceTextView = (TextView) findViewById(R.id.seed_price);
		unitTextView = (TextView) findViewById(R.id.unit);
		fareTextView = (TextView) findViewById(R.id.fare);
		monthSalesTextView = (TextView) findViewById(R.id.month_sales);
		addressTextView = (TextView) findViewById(R.id.address);
		detailWebView = (WebView) findViewById(R.id.cultivation_points);

		containerLl = (LinearLayout) findViewById(R.id.container_ll);

		bottomLl = (LinearLayout) findViewById(R.id.lla);
		orderOnlineButton = (Button) findViewById(R.id.order_online);
		// Stays disabled until initData1 checks the shelf state and the stock.
		orderOnlineButton.setEnabled(false);
		orderPhoneButton = (Button) findViewById(R.id.order_phone);
		orderOnlineButton.setOnClickListener(this);
		orderPhoneButton.setOnClickListener(this);

		images = new ArrayList<View>();
	}

	@Override
	public void initData() {
		//1、普通商品 3、来自营销活动的商品
		if ("1".equals(getIntent().getStringExtra("orderType"))) {
			// For orderType "3" the id comes as a string and is parsed, so a missing or
			// non-numeric productId throws here. For any other orderType product_Id stays 0.
			product_Id = getIntent().getIntExtra("product_Id", 0);
			url = getIntent().getStringExtra("url");
			productTypeParent = getIntent().getIntExtra("productTypeClass", 0);
		} else if ("3".equals(getIntent().getStringExtra("orderType"))) {
			product_Id = Integer.parseInt(getIntent().getStringExtra("productId"));
			activeId = getIntent().getStringExtra("activeId");
			token = getIntent().getStringExtra("token");
		}
		init();
	}

	private void init() {
		if ("1".equals(getIntent().getStringExtra("orderType"))) {
			getProductDetail();
		} else if ("3".equals(getIntent().getStringExtra("orderType"))) {
			getProductActiveDetail();
		}
		// Resetting page and clearing the container before fetching page 1 keeps a refresh from
		// adding the first comments twice.
		page = 1;
		containerLl.removeAllViews();
		getComment(page);
	}

	/**
	 * 获取商品详情
	 */
	private void getProductDetail() {
		presenter.getProductDetail(product_Id, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

			@Override
			public void onResult(Map<Object, Object> map) {
				bindView(map);
			}
		});
	}

	/**
	 * 获取营销活动商品详情
	 */
	private void getProductActiveDetail() {
		presenter.getProductActiveDetail(activeId, product_Id, token, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

			@Override
			public void onResult(Map<Object, Object> map) {
				bindView(map);
			}
		});
	}

	/**
	 * 绑定数据
	 */
	private void bindView(Map<Object, Object> map) {
		try {
			// Every step below reads keys with toString and parses numbers. Any exception is
			// caught at the end, so the views set before it stay and the rest are skipped.
			mapData = map;
			initData1();
			imageList = JSONUtils.toArrayList(mapData.get("YS_Product_Pic").toString());
			getTopView();
			// product_Type holds one code or a comma-separated list. Empty hides every tag. A
			// single character takes the switch, and a list runs each code: "1,3" shows the
			// reserve tag, the deposit rows and the tip, plus the preferential tag. Codes other
			// than 1 to 3 are ignored.
			if (TextUtils.isEmpty(mapData.get("product_Type").toString())) {
				reserve_tab_img.setVisibility(View.GONE);
				activity_tab_img.setVisibility(View.GONE);
				preferential_tab_img.setVisibility(View.GONE);
				scheduled_payment_txt.setVisibility(View.GONE);
				scheduled_payment_price_txt.setVisibility(View.GONE);
				tipTxt.setVisibility(View.GONE);
			} else if (mapData.get("product_Type").toString().length() == 1) {
				switch (Integer.parseInt(mapData.get("product_Type").toString())) {
					case 1:
						reserve_tab_img.setVisibility(View.VISIBLE);
						scheduled_payment_txt.setVisibility(View.VISIBLE);
						scheduled_payment_price_txt.setVisibility(View.VISIBLE);
						scheduled_payment_price_txt.setText(mapData.get("product_Destine").toString() + "/" + mapData.get("YS_Product_Unit").toString());
						tipTxt.setVisibility(View.VISIBLE);
						break;
					case 2:
						activity_tab_img.setVisibility(View.VISIBLE);
						break;
					case 3:
						preferential_tab_img.setVisibility(View.VISIBLE);
						break;
				}
			} else {
				String buffer[] = mapData.get("product_Type").toString().split(",");
				for (int j = 0; j < buffer.length; j++) {
					switch (Integer.parseInt(buffer[j])) {
						case 1:
							reserve_tab_img.setVisibility(View.VISIBLE);
							scheduled_payment_txt.setVisibility(View.VISIBLE);
							scheduled_payment_price_txt.setVisibility(View.VISIBLE);
							scheduled_payment_price_txt.setText(mapData.get("product_Destine").toString() + "/" + mapData.get("YS_Product_Unit").toString());
							tipTxt.setVisibility(View.VISIBLE);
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
			// For marketing products the real product id comes back in the response and replaces
			// the intent's id. Later comment pages and the order extras use it.
			if ("3".equals(getIntent().getStringExtra("orderType"))) {
				product_Id = Integer.parseInt(mapData.get("YS_Product_ID").toString());
			}
			// After refresh the popup already exists, so its price, stock, unit and list adapter
			// are updated directly, and ok is enabled again after refresh disabled it.
			if (FLAG == 1) {
				goodsPriceTView.setText(productPrice);
				String stock = mapData.get("YS_Product_Inventory").toString();
				// Inventory arrives as a decimal string: "12.00" gives 12. A value with no "."
				// makes indexOf return -1 and substring throw, which the catch above absorbs.
				sto = Integer.valueOf(stock.substring(0, stock.indexOf(".")));
				stockTView.setText(sto + "");
				popUnitTxt.setText(mapData.get("YS_Product_Unit").toString());
				popAdapter = new PopAdapter(ProductDetailActivity.this, model_ParaList, this);
				popListView.setAdapter(popAdapter);
				ok.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取评论
	 *
	 * @param page
	 */
	private void getComment(final int page) {
		// The callback replaces commentList with the returned page, so the expand handler in
		// onClick always checks the latest page. Page 1 shows comments only if there are any; a
		// later empty page shows a toast instead.
		presenter.getComment(product_Id, page, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

			@Override
			public void onResult(Map<Object, Object> map) {
				try {
					commentList = JSONUtils.toArrayList(map.get("Comments").toString());
					if (page == 1) {
						if (commentList.size() > 0) {
							initCommentData();
						}
					} else {
						if (commentList.size() <= 0) {
							ToastUtils.showToastS(ProductDetailActivity.this, "该商品没有更多评论了");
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

	private void initCommentData() {
		// The first page shows at most three rows now; the rest are added by the first tap on
		// relativeLayout1. For example, 5 comments show 3 now and 2 on that tap. Later pages are
		// appended whole.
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

	public View getView(int position) {
		// A new row is inflated per comment. An empty nickname or body leaves the layout's default
		// text, and the avatar falls back to default_icon.
		View convertView = getLayoutInflater().inflate(R.layout.product_detail_goods_comment_item, null);
		RoundImageViewByXfermode avatarImg = (RoundImageViewByXfermode) convertView.findViewById(R.id.avatar);
		TextView nameTxt = (TextView) convertView.findViewById(R.id.name);
		TextView contentTxt = (TextView) convertView.findViewById(R.id.content);
		Map<Object, Object> map = commentList.get(position);
		if (!TextUtils.isEmpty(map.get("CommentUserNickName").toString())) {
			nameTxt.setText(map.get("CommentUserNickName").toString());
		}
		if (!TextUtils.isEmpty(map.get("CommentDetail").toString())) {
			contentTxt.setText(map.get("CommentDetail").toString());
		}
		PictureLoader.getInstance().loadImage(map.get("CommentUserIco").toString(), avatarImg, R.drawable.default_icon);
		return convertView;
	}

	private void getTopView() {
		float scale = getResources().getDisplayMetrics().density;
		// Pager height is 219 dp converted to pixels, e.g. density 2.0 gives 438 px.
		int view_Hight = (int) (219 * scale);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, view_Hight);
		lp.gravity = Gravity.TOP;
		topViewPager = (ServiceViewPager) findViewById(R.id.topViewPager);
		topViewPager.setLayoutParams(lp);
		frameLayout = (FrameLayout) findViewById(R.id.photoAndVideo);
		noImg = (ImageView) findViewById(R.id.viewpager_no_image);
		// images is rebuilt with new views on every bind, which is why the adapter reports
		// POSITION_NONE and has to recreate all its pages.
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
			group = (ViewGroup) findViewById(R.id.viewGroup);
			group.removeAllViews();
			// A single image needs no dots, so the dot group is hidden and imageViews is not
			// rebuilt.
			if (images.size() == 1) {
				group.setVisibility(View.GONE);
			} else if (images.size() > 1) {
				group.setVisibility(View.VISIBLE);
				imageViews = new ImageView[images.size()];
				for (int i = 0; i < images.size(); i++) {
					// 设置小圆点左右之间的间隔
					LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Each dot gets a 9 dp left margin; the first dot starts as the current one.
					margin.setMargins((int) (9 * scale), 0, 0, 0);
					imageView = new ImageView(ProductDetailActivity.this);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
					imageViews[i] = imageView;
					if (i == 0) {
						imageViews[i]
								.setBackgroundResource(R.drawable.product_detail_current);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.product_detail_non_current);
					}
					group.addView(imageViews[i], margin);
				}
			}
			// On refresh the existing adapter is kept and notified. On the first bind a new
			// adapter is set on the pager.
			if (FLAG == 1) {
				if (pageAdaper == null) {
					pageAdaper = new MyPagerAdapter();
					topViewPager.setAdapter(pageAdaper);
				} else {
					pageAdaper.notifyDataSetChanged();
				}
			} else {
				pageAdaper = new MyPagerAdapter();
				topViewPager.setAdapter(pageAdaper);
			}
			topViewPager.setCurrentItem(0);
			topViewPager.setOnPageChangeListener(new MyPagerChangeListener());
		} else {
			// With no pictures the pager frame is hidden and the placeholder logo is shown in its
			// place.
			noImg.setVisibility(View.VISIBLE);
			frameLayout.setVisibility(View.GONE);
			noImg.setBackgroundColor(Color.WHITE);
			noImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			noImg.setImageResource(R.drawable.logo4);
			images.add(noImg);
		}
	}

	/**
	 * 初始化data数据
	 */
	private void initData1() {
		seedName = mapData.get("YS_Product_Name").toString();
		seedNameTextView.setText(seedName);
		seedPrice = mapData.get("YS_Product_Price").toString();
		// Price is shown with two decimals, e.g. "12.5" becomes "12.50"; productPrice is also what
		// the popup and the order receive.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		productPrice = decimalFormat.format(Double.valueOf(seedPrice));
		priceTextView.setText(productPrice);
		if ("kg".equals(mapData.get("YS_Product_Unit").toString())) {
			unitTextView.setText("元/公斤");
		} else {
			unitTextView.setText("元/" + mapData.get("YS_Product_Unit").toString());
		}
		seedCode = mapData.get("YS_Product_Code").toString();
		seedFare = mapData.get("YS_Product_ExpressFee").toString();
		fareTextView.setText(seedFare);
		String sale = mapData.get("YS_Product_Sales").toString();
		// Sales arrive as a decimal string and only the part before the "." is shown, e.g. "35.0"
		// shows "35".
		monthSalesTextView.setText(sale.substring(0, sale.indexOf(".")));
		addressTextView.setText(mapData.get("YS_Dealer_Name").toString());
		String detail = "<html><body>" + mapData.get("YS_Product_Detail").toString() + "</body></html>";
		// The regex matches a literal backslash followed by n and turns it into a real newline
		// before the HTML is loaded.
		detailWebView.loadDataWithBaseURL("about:blank", detail.replaceAll("\\\\n", "\n"), "text/html", "utf-8", null);
		phoneNumber = mapData.get("YS_Dealer_Tel").toString();
		int product_Online = Integer.valueOf(mapData.get("YS_Product_Online").toString());
		if (product_Online == 0) {//0:仅支持在线购买
			orderPhoneButton.setVisibility(View.GONE);
			orderOnlineButton.setVisibility(View.VISIBLE);
			bottomLl.setVisibility(View.VISIBLE);
		} else if (product_Online == 1) {//1:仅支持电话订购
			orderPhoneButton.setVisibility(View.VISIBLE);
			orderOnlineButton.setVisibility(View.GONE);
			bottomLl.setVisibility(View.VISIBLE);
		} else if (product_Online == 2) {//2:电话、在线都支持
			orderPhoneButton.setVisibility(View.VISIBLE);
			orderOnlineButton.setVisibility(View.VISIBLE);
			bottomLl.setVisibility(View.VISIBLE);
		}
		// Online ordering is enabled only when the state is "1" and the inventory is above zero.
		// Otherwise the button is grey and labelled out of stock or off the shelf.
		if ("1".equals(mapData.get("YS_Product_State").toString())) {//商品上下架状态 1:上架中 其他:已下架
			if (Float.valueOf(mapData.get("YS_Product_Inventory").toString()) > 0) {//库存量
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
	public ProductDetailPresenter bindPresenter() {
		presenter = new ProductDetailPresenter(this);
		return presenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_phone://电话订购
				// Opens the dialer with the dealer's number filled in; it does not place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.order_online://在线购买
				// A new popup is built on every tap, so quantity, listeners and views start fresh
				// each time.
				showPopUpWindow();
				popWindow.showAtLocation(orderOnlineButton, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.relativeLayout1:
				// On page 1 the first tap shows the comments beyond the first three and moves page
				// to 2. Each later tap fetches that page and then increments it: 10 comments give
				// 7 more rows, then page 2 is requested and page becomes 3. If page 1 has three or
				// fewer comments, page never advances.
				if (page == 1) {
					if (commentList.size() == 0) {
						Toast.makeText(ProductDetailActivity.this, "该商品暂无评论", Toast.LENGTH_LONG).show();
					} else if (commentList.size() <= 3) {
						Toast.makeText(ProductDetailActivity.this, "该商品没有更多评论了", Toast.LENGTH_LONG).show();
					} else {
						for (int i = 3; i < commentList.size(); i++) {
							containerLl.addView(getView(i));
						}
						page++;
					}
				} else {
					getComment(page);
					page++;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * pop弹出窗
	 */
	private void showPopUpWindow() {
		View contentView = getLayoutInflater().inflate(R.layout.product_detail_popups, null);

		// Full-screen and focusable so the amount field can take input. ADJUST_RESIZE lets the
		// keyboard shrink the popup instead of covering it.
		popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popWindow.setBackgroundDrawable(cd);
		popWindow.setAnimationStyle(R.style.popwindow_anim);
		popWindow.update();
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.getContentView().setFocusable(true);
		popWindow.getContentView().setFocusableInTouchMode(true);
		popListView = (MyListView) contentView.findViewById(R.id.pop_listview);

		TextView popTxt = (TextView) contentView.findViewById(R.id.scheduled_payment_pop_txt);
		TextView priceTxt = (TextView) contentView.findViewById(R.id.scheduled_payment_price_pop_txt);
		LinearLayout stockLl = (LinearLayout) contentView.findViewById(R.id.stock_ll);
		// A deposit row replaces the stock row only for reservation products. An empty type or a
		// single code other than "1" shows the stock row.
		if (TextUtils.isEmpty(mapData.get("product_Type").toString())) {
			popTxt.setVisibility(View.GONE);
			priceTxt.setVisibility(View.GONE);
			stockLl.setVisibility(View.VISIBLE);
		} else if (mapData.get("product_Type").toString().length() == 1) {
			if (TextUtils.equals("1", mapData.get("product_Type").toString())) {
				popTxt.setVisibility(View.VISIBLE);
				priceTxt.setVisibility(View.VISIBLE);
				priceTxt.setText(mapData.get("product_Destine").toString() + "/" + mapData.get("YS_Product_Unit").toString());
				stockLl.setVisibility(View.GONE);
			} else {
				popTxt.setVisibility(View.GONE);
				priceTxt.setVisibility(View.GONE);
				stockLl.setVisibility(View.VISIBLE);
			}
		} else {
			// Any reservation code in the list shows the deposit row, e.g. "1,3" and "3,1", as in
			// bindView.
			if (Arrays.asList(mapData.get("product_Type").toString().split(",")).contains("1")) {
				popTxt.setVisibility(View.VISIBLE);
				priceTxt.setVisibility(View.VISIBLE);
				priceTxt.setText(mapData.get("product_Destine").toString() + "/" + mapData.get("YS_Product_Unit").toString());
				stockLl.setVisibility(View.GONE);
			} else {
				popTxt.setVisibility(View.GONE);
				priceTxt.setVisibility(View.GONE);
				stockLl.setVisibility(View.VISIBLE);
			}
		}

		initModelPara();

		RoundImageViewByXfermode imageView = (RoundImageViewByXfermode) contentView.findViewById(R.id.img_product_detail);
		// The popup image is the first product picture, falling back to the intent's url, which
		// only orderType "1" supplies.
		if (imageList.size() > 0) {
			String picUrl = imageList.get(0).get("Url").toString();
			PictureLoader.getInstance().loadImImage(picUrl, imageView);
		} else {
			if (!TextUtils.isEmpty(url)) {
				PictureLoader.getInstance().loadImImage(url, imageView);
			}
		}

		final ImageView minus = (ImageView) contentView.findViewById(R.id.minus);
		final ImageView plus = (ImageView) contentView.findViewById(R.id.plus);
		amountTxt = (EditText) contentView.findViewById(R.id.amount);
		// Quantity starts at 1 each time the popup is built.
		number = 1;
		amountTxt.setText(number + "");
		RelativeLayout cancleRl = (RelativeLayout) contentView.findViewById(R.id.cancel_rl);
		goodsPriceTView = (TextView) contentView.findViewById(R.id.price);
		unitTView = (TextView) contentView.findViewById(R.id.unit);
		stockTView = (TextView) contentView.findViewById(R.id.stock);
		txtTView = (TextView) contentView.findViewById(R.id.txt_unit);
		popUnitTxt = (TextView) contentView.findViewById(R.id.pop_unit);
		goodsPriceTView.setText(productPrice);
		if ("kg".equals(mapData.get("YS_Product_Unit").toString())) {
			unitTView.setText("元/公斤");
			txtTView.setText("公斤");
			popUnitTxt.setText("公斤");
		} else {
			unitTView.setText("元/" + mapData.get("YS_Product_Unit").toString());
			txtTView.setText(mapData.get("YS_Product_Unit").toString());
			popUnitTxt.setText(mapData.get("YS_Product_Unit").toString());
		}
		String stock = mapData.get("YS_Product_Inventory").toString();
		// Same whole-number stock parse as in bindView, e.g. "8.00" gives 8. It caps the stepper
		// and the confirm check.
		sto = Integer.valueOf(stock.substring(0, stock.indexOf(".")));
		stockTView.setText(sto + "");
		selectTxt = (TextView) contentView.findViewById(R.id.txt_select);
		selectTxt.setText(seedName);
		ok = (Button) contentView.findViewById(R.id.ok);
		RelativeLayout selectLayout = (RelativeLayout) contentView.findViewById(R.id.select_service_time);
		RelativeLayout selectRl = (RelativeLayout) contentView.findViewById(R.id.select_time_rl);
		final TextView timeTxt = (TextView) contentView.findViewById(R.id.service_time);
		// Any value other than 1 or 2 leaves the service-time row as the layout defines it.
		if (productTypeParent == 1) {//实物
			selectLayout.setVisibility(View.GONE);
		} else if (productTypeParent == 2) {//服务
			selectLayout.setVisibility(View.VISIBLE);
		}
		selectRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker starts at today's date. Confirm stores the chosen time in serviceTime
				// and the row text, which ok later checks for a "-".
				View timepickerview = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(ProductDetailActivity.this);
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				wheelMain.initDateTimePicker(year, month, day);
				MyAlertDialog dialog = new MyAlertDialog(ProductDetailActivity.this).builder()
						.setTitle("选择服务时间")
						.setView(timepickerview)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								serviceTime = wheelMain.getTime();
								timeTxt.setText(serviceTime);
							}
						});
				dialog.show();
			}
		});
		amountTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text and text starting with "0" are ignored, so number keeps its previous
				// value. With sto 5: 1 disables minus; 4 keeps plus on; 5 turns plus off but
				// leaves ok on; 6 shows a toast and disables ok.
				if (!TextUtils.isEmpty(s.toString()) && !s.toString().startsWith("0")) {
					number = Integer.valueOf(s.toString());
					if (number >= 2) {
						minus.setImageResource(R.drawable.product_detail_minus_selected);
						minus.setClickable(true);
					} else {
						minus.setImageResource(R.drawable.product_detail_minus_unselectted);
						minus.setClickable(false);
					}

					// number <= sto - 1 is the same as number < sto, so plus stays active while
					// one more unit fits.
					if (number >= 1 && number <= sto - 1) {
						plus.setImageResource(R.drawable.product_detail_plus_selected);
						plus.setClickable(true);
						ok.setEnabled(true);
					} else if (number > sto) {
						Toast.makeText(ProductDetailActivity.this, "库存不足，请重新输入！", Toast.LENGTH_SHORT).show();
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
		minus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				plus.setImageResource(R.drawable.product_detail_plus_selected);
				plus.setClickable(true);
				if (number > 2) {
					number -= 1;
					amountTxt.setText(String.valueOf(number));
					amountTxt.setSelection(amountTxt.getText().length());
					minus.setImageResource(R.drawable.product_detail_minus_selected);
					minus.setClickable(true);
				} else if (number == 2) {
					number -= 1;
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
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				minus.setImageResource(R.drawable.product_detail_minus_selected);
				minus.setClickable(true);
				// Steps up to exactly sto: with sto 3 and number 2 the second branch sets 3 and
				// disables plus. When sto is 1 neither increment branch matches.
				if (number >= 1 && number < sto - 1) {
					plus.setImageResource(R.drawable.product_detail_plus_selected);
					plus.setClickable(true);
					number += 1;
					amountTxt.setText(String.valueOf(number));
					amountTxt.setSelection(amountTxt.getText().length());
				} else if (number == sto - 1) {
					plus.setImageResource(R.drawable.product_detail_plus_unselected);
					plus.setClickable(false);
					number += 1;
					amountTxt.setText(String.valueOf(number));
					amountTxt.setSelection(amountTxt.getText().length());
				} else {
					plus.setImageResource(R.drawable.product_detail_plus_unselected);
					plus.setClickable(false);
				}
			}
		});
		cancleRl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked before any quantity check, and it opens LoginActivity without
				// closing the popup.
				if (TextUtils.isEmpty(UserInfo.userId)) {
					Intent intent = new Intent(ProductDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(amountTxt.getWindowToken(), 0);
					// Checks run in order: "0", leading zeros such as "05", no stock, over stock,
					// empty text, then a missing service time for service products. For empty
					// text, number still holds the last valid value when the stock check runs.
					if (TextUtils.equals("0", amountTxt.getText().toString())) {
						Toast.makeText(ProductDetailActivity.this, "购买数量不能为0！", Toast.LENGTH_SHORT).show();
					} else if (amountTxt.getText().toString().length() > 1 && amountTxt.getText().toString().startsWith("0")) {
						Toast.makeText(ProductDetailActivity.this, "购买数量不正确！", Toast.LENGTH_SHORT).show();
					} else if (sto == 0) {
						Toast.makeText(ProductDetailActivity.this, "无库存", Toast.LENGTH_SHORT).show();
					} else if (sto < number) {
						Toast.makeText(ProductDetailActivity.this, "库存不足！", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(amountTxt.getText().toString())) {
						Toast.makeText(ProductDetailActivity.this, "购买数量不能为空！", Toast.LENGTH_SHORT).show();
					} else if (productTypeParent == 2 && !timeTxt.getText().toString().contains("-")) {
						Toast.makeText(ProductDetailActivity.this, "请选择服务时间", Toast.LENGTH_LONG).show();
					} else {
						// The order screen gets the formatted price, the typed quantity text and
						// the product id, which may be the one taken from the response. The popup
						// is dismissed after the order screen is started.
						Intent intent = new Intent(ProductDetailActivity.this, FirmOrderActivity.class);
						intent.putExtra("name", seedName);
						intent.putExtra("price", productPrice);
						intent.putExtra("num", amountTxt.getText().toString());
						intent.putExtra("fare", seedFare);
						if (imageList.size() > 0) {
							intent.putExtra("url", imageList.get(0).get("Url").toString());
						}
						intent.putExtra("product_id", product_Id);
						intent.putExtra("productTypeClass", productTypeParent);
						intent.putExtra("dealer_name", mapData.get("YS_Dealer_Name").toString());
						intent.putExtra("Product_Type", mapData.get("product_Type").toString());
						intent.putExtra("Product_Destine", mapData.get("product_Destine").toString());
						intent.putExtra("code", seedCode);
						intent.putExtra("productactiveID", mapData.get("Product_Active_Id").toString());
						startActivity(intent);
						popWindow.dismiss();
					}
				}
			}
		});
	}

	private void initModelPara() {
		// Rebinds the popup list to the same model_ParaList instance and publishes it through the
		// static paraList.
		popAdapter = new PopAdapter(ProductDetailActivity.this, model_ParaList, this);
		popListView.setAdapter(popAdapter);
		paraList = model_ParaList;
	}

	/**
	 * The pages are the views held in images: instantiateItem adds the view at a position and
	 * destroyItem removes it. getItemPosition returns POSITION_NONE so notifyDataSetChanged
	 * rebuilds every page after images is rebuilt.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public int getCount() {
			return images.size();
		}
		@Override
		public Parcelable saveState() {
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
		public void destroyItem(View container, int position, Object object) {
			((ServiceViewPager) container).removeView(images.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ServiceViewPager) container).addView(images.get(position));
			return images.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	private class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageSelected(int vposition) {
			// Marks the selected dot as current and every other dot as not current.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[vposition]
						.setBackgroundResource(R.drawable.product_detail_current);
				if (vposition != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.product_detail_non_current);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resets the counter when the screen comes back to the foreground; the amount field's text
		// is reset to match it when the popup exists.
		number = 1;
		// Setting the text also runs the amount watcher, which resets the minus and plus states
		// for a quantity of 1.
		if (amountTxt != null) {
			amountTxt.setText(number + "");
		}
	}

	@Override
	public void refresh(int product_Id) {
		// Called through PopAdapter.RefreshData. ok is assigned only in showPopUpWindow, so this
		// must run after the popup has been built. ok stays disabled until bindView re-enables it
		// under FLAG 1.
		this.product_Id = product_Id;
		FLAG = 1;
		ok.setEnabled(false);
		init();
	}
}
