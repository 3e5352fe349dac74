/*
 * Shows one UAV service order and lets the user act on it. initData reads the order id from the
 * launching Intent's "orderId" extra and asks the presenter for the order. The callback parses the
 * "result" entry as a JSON array, and bindView fills the views from its first element. The buttons
 * open confirmation dialogs whose callbacks send a status change or a cancel request, with the
 * stored orderId, through the same presenter; each reply shows a toast and closes the activity.
 * The presenter field is assigned only in bindPresenter, which must run before any of these
 * requests.
 */
package com.brarovia.ncb.activity.main.service.view.uav.view;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.service.view.uav.presenter.UavOrderDetailPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.dialog.CancelOrderDialog;
import com.brarovia.ncb.widget.view.dialog.DeleteOrderDialog;
import com.brarovia.ncb.widget.view.dialog.FinishOrderDialog;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;

import java.util.List;
import java.util.Map;

public class UavOrderDetailActivity extends BaseActivity<UavOrderDetailPresenter>
		implements View.OnClickListener {

	private UavOrderDetailPresenter presenter;

	// 订单状态
	private ImageView stateImg;
	// 作业类型
	private TextView typeTxt;
	// 用户姓名
	private TextView nameTxt;
	// 联系电话
	private TextView phoneTxt;
	// 作业地址
	private TextView addressTxt;
	// 作业开始时间
	private TextView startTimeTxt;
	// 作业结束时间
	private TextView endTimeTxt;
	// 服务田地
	private TextView serviceFieldTxt;
	// 备注
	private TextView remarkTxt;
	// 服务面积
	private TextView serviceAreaTxt;
	// 服务费用
	private TextView serviceExpenseTxt;
	// 联系客服
	private Button contactCustomerServiceBtn;
	// 删除订单
	private Button deleteOrderBtn;
	// 取消订单
	private Button cancelOrderBtn;
	// 完成订单
	private Button finishOrderBtn;
	// 订单id
	private String orderId = "";

	@Override
	public int getContentView() {
		return R.layout.activity_uav_order_detail;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("订单详情");

		nameTxt = (TextView) findViewById(R.id.name);
		phoneTxt = (TextView) findViewById(R.id.phone_number);
		addressTxt = (TextView) findViewById(R.id.address);
		startTimeTxt = (TextView) findViewById(R.id.start_time_txt);
		endTimeTxt = (TextView) findViewById(R.id.end_time_txt);
		serviceFieldTxt = (TextView) findViewById(R.id.field_service_txt);
		remarkTxt = (TextView) findViewById(R.id.remark_txt);
		serviceAreaTxt = (TextView) findViewById(R.id.service_area_txt);
		serviceExpenseTxt = (TextView) findViewById(R.id.service_expense_txt);
		typeTxt = (TextView) findViewById(R.id.type_txt);
		stateImg = (ImageView) findViewById(R.id.state_img);
		contactCustomerServiceBtn = (Button) findViewById(R.id.contact_customer_service_btn);
		contactCustomerServiceBtn.setOnClickListener(this);
		deleteOrderBtn = (Button) findViewById(R.id.delete_order_btn);
		deleteOrderBtn.setOnClickListener(this);
		cancelOrderBtn = (Button) findViewById(R.id.cancel_order_btn);
		cancelOrderBtn.setOnClickListener(this);
		finishOrderBtn = (Button) findViewById(R.id.finish_order_btn);
		finishOrderBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Every later request (detail, modify, cancel) uses this id; the list fragments put it
		// from the tapped row's "id" value.
		orderId = getIntent().getStringExtra("orderId");
		getUavOrderDetail();
	}

	private void getUavOrderDetail() {
		presenter.getUavOrderDetail(orderId,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
					@Override
					public void onResult(Map<Object, Object> obj) {
						List<?> objList;
						// bindView runs inside this try, so a missing key, a non-numeric type or
						// status, or a malformed value stops binding at that point and prints the
						// exception instead of crashing.
						try {
							objList = JSONUtils.toArrayList(obj.get("result")
									.toString());
							bindView(objList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@SuppressWarnings("unchecked")
	private void bindView(List<?> objList) {
		// Only the first element of the result array is shown; an empty array throws here and is
		// caught by the caller's try.
		Map<?, ?> obj = (Map<?, ?>) objList.get(0);
		// Codes 1 to 3 are single operations and 4 to 7 their combinations, e.g. 5 joins the
		// labels of 1 and 3; any other code leaves the text unchanged.
		switch (Integer.parseInt(obj.get("type").toString())) {
		case 1:
			typeTxt.setText("播种");
			break;
		case 2:
			typeTxt.setText("施肥");
			break;
		case 3:
			typeTxt.setText("洒药");
			break;
		case 4:
			typeTxt.setText("播种，施肥");
			break;
		case 5:
			typeTxt.setText("播种，洒药");
			break;
		case 6:
			typeTxt.setText("施肥，洒药");
			break;
		case 7:
			typeTxt.setText("播种，施肥，洒药");
			break;
		}

		// Status chooses the badge image. Only status 1 reveals the cancel button and only status
		// 4 the finish button; no button is ever hidden here, so their starting visibility comes
		// from the layout.
		switch (Integer.parseInt(obj.get("status").toString())) {
		case 1:
			stateImg.setImageResource(R.drawable.order_tobe_confirmed);

			cancelOrderBtn.setVisibility(View.VISIBLE);
			break;
		case 2:
			stateImg.setImageResource(R.drawable.order_tobe_schedule);
			break;
		case 3:
			stateImg.setImageResource(R.drawable.order_already_schedule);
			break;
		case 4:
			stateImg.setImageResource(R.drawable.order_tobe_finished);

			finishOrderBtn.setVisibility(View.VISIBLE);
			break;
		case 5:
			stateImg.setImageResource(R.drawable.order_already_finish);
			break;
		case 6:
			stateImg.setImageResource(R.drawable.order_tobe_cancel);
			break;
		case 7:
			stateImg.setImageResource(R.drawable.order_already_cancel);
			break;
		}
		nameTxt.setText(obj.get("name").toString());
		phoneTxt.setText(obj.get("tel").toString());
		addressTxt.setText(obj.get("addr").toString());
		// The period is split on "~", e.g. "08:00~10:00" gives start "08:00" and end "10:00"; a
		// value without "~" throws on timeBuffer[1].
		String[] timeBuffer = obj.get("workPeriod").toString().split("~");
		startTimeTxt.setText(timeBuffer[0]);
		endTimeTxt.setText(timeBuffer[1]);
		// Comma-separated field names are rejoined with "/": "A,B,C" becomes "A/B/C/", and the
		// substring drops the trailing slash to give "A/B/C".
		String[] landIdsNameBuffer = obj.get("landIds_name").toString()
				.split(",");
		String landIdsName = "";
		for (int i = 0; i < landIdsNameBuffer.length; i++) {
			landIdsName += landIdsNameBuffer[i] + "/";
		}
		serviceFieldTxt.setText(landIdsName.substring(0,
				landIdsName.length() - 1));
		remarkTxt.setText(obj.get("remark").toString());
		// Area gets a square-metre suffix and price a currency-sign prefix; both are shown as the
		// server sent them, without formatting.
		serviceAreaTxt.setText(obj.get("area").toString() + "㎡");
		serviceExpenseTxt.setText("￥" + obj.get("price").toString());
	}

	@Override
	public UavOrderDetailPresenter bindPresenter() {
		presenter = new UavOrderDetailPresenter(this);
		return presenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_order_btn:
			deleteOrderDialog();
			break;
		case R.id.cancel_order_btn:
			cancelOrderDialog();
			break;
		case R.id.finish_order_btn:
			finishOrderDialog();
			break;
		}
	}

	/**
	 * Delete confirms through the no-argument callback and sends status 0 via modifyOrder;
	 * setCancelable(false) keeps the back key from dismissing the dialog.
	 */
	private void deleteOrderDialog() {
		Dialog dialog = new DeleteOrderDialog(this, R.style.MyDialog,
				new OnCustomDialogListener() {

					@Override
					public void back() {
						modifyOrder(0);
					}

					@Override
					public void back(String value) {
					}
				});
		dialog.setCancelable(false);
		dialog.show();
	}

	private void cancelOrderDialog() {
		Dialog dialog = new CancelOrderDialog(this, R.style.MyDialog,
				new OnCustomDialogListener() {

					@Override
					public void back(String value) {
						// The cancel dialog reports its reason through back(String); an empty or
						// null reason only shows a prompt, and a non-empty one is sent with status
						// 6.
						if (TextUtils.isEmpty(value)) {
							ToastUtils.showToastS(UavOrderDetailActivity.this,
									"请先填写取消原因！");
							return;
						} else {
							cancelOrderResule(6, value);
						}
					}

					@Override
					public void back() {
					}
				});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Finish confirms through the no-argument callback and sends status 5 via modifyOrder.
	 */
	private void finishOrderDialog() {
		Dialog dialog = new FinishOrderDialog(this, R.style.MyDialog,
				new OnCustomDialogListener() {

					@Override
					public void back() {
						modifyOrder(5);
					}

					@Override
					public void back(String value) {
					}
				});
		dialog.setCancelable(false);
		dialog.show();
	}

	private void modifyOrder(final int status) {
		presenter.modifyOrder(status, orderId,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Map<Object, Object> obj) {
						// The reply content is not inspected: any result reaching this callback
						// counts as success. Statuses 0 and 5 get their own toast, and the
						// activity closes in every case.
						if (status == 0) {
							ToastUtils.showToastS(UavOrderDetailActivity.this,
									"删除订单成功！");
						} else if (status == 5) {
							ToastUtils.showToastS(UavOrderDetailActivity.this,
									"订单已完成！");
						}
						finish();
					}
				});
	}

	private void cancelOrderResule(int status, String reason) {
		presenter.cancelOrderResule(orderId, status, reason,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Map<Object, Object> obj) {
						// As with modifyOrder, reaching this callback is treated as success, and
						// the activity closes.
						ToastUtils.showToastS(UavOrderDetailActivity.this,
								"取消订单申请成功！");
						finish();
					}
				});
	}
}
