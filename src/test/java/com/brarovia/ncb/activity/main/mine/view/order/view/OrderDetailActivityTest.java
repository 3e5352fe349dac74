/*
 * Drives the order detail screen in Robolectric against the stub server, whose store the tests
 * read and change directly. The detail helper signs in a new user, opens the order list and taps
 * the order in the wanted state. It then builds the detail activity from the intent that tap
 * started, and keeps the orders and the list in fields for the test to use. Each test chains on
 * through dialogs and the screens that follow with next, and waitFor polls until a screen finishes
 * or a text or toast appears. It then checks what is shown and how the store rows changed.
 */
package com.brarovia.ncb.activity.main.mine.view.order.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.mine.view.comment.view.CommentActivity;
import com.brarovia.ncb.activity.main.mine.view.comment.view.CommentDetailsActivity;
import com.brarovia.ncb.activity.main.service.view.product.Rows;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class OrderDetailActivityTest extends AppTestCase {

	/**
	 * The user's orders from MyOrderActivityTest.orders; tests read orders[state - 1] for the
	 * order they opened, such as orders[2] after detail(3) and orders[0] after detail(1).
	 */
	private Map<String, Object>[] orders;
	/**
	 * The order list activity that started the detail screen; aCashOrderShowsItsRemainderInCents
	 * sets it itself instead of going through detail.
	 */
	private MyOrderActivity list;

	/** Opens the detail of the order in the state (1 to 4) from the list of all orders. */
	private OrderDetailActivity detail(int state) {
		orders = MyOrderActivityTest.orders(server.store, signInNewUser(5).get("user_Id"));
		list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// Position 4 - state puts state 4 at row 0 and state 1 at row 3, so the all-orders tab is
		// read as four rows in descending state.
		ListView all = MyOrderActivityTest.tab(list, 0, 4);
		all.performItemClick(null, 4 - state, 4 - state);
		// Building from the started intent hands the detail screen the same extras the list put in
		// it.
		return Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds and sets up the activity of the given type from the intent that from started last, so
	 * a test can follow one screen to the next.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/**
	 * State 3 shows the receiving panel. Confirming it moves the store row to state 4 and opens
	 * the success screen, and from there the comment screen. A two-character comment is refused
	 * with the 10-130 character toast, and a longer one is stored under the user's nickname. The
	 * completed order then shows that comment.
	 */
	@Test
	public void aReceivedOrderIsConfirmedCommentedAndItsCommentRead() {
		OrderDetailActivity detail = detail(3);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.orderState_receiving).getVisibility());
		detail.findViewById(R.id.confirm_receipt).performClick();
		// Nothing happens until the dialog's 确定 is tapped, so every confirm in these tests goes
		// through the latest dialog.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(detail::isFinishing);
		// The store row is changed in place, so the orders array held since detail shows the
		// server's new state.
		assertEquals("4", orders[2].get("YS_OrderState_ID"));
		OrderDealSuccessActivity success = next(detail, OrderDealSuccessActivity.class);
		assertEquals("张三", text(success, R.id.buyer_name));

		success.findViewById(R.id.evaluation).performClick();
		CommentActivity comment = next(success, CommentActivity.class);
		assertEquals("先玉335", text(comment, R.id.textView1));
		((EditText) comment.findViewById(R.id.editText1)).setText("很好");
		comment.findViewById(R.id.button1).performClick();
		assertEquals("产品感受在10-130个字之间", ShadowToast.getTextOfLatestToast());
		((EditText) comment.findViewById(R.id.editText1)).setText("出苗整齐，长势很好，明年还买。");
		comment.findViewById(R.id.button1).performClick();
		waitFor(comment::isFinishing);
		// The stored comment is looked up by the order number of the order that was received.
		Map<String, Object> stored = server.store.find("productComments", "Order_Number", orders[2].get("YS_Order_Number"));
		assertEquals("用户0001", stored.get("CommentUserNickName"));

		// After the comment activity finishes, it has started the detail screen again, which now
		// reads 订单已完成.
		OrderDetailActivity done = next(comment, OrderDetailActivity.class);
		assertEquals("订单已完成", text(done, R.id.orderState_tv));
		done.findViewById(R.id.view_evaluation).performClick();
		CommentDetailsActivity read = next(done, CommentDetailsActivity.class);
		// The comment detail fills in only after its data arrives, so the test waits for non-empty
		// text before comparing.
		waitFor(() -> text(read, R.id.evaluation_detail).length() > 0);
		assertEquals("出苗整齐，长势很好，明年还买。", text(read, R.id.evaluation_detail));
		assertEquals("用户0001", text(read, R.id.buyer_name));
	}

	/**
	 * A state-1 order opens its activation code screen with the extra type "1" and the unit price
	 * ￥45.00. Cancelling it shows a success toast and removes its row from the orders table.
	 */
	@Test
	public void aNewOrderShowsItsCodeAndIsCancelled() {
		OrderDetailActivity detail = detail(1);
		assertEquals("已下单，待确认", text(detail, R.id.orderState_tv));
		detail.findViewById(R.id.take_code).performClick();
		Intent code = shadowOf(detail).getNextStartedActivity();
		assertEquals("1", code.getStringExtra("type"));
		OrderActivationActivity qr = Robolectric.buildActivity(OrderActivationActivity.class, code).setup().get();
		assertEquals("订单激活码", text(qr, R.id.headerTitle));
		assertEquals("￥45.00", text(qr, R.id.unit_price_txt));

		detail.findViewById(R.id.cancel_order).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(detail::isFinishing);
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.find("orders", "YS_Order_Number", orders[0].get("YS_Order_Number")));
	}

	/**
	 * One order is made directly with sell way 2, total 45.10 and deposit 12.20. The detail screen
	 * shows the remainder 45.10 - 12.20 = 32.90 as ￥32.90, and the code screen shows the same
	 * amount as both unit and total price.
	 */
	@Test
	public void aCashOrderShowsItsRemainderInCents() {
		Map<String, Object> order = Rows.order(server.store, signInNewUser(5).get("user_Id"), true, 1);
		order.put("Orders_Sellway", "2");
		order.put("Product_Price", "45.10");
		order.put("YS_Order_Total", "45.10");
		order.put("Product_Destine", "12.20");
		order.put("Orders_Deposit", "12.20");
		list = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// With a single order, the all-orders tab holds one row, at position 0.
		MyOrderActivityTest.tab(list, 0, 1).performItemClick(null, 0, 0);
		OrderDetailActivity detail = next(list, OrderDetailActivity.class);
		assertEquals("￥32.90", text(detail, R.id.cash_money));
		detail.findViewById(R.id.take_code).performClick();
		OrderActivationActivity qr = next(detail, OrderActivationActivity.class);
		assertEquals("￥32.90", text(qr, R.id.unit_price_txt));
		assertEquals("￥32.90", text(qr, R.id.total_price_txt));
	}

	/**
	 * The screen opens with state 3, but the store row is set back to 2 before confirming. The
	 * confirmation then gets the 订单尚未发货 toast and the screen stays open, so the check uses the
	 * store's state at confirm time rather than the state shown when the screen opened.
	 */
	@Test
	public void anUnshippedOrderCannotBeReceived() {
		OrderDetailActivity detail = detail(3);
		orders[2].put("YS_OrderState_ID", "2");
		detail.findViewById(R.id.confirm_receipt).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> "订单尚未发货".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, detail.isFinishing());
	}
}
