package com.brarovia.ncb.activity.main.service.view.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.mine.view.platform.view.sale.view.SalesSlipActivity;
import com.brarovia.ncb.activity.main.service.view.product.Rows;
import com.brarovia.ncb.widget.view.dialog.OrderActivationDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class OrderActivateActivityTest extends AppTestCase {

	/** Opens the activation of the order as a scan of its QR text gives it. */
	private OrderActivateActivity scan(Map<String, Object> order, String type) {
		Map<String, String> qr = new HashMap<String, String>();
		qr.put("ncbOrder", "ncbOrder");
		qr.put("Orders_Productactiveid", order.get("Orders_Productactiveid").toString());
		qr.put("YS_Order_Number", order.get("YS_Order_Number").toString());
		qr.put("type", type);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivateActivity.class);
		intent.putExtra("data", qr.toString());
		OrderActivateActivity activity = Robolectric.buildActivity(OrderActivateActivity.class, intent).setup().get();
		waitFor(() -> ((TextView) activity.findViewById(R.id.product_name)).getText().length() > 0);
		return activity;
	}

	private Map<String, Object> orderOfAFarmer(boolean reserve) {
		Object buyer = addUser("13700000002", "secret2", 5).get("user_Id");
		signInNewUser(3);
		return Rows.order(server.store, buyer, reserve, 5);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aFullPaymentOrderIsActivatedAndTheSalesSlipsOpen() {
		Map<String, Object> order = orderOfAFarmer(false);
		OrderActivateActivity activity = scan(order, "1");
		assertEquals("全款单激活", text(activity, R.id.headerTitle));
		assertEquals("用户0002", text(activity, R.id.nickname));
		assertEquals("5袋", text(activity, R.id.count));
		assertEquals("￥235.00", text(activity, R.id.total_prices));
		activity.findViewById(R.id.confirm).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderActivationDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("订单激活成功！", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		assertEquals("13800000001", order.get("Orders_Activefulltel"));
		assertEquals("2", order.get("YS_OrderState_ID"));
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals(SalesSlipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aReserveOrderIsActivatedOnceThenCashedIn() {
		Map<String, Object> order = orderOfAFarmer(true);
		OrderActivateActivity reserve = scan(order, "1");
		assertEquals("预定单激活", text(reserve, R.id.headerTitle));
		assertEquals("￥50.00", text(reserve, R.id.earnest));
		reserve.findViewById(R.id.confirm).performClick();
		waitFor(() -> "2".equals(order.get("Orders_Sellway")));
		OrderActivateActivity again = scan(order, "1");
		again.findViewById(R.id.confirm).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof OrderActivationDialog);
		assertEquals("该订单已激活", ShadowToast.getTextOfLatestToast());
		assertEquals("订单激活失败！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(again.isFinishing());
		OrderActivateActivity cash = scan(order, "2");
		assertEquals("激活确认", text(cash, R.id.headerTitle));
		assertEquals("13800000001", text(cash, R.id.activation));
		cash.findViewById(R.id.confirm).performClick();
		waitFor(() -> "13800000001".equals(order.get("Orders_Activecashtel")));
	}

	@Test
	public void aFarmerCannotActivateAndCancelCloses() {
		Object buyer = addUser("13700000002", "secret2", 5).get("user_Id");
		signInNewUser(5);
		Map<String, Object> order = Rows.order(server.store, buyer, false, 1);
		OrderActivateActivity activity = scan(order, "1");
		activity.findViewById(R.id.confirm).performClick();
		waitFor(() -> "没有激活订单的权限".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", order.get("Orders_Activefulltel"));
		OrderActivateActivity other = scan(order, "1");
		other.findViewById(R.id.cancel).performClick();
		assertTrue(other.isFinishing());
	}
}
