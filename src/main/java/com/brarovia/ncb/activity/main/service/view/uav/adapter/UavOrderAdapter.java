/*
 * Shows a list of drone service orders, where each row is a HashMap of server fields, and turns
 * taps on a row's buttons into order actions. getView fills the texts and uses the status code to
 * pick which buttons appear, and it gives each button a ButtonListener that holds the row
 * position. Delete, cancel and finish first open a dialog and then call UavOrderPresenter. On
 * success the adapter either drops the row or writes the new status into the row's map and
 * refreshes, so the next getView shows the new state. The view button starts
 * UavOrderDetailActivity with the row's id.
 */
package com.brarovia.ncb.activity.main.service.view.uav.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.uav.presenter.UavOrderPresenter;
import com.brarovia.ncb.activity.main.service.view.uav.view.UavOrderDetailActivity;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.dialog.CancelOrderDialog;
import com.brarovia.ncb.widget.view.dialog.DeleteOrderDialog;
import com.brarovia.ncb.widget.view.dialog.FinishOrderDialog;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UavOrderAdapter extends BaseAdapter {
	private Activity context = null;
	/**
	 * Rows must be maps: getView casts them to HashMap and ButtonListener casts them to Map.
	 * removeItem and the status updates change this list and its maps in place, so the list passed
	 * in must be mutable.
	 */
	private List<?> list = null;

	private UavOrderPresenter presenter;
	Handler handler = new Handler();
	ViewHolder holder;
	double yf = 0d;

	public UavOrderAdapter(Activity activity, List<?> list) {
		this.context = activity;
		this.list = list;
		// Every delete, cancel and finish request goes through this presenter, which is built on
		// the same activity.
		this.presenter = new UavOrderPresenter(activity);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, then redraws every row from it.
	 */
	public void updateListView(List<?> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		this.list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem is never asked for a position.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_record_item, parent, false);
			holder = new ViewHolder();
			holder.dealerNameTxt = (TextView) convertView
					.findViewById(R.id.dealerName);
			holder.orderStateTxt = (TextView) convertView
					.findViewById(R.id.orderState);
			holder.fieldTxt = (TextView) convertView
					.findViewById(R.id.field_txt);
			holder.typeTxt = (TextView) convertView.findViewById(R.id.type_txt);
			holder.timeRangeTxt = (TextView) convertView
					.findViewById(R.id.time_range_txt);
			holder.serviceAreaTxt = (TextView) convertView
					.findViewById(R.id.service_area_txt);
			holder.expenseTxt = (TextView) convertView
					.findViewById(R.id.expense_txt);
			holder.deleteOrderBtn = (Button) convertView
					.findViewById(R.id.delete_order_btn);
			holder.cancelOrderBtn = (Button) convertView
					.findViewById(R.id.cancel_order_btn);
			holder.checkOrderBtn = (Button) convertView
					.findViewById(R.id.check_order_btn);
			holder.finishOrderBtn = (Button) convertView
					.findViewById(R.id.finish_order_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Views are recycled, so all four buttons are hidden first and only the status switch
		// below shows some again; otherwise a reused row could keep buttons from the order it
		// showed before.
		holder.deleteOrderBtn.setVisibility(View.GONE);
		holder.cancelOrderBtn.setVisibility(View.GONE);
		holder.checkOrderBtn.setVisibility(View.GONE);
		holder.finishOrderBtn.setVisibility(View.GONE);
		// New listeners are bound on every call so that each button reports the position this view
		// shows now, not the one it was inflated for.
		holder.deleteOrderBtn.setOnClickListener(new ButtonListener(position));
		holder.cancelOrderBtn.setOnClickListener(new ButtonListener(position));
		holder.checkOrderBtn.setOnClickListener(new ButtonListener(position));
		holder.finishOrderBtn.setOnClickListener(new ButtonListener(position));

		// Each item must be a HashMap, or this cast throws.
		HashMap<?, ?> map = (HashMap<?, ?>) getItem(position);
		if (null != map.get("uavTeamName")) { // 组织名称
			holder.dealerNameTxt.setText(map.get("uavTeamName").toString());
		}
		// Status "1" shows cancel and check, and "4" shows check and finish. "2", "3", "5", "6"
		// and "7" show only check. Any other code sets no text and leaves every button hidden.
		if (null != map.get("status")) { // 订单状态
			String state = map.get("status").toString();
			switch (state) {
			case "1":
				holder.orderStateTxt.setText("订单待确认中");
				holder.cancelOrderBtn.setVisibility(View.VISIBLE);
				holder.checkOrderBtn.setVisibility(View.VISIBLE);
				break;
			case "2":
				holder.orderStateTxt.setText("订单调度中");
				holder.checkOrderBtn.setVisibility(View.VISIBLE);
				break;
			case "3":
				holder.orderStateTxt.setText("订单已调度");
				holder.checkOrderBtn.setVisibility(View.VISIBLE);
				break;
			case "4":
				holder.orderStateTxt.setText("订单待完成");
				holder.checkOrderBtn.setVisibility(View.VISIBLE);
				holder.finishOrderBtn.setVisibility(View.VISIBLE);
				break;
			case "5":
				holder.orderStateTxt.setText("订单已完成");
				holder.checkOrderBtn.setVisibility(View.VISIBLE);
				break;
			case "6":
				holder.orderStateTxt.setText("取消申请中");
				holder.checkOrderBtn.setVisibility(View.VISIBLE);
				break;
			case "7":
				holder.orderStateTxt.setText("订单已取消");
				holder.checkOrderBtn.setVisibility(View.VISIBLE);
				break;
			}
		}

		// Drops the last character, then joins the parts with "/" when there is more than one. For
		// example, "A,B," splits into 2 parts because split drops trailing empty strings, so it
		// shows "A/B", while "A," shows "A".
		if (null != map.get("landIds_name")) { // 土地
			String landIds_name = map.get("landIds_name").toString();
			if (landIds_name.split(",").length == 1) {
				holder.fieldTxt.setText(landIds_name.substring(0,
						landIds_name.length() - 1));
			} else {
				holder.fieldTxt.setText(landIds_name.substring(0,
						landIds_name.length() - 1).replaceAll(",", "/"));
			}
		}

		// Codes "4" to "7" are the combinations of the three single services "1" to "3".
		if (null != map.get("type")) { // 服务类型
			String type = map.get("type").toString();
			switch (type) {
			case "1":
				holder.typeTxt.setText("播种");
				break;
			case "2":
				holder.typeTxt.setText("施肥");
				break;
			case "3":
				holder.typeTxt.setText("洒药");
				break;
			case "4":
				holder.typeTxt.setText("播种，施肥");
				break;
			case "5":
				holder.typeTxt.setText("播种，洒药");
				break;
			case "6":
				holder.typeTxt.setText("施肥，洒药");
				break;
			case "7":
				holder.typeTxt.setText("播种，施肥，洒药");
				break;
			}
		}

		// The server sends the period joined by "~", which is shown as "至"; UavModel.addUavOrder
		// converts it back when it sends an order.
		if (null != map.get("workPeriod")) { // 服务时间段
			holder.timeRangeTxt.setText(map.get("workPeriod").toString()
					.replaceAll("~", "至"));
		}

		if (null != map.get("area")) { // 服务总面积
			holder.serviceAreaTxt.setText(map.get("area").toString() + "㎡");
		}

		if (null != map.get("price")) { // 总价格
			holder.expenseTxt.setText("￥" + map.get("price").toString());
		}
		return convertView;
	}

	/**
	 * Holds the looked-up child views of one row; it is stored as the row view's tag so recycled
	 * rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView dealerNameTxt;
		public TextView orderStateTxt;
		public TextView fieldTxt;
		public TextView typeTxt;
		public TextView timeRangeTxt;
		public TextView serviceAreaTxt;
		public TextView expenseTxt;
		public Button deleteOrderBtn;
		public Button cancelOrderBtn;
		public Button checkOrderBtn;
		public Button finishOrderBtn;
	}

	/**
	 * Remembers the position it was bound to and acts on whichever item is at that position when
	 * tapped.
	 */
	class ButtonListener implements View.OnClickListener {
		private int position;

		ButtonListener(int pos) {
			position = pos;
		}

		public void onClick(View v) {
			// The order id is read from the row map at click time and passed to every action as
			// the order number.
			Map<?, ?> map = (Map<?, ?>) getItem(position);
			final String orderNumber = map.get("id").toString();
			int id = v.getId();
			if (id == R.id.delete_order_btn) {
				delete_orderDialog(orderNumber, position);
			} else if (id == R.id.cancel_order_btn) {
				cancel_orderDialog(orderNumber, position);
			} else if (id == R.id.check_order_btn) {
				Intent intent = new Intent(context, UavOrderDetailActivity.class);
				intent.putExtra("orderId", orderNumber);
				context.startActivity(intent);
			} else if (id == R.id.finish_order_btn) {
				finish_orderDialog(orderNumber, position);
			}
		}

		// 删除订单方法
		private void delete_orderDialog(String orderNumber, final int position) {
			final String n = orderNumber;
			final int order_stas = 0; // 0是删除标志

			Dialog dialog = new DeleteOrderDialog(context,
					R.style.MyDialog, new OnCustomDialogListener() {
						public void back() {
							// 跟新操作
							modifyOrder(n, order_stas, position);
						}

						@Override
						public void back(String reason) {
						}
					});
			// The dialog can't be dismissed with back or an outside touch; only its own buttons
			// close it.
			dialog.setCancelable(false);
			dialog.show();
		}

		// 更新订单状态方法，0删除，5完成
		private void modifyOrder(final String orderNum, final int order_stas_, final int position) {
			// After the presenter reports a result, a delete (0) removes the row, and a finish (5)
			// marks the row completed. Any other status code shows nothing and changes nothing.
			presenter.updateUavOrder(orderNum, order_stas_,
					new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
						@Override
						public void onResult(Map<Object, Object> result) {
							// 根据订单状态打印不同的提示语句
							if (order_stas_ == 0) {
								ToastUtils.showToastS(context, "删除订单成功！");
								removeItem(position);
								notifyDataSetChanged();
							}else if (order_stas_ == 5) {
								// Writing "5" into the row map makes the next getView show the
								// completed text and only the check button.
								ToastUtils.showToastS(context, "订单已完成！");
								((Map<Object, Object>) getItem(position)).put("status", "5");
								notifyDataSetChanged();
							} 
						};
					});
		}

		// 取消订单方法
		private void cancel_orderDialog(String orderNumber, final int position) {
			final String n = orderNumber;
			final int order_stas = 6; // 6是取消的标志
			Dialog dialog = new CancelOrderDialog(context,
					R.style.MyDialog, new OnCustomDialogListener() {
						public void back(String s) {
							// An empty reason only shows a prompt; no request is sent and the row
							// is unchanged.
							if (TextUtils.isEmpty(s)) {
								ToastUtils.showToastS(context, "请先填写取消原因！");
							} else {
								// 跟新操作
								cancelOrderResule(n, order_stas, s, position);
							}
						}

						@Override // 该方法不用
						public void back() {
						}
					});
			dialog.setCancelable(false);
			dialog.show();
		}

		// 提交取消订单申请方法，6取消状态
				private void cancelOrderResule(final String orderNum_, final int order_stas_,
						final String cancelReason_, final int position) {
					// On success the row's status becomes the submitted code as a string, for
					// example 6 becomes "6", which getView shows as a pending cancel request with
					// only the check button.
					presenter.updateUavOrderResule(orderNum_, order_stas_, cancelReason_,
							new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
								@Override
								public void onResult(Map<Object, Object> result) {
											ToastUtils.showToastS(context, "取消订单申请成功！");
											((Map<Object, Object>) getItem(position)).put("status", String.valueOf(order_stas_));
											notifyDataSetChanged();
									};
								});
				}

		// 完成订单方法
		private void finish_orderDialog(String orderNumber, final int position) {
			final String n = orderNumber;
			final int order_stas = 5; // 5是完成标志
			Dialog dialog = new FinishOrderDialog(context,
					R.style.MyDialog, new OnCustomDialogListener() {
						public void back() {
							// 跟新操作
							modifyOrder(n, order_stas, position);
						}

						@Override
						public void back(String reason) {
						}
					});
			dialog.setCancelable(false);
			dialog.show();
		}

	}

}
