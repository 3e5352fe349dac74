/*
 * Shows the details of one order and lets the user activate it. The intent's "data" JSON supplies
 * the order id, the order number and a type, and these pick one of three layouts: reserve, confirm
 * or full payment. Each layout has matching init and bind methods. getContentView sets the fields
 * that initContentView, initData and useOrder branch on, so it has to run before them. initData
 * loads the order detail through the presenter and fills the views; the confirm button sends the
 * activation through the presenter and shows a result dialog.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.sale.view.SalesSlipActivity;
import com.brarovia.ncb.activity.main.service.view.product.presenter.OrderActivatePresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.dialog.OrderActivationDialog;

import java.util.Map;

/**
 * 订单激活详情
 */
public class OrderActivateActivity extends BaseActivity<OrderActivatePresenter> implements View.OnClickListener {

	private TextView confirm;
	private TextView cancel;
	/**
	 * Assigned in bindPresenter and used by initData and useOrder to reach the server-side calls.
	 */
	private OrderActivatePresenter presenter;
	/**
	 * An empty value or "0" marks a full-payment order; any other value makes type decide the
	 * layout.
	 */
	private String orders_Productactiveid;// 预约单/活动单/优惠单ID
	private String order_Number;// 单号
	/**
	 * "1" selects the reserve layout and "2" the confirm layout; other values match neither
	 * branch.
	 */
	private String type;// 预约单/活动单/优惠单
	private TextView nickname;// 手机号销售
	private TextView telephone;// 手机号
	private TextView product_name;// 手机品牌，型号
	private TextView count;// 数目
	private TextView earnest;// 定金
	private TextView balance;// 应收金额
	private TextView activation;// 激活号码
	private TextView leave_word;// 客户留言
	private TextView total_prices;// 合计金额

	/**
	 * The three tag images are hidden by each init method and only made visible again by
	 * setProductType.
	 */
	private ImageView reserve_tab_img;
	private ImageView activity_tab_img;
	private ImageView preferential_tab_img;

	@Override
	public int getContentView() {
		Intent intent = getIntent();
		// The three keys read below must all be present, because toString is called directly on
		// each looked-up value.
		Map<?, ?> map = JSONUtils.map2String2Map(intent.getStringExtra("data"));
		orders_Productactiveid = map.get("Orders_Productactiveid").toString();// 预约单/活动单/优惠单ID
		order_Number = map.get("YS_Order_Number").toString();// 单号
		type = map.get("type").toString();// 预约单/活动单/优惠单

		// For example, id "12" with type "2" inflates activity_confim_activate, while id "0"
		// always inflates activity_full_activate whatever the type is.
		if (!TextUtils.isEmpty(orders_Productactiveid) && !"0".equals(orders_Productactiveid)) {
			// 预定单、活动单
			if ("1".equals(type)) {
				return R.layout.activity_reserve_activate;
			} else if ("2".equals(type)) {
				// 确认单、优惠单
				return R.layout.activity_confim_activate;
			}
		} else {
			// 全款单
			return R.layout.activity_full_activate;
		}
		// Reached only when the id is set but type is neither "1" nor "2"; 0 is then returned as
		// the layout id.
		return 0;
	}

	@Override
	public void initContentView() {
		// Repeats the branching of getContentView, so each init method only looks up views that
		// exist in the layout that was inflated.
		if (!TextUtils.isEmpty(orders_Productactiveid) && !"0".equals(orders_Productactiveid)) {
			// 预定单、活动单
			if ("1".equals(type)) {
				setHeaderTitle("预定单激活");
				initReserveView();
			} else if ("2".equals(type)) {
				// 确认单、优惠单
				setHeaderTitle("激活确认");
				initConfimView();
			}
		} else {
			// 全款单
			setHeaderTitle("全款单激活");
			initFullView();
		}
	}

	/**
	 * The reserve layout has no activation number view, so activation stays unset on this path.
	 */
	private void initReserveView() {
		reserve_tab_img = (ImageView) findViewById(R.id.reserve_tab_img);
		activity_tab_img = (ImageView) findViewById(R.id.activity_tab_img);
		preferential_tab_img = (ImageView) findViewById(R.id.preferential_tab_img);

		// Tags stay hidden until setProductType runs with the loaded detail.
		reserve_tab_img.setVisibility(View.GONE);
		activity_tab_img.setVisibility(View.GONE);
		preferential_tab_img.setVisibility(View.GONE);

		nickname = (TextView) this.findViewById(R.id.nickname);// 手机号销售
		telephone = (TextView) this.findViewById(R.id.telephone);// 手机号
		product_name = (TextView) this.findViewById(R.id.product_name);// 手机品牌，型号
		count = (TextView) this.findViewById(R.id.count);// 数目
		earnest = (TextView) this.findViewById(R.id.earnest);// 定金
		balance = (TextView) this.findViewById(R.id.balance);// 尾款
		leave_word = (TextView) this.findViewById(R.id.leave_word);// 留言
		confirm = (TextView) this.findViewById(R.id.confirm);// 激活
		total_prices = (TextView) findViewById(R.id.total_prices);// 合计金额

		confirm.setOnClickListener(this);

		cancel = (TextView) this.findViewById(R.id.cancel);// 取消

		cancel.setOnClickListener(this);
	}

	private void initConfimView() {
		reserve_tab_img = (ImageView) findViewById(R.id.reserve_tab_img);
		activity_tab_img = (ImageView) findViewById(R.id.activity_tab_img);
		preferential_tab_img = (ImageView) findViewById(R.id.preferential_tab_img);

		reserve_tab_img.setVisibility(View.GONE);
		activity_tab_img.setVisibility(View.GONE);
		preferential_tab_img.setVisibility(View.GONE);

		nickname = (TextView) this.findViewById(R.id.nickname);// 手机号销售
		telephone = (TextView) this.findViewById(R.id.telephone);// 手机号
		product_name = (TextView) this.findViewById(R.id.product_name);// 手机品牌，型号
		count = (TextView) this.findViewById(R.id.count);// 数目
		earnest = (TextView) this.findViewById(R.id.earnest);// 定金
		balance = (TextView) this.findViewById(R.id.balance);// 尾款
		activation = (TextView) this.findViewById(R.id.activation);// 激活号码
		leave_word = (TextView) this.findViewById(R.id.leave_word);// 留言

		confirm = (TextView) this.findViewById(R.id.confirm);// 激活
		total_prices = (TextView) findViewById(R.id.total_prices);// 合计金额

		confirm.setOnClickListener(this);

		cancel = (TextView) this.findViewById(R.id.cancel);// 取消

		cancel.setOnClickListener(this);
	}

	/**
	 * The full-payment layout has no deposit, balance or activation view, so only the shared
	 * fields and the total are looked up.
	 */
	private void initFullView() {
		reserve_tab_img = (ImageView) findViewById(R.id.reserve_tab_img);
		activity_tab_img = (ImageView) findViewById(R.id.activity_tab_img);
		preferential_tab_img = (ImageView) findViewById(R.id.preferential_tab_img);

		reserve_tab_img.setVisibility(View.GONE);
		activity_tab_img.setVisibility(View.GONE);
		preferential_tab_img.setVisibility(View.GONE);

		nickname = (TextView) this.findViewById(R.id.nickname);// 手机号销售
		telephone = (TextView) this.findViewById(R.id.telephone);// 手机号
		product_name = (TextView) this.findViewById(R.id.product_name);// 手机品牌，型号
		count = (TextView) this.findViewById(R.id.count);// 数目
		total_prices = (TextView) this.findViewById(R.id.total_prices);// 合计
		leave_word = (TextView) this.findViewById(R.id.leave_word);// 留言

		confirm = (TextView) this.findViewById(R.id.confirm);// 激活

		confirm.setOnClickListener(this);

		cancel = (TextView) this.findViewById(R.id.cancel);// 取消

		cancel.setOnClickListener(this);
	}

	/**
	 * Fills the confirm layout and marks the balance due in red. It depends on initConfimView
	 * having run, because it is the only bind method that writes to activation.
	 */
	private void bindConfimView(Map<Object, Object> map) {
		nickname.setText(map.get("Orders_Users_Staffname").toString());
		telephone.setText(map.get("Orders_Users_Tel").toString());
		product_name.setText(map.get("Product_Name").toString());
		// Drops the decimal part, so "3.00" gives indexOf 1 and becomes "3袋". The value must
		// contain a dot, otherwise indexOf returns -1 and substring throws.
		count.setText(map.get("Orders_Count").toString().substring(0, map.get("Orders_Count").toString().indexOf(".")) + "袋");
		earnest.setText("￥" + map.get("Orders_Deposit").toString());
		balance.setText("￥" + map.get("Orders_Cash").toString());
		balance.setTextColor(Color.parseColor("#ff5c5c"));
		total_prices.setText("￥" + map.get("Orders_Facttotal").toString());
		activation.setText(map.get("Orders_Activedestinetel").toString());
		leave_word.setText(map.get("Orders_Notes").toString());

		setProductType(map);
	}

	/**
	 * Same as the confirm binding but without an activation number, and the deposit is the amount
	 * marked in red.
	 */
	private void bindReserveView(Map<Object, Object> map) {
		nickname.setText(map.get("Orders_Users_Staffname").toString());
		telephone.setText(map.get("Orders_Users_Tel").toString());
		product_name.setText(map.get("Product_Name").toString());
		count.setText(map.get("Orders_Count").toString().substring(0, map.get("Orders_Count").toString().indexOf(".")) + "袋");
		earnest.setText("￥" + map.get("Orders_Deposit").toString());
		earnest.setTextColor(Color.parseColor("#ff5c5c"));
		balance.setText("￥" + map.get("Orders_Cash").toString());
		total_prices.setText("￥" + map.get("Orders_Facttotal").toString());
		leave_word.setText(map.get("Orders_Notes").toString());

		setProductType(map);
	}

	/**
	 * Full-payment orders show only the total, so the total is the amount marked in red.
	 */
	private void bindFullView(Map<Object, Object> map) {
		nickname.setText(map.get("Orders_Users_Staffname").toString());
		telephone.setText(map.get("Orders_Users_Tel").toString());
		product_name.setText(map.get("Product_Name").toString());
		count.setText(map.get("Orders_Count").toString().substring(0, map.get("Orders_Count").toString().indexOf(".")) + "袋");
		total_prices.setText("￥" + map.get("Orders_Facttotal").toString());
		total_prices.setTextColor(Color.parseColor("#ff5c5c"));
		leave_word.setText(map.get("Orders_Notes").toString());

		setProductType(map);
	}

	/**
	 * Turns ProductType into tag images. A single character is parsed directly; a longer value is
	 * split on commas, so "1,3" shows the reserve and preferential tags. Codes other than 1 to 3
	 * are ignored, and a part that is not a number throws NumberFormatException. The non-empty
	 * path only ever sets VISIBLE and relies on the init methods having hidden all three images.
	 */
	private void setProductType(Map<Object, Object> map) {
		// 设置标签
		if (TextUtils.isEmpty(map.get("ProductType").toString())) {
			reserve_tab_img.setVisibility(View.GONE);
			activity_tab_img.setVisibility(View.GONE);
			preferential_tab_img.setVisibility(View.GONE);
		} else {
			// A one-character value skips the split; a single multi-digit code such as "12" goes
			// through the split path and shows no tag.
			if (map.get("ProductType").toString().length() == 1) { // 表示只有一个标签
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

				default:
					break;
				}
			} else {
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

					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public void initData() {
		// Loads the detail by order number; onResult then fills the views.
		presenter.getOrderDetail(order_Number, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

			@Override
			public void onResult(Map<Object, Object> result) {
				// Uses the same branching as initContentView so that the bind method matches the
				// views that were looked up.
				if (!TextUtils.isEmpty(orders_Productactiveid) && !"0".equals(orders_Productactiveid)) {
					// 预定单、活动单
					if ("1".equals(type)) {
						bindReserveView(result);
					} else if ("2".equals(type)) {
						// 确认单、优惠单
						bindConfimView(result);
					}
				} else {
					// 全款单
					bindFullView(result);
				}
			}
		});
	}

	/**
	 * Sends the order number, id and type as the activation request; a RetCode of "0" counts as
	 * success and any other value as failure.
	 */
	private void useOrder() {
		presenter.useOrder(order_Number, orders_Productactiveid, type, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@SuppressLint("NewApi")
			@Override
			public void onResult(Map<Object, Object> result) {
				if ("0".equals(result.get("RetCode").toString())) {
					// On success, the dialog's back action opens SalesSlipActivity and then closes
					// this screen.
					Dialog alertDialog = new OrderActivationDialog(OrderActivateActivity.this, R.style.MyDialog, "订单激活成功！",
							new OrderActivationDialog.BackListener() {

								@Override
								public void back() {
									Intent intent = new Intent(OrderActivateActivity.this, SalesSlipActivity.class);
									startActivity(intent);
									finish();
								}
							});
					// With touches outside the dialog not dismissing it, the dialog's back action
					// is the way out of this screen.
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
					WindowManager windowManager = getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					// The width is changed after show(); on a display 1080 px wide it becomes
					// (int)(1080 × 0.85) = 918.
					WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
					lp.width = (int) (size.x * 0.85); // 宽度设置为屏幕的0.85
					alertDialog.getWindow().setAttributes(lp);
				} else {
					// On failure the back action only closes this screen, so the user goes back to
					// where they came from.
					Dialog alertDialog = new OrderActivationDialog(OrderActivateActivity.this, R.style.MyDialog, "订单激活失败！",
							new OrderActivationDialog.BackListener() {

								@Override
								public void back() {
									finish();
								}
							});
					// Same dialog setup as the success branch: no dismissal by outside touch and
					// 85% of the screen width.
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
					WindowManager windowManager = getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
					lp.width = (int) (size.x * 0.85); // 宽度设置为屏幕的0.85
					alertDialog.getWindow().setAttributes(lp);
				}

			}
		});
	}

	@Override
	public OrderActivatePresenter bindPresenter() {
		// Keeps its own reference to the presenter that it returns, so that later calls in this
		// class can use it.
		presenter = new OrderActivatePresenter(this);
		return presenter;
	}

	@Override
	public void onClick(View v) {
		// Only confirm and cancel have this listener registered, and the other ids are ignored.
		switch (v.getId()) {
		case R.id.confirm:
			useOrder();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

}
