/*
 * Robolectric tests for the drone order list and order detail screens: listing by state, paging,
 * reloading after an empty list, cancelling with a reason, finishing, deleting, and hiding orders
 * of other users. Each test sets me, stores orders straight into the server's store through
 * addOrder, and reads statuses back through status() to see what the screens changed. The list
 * tests reach each tab's page through its ViewPager fragment tag and wait for text to appear. The
 * detail tests build the detail screen from an orderId extra. Some tests change a stored order
 * after its screen has loaded, to check that the outdated action is refused.
 */
package com.brarovia.ncb.activity.main.service.view.uav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.service.view.uav.view.OrderRecordActivity;
import com.brarovia.ncb.activity.main.service.view.uav.view.UavOrderDetailActivity;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

public class UavOrderTest extends AppTestCase {

	/**
	 * The signed-in user's id; each test sets it before calling addOrder.
	 */
	private Object me;

	/** Stores a drone order of mine as AddUavOrder keeps it. */
	private Map<String, Object> addOrder(String status, String team) {
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		// The user id is stored as a String here.
		order.put("user_Id", String.valueOf(me));
		order.put("status", status);
		order.put("name", "王五");
		order.put("tel", "13900000000");
		order.put("addr", "松北区");
		order.put("type", "3");
		order.put("workPeriod", "2027-06-01~2027-06-02");
		order.put("landIds", "1,2");
		// The names end with a comma, as the booking form stores them; the screens show them
		// joined by a slash.
		order.put("landIds_name", "东地,西洼,");
		order.put("price", "24");
		order.put("area", "2000.01");
		order.put("remark", "请提前联系");
		order.put("uavTeamName", team);
		return server.store.insert("uav_orders", "id", order);
	}

	private String status(Map<String, Object> order) {
		// Reads the status from the store again, so changes made by the screens are seen.
		return (String) server.store.find("uav_orders", "id", order.get("id")).get("status");
	}

	/** The page of the order screen's tab, once its list shows the text. */
	private static View tab(OrderRecordActivity activity, int index, String text) {
		// A tab's fragment exists only once its page is shown, so this waits for both the page and
		// the text.
		waitFor(() -> page(activity, index) != null && findText(page(activity, index), text) != null);
		return page(activity, index);
	}

	private static View page(OrderRecordActivity activity, int index) {
		android.support.v4.app.Fragment f = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.id_viewpager + ":" + index);
		return f == null ? null : f.getView();
	}

	/** Scrolls the tab's list to its last row, then pulls up for the next page. */
	private static void pullUpAtTheEnd(View page) {
		// Selects the last row and idles the looper so the list is scrolled to its end before the
		// pull-up gesture.
		rows(page).setSelection(rows(page).getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pullUp(page.findViewById(R.id.pull_to_refresh));
	}

	private static ListView rows(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.pull_to_refresh)).getRefreshableView();
	}

	private UavOrderDetailActivity detail(Map<String, Object> order) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UavOrderDetailActivity.class)
				.putExtra("orderId", String.valueOf(order.get("id")));
		UavOrderDetailActivity activity = Robolectric.buildActivity(UavOrderDetailActivity.class, intent).setup().get();
		// The detail has loaded once its name field shows the name that addOrder stores.
		waitFor(() -> "王五".equals(((TextView) activity.findViewById(R.id.name)).getText().toString()));
		return activity;
	}

	@Test
	public void myOrdersAreListedByState() {
		me = signInNewUser(5).get("user_Id");
		addOrder("1", "丰收植保飞防队");
		addOrder("4", "绿野无人机服务队");
		OrderRecordActivity activity = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
		// The all tab lists both orders with their state texts, field names joined by a slash, the
		// period joined by 至, and the area followed by ㎡.
		View all = tab(activity, 0, "丰收植保飞防队");
		assertTrue(findText(all, "订单待确认中") != null);
		assertTrue(findText(all, "订单待完成") != null);
		assertTrue(findText(all, "东地/西洼") != null);
		assertTrue(findText(all, "2027-06-01至2027-06-02") != null);
		assertTrue(findText(all, "2000.01㎡") != null);
		activity.findViewById(R.id.btn_order_tobe_finished).performClick();
		// The to-be-finished tab lists only the status-"4" order and offers finishing it.
		View waitFinish = tab(activity, 4, "绿野无人机服务队");
		assertNull(findText(waitFinish, "丰收植保飞防队"));
		assertTrue(findText(waitFinish, "完成订单") != null);
	}

	@Test
	@Config(qualifiers = "h720dp") // pullUp drags from y=400: the list must be taller
	public void ordersComeAPageAtATime() {
		me = signInNewUser(5).get("user_Id");
		for (int i = 1; i <= 12; i++) {
			addOrder("2", "队" + i);
		}
		OrderRecordActivity activity = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
		activity.findViewById(R.id.btn_order_tobe_schedule).performClick();
		// The first page shows the last order stored but not 队2, so it holds fewer than all
		// twelve.
		View list = tab(activity, 2, "队12");
		assertNull(findText(list, "队2"));
		pullUpAtTheEnd(list);
		// One pull-up loads the rest, bringing the list to twelve rows.
		waitFor(() -> rows(list).getCount() == 12);
		// Scrolls to the last row so the first order stored gets drawn.
		rows(list).setSelection(11);
		waitFor(() -> findText(list, "队1") != null);
		pullUpAtTheEnd(list);
		// A further pull-up finds nothing more and reports this with a toast.
		waitFor(() -> "没有更多订单了".equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.btn_order_already_schedule).performClick();
		// The already-scheduled tab has no orders and shows its empty view.
		waitFor(() -> page(activity, 3) != null && page(activity, 3).findViewById(R.id.no_data).isShown());
	}

	@Test
	public void anOrderArrivingAfterAnEmptyListIsShown() {
		me = signInNewUser(5).get("user_Id");
		OrderRecordActivity activity = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
		// Both tabs first load an empty list and show the empty view.
		waitFor(() -> page(activity, 0) != null && page(activity, 0).findViewById(R.id.no_data).isShown());
		activity.findViewById(R.id.btn_order_confirmed).performClick();
		waitFor(() -> page(activity, 1) != null && page(activity, 1).findViewById(R.id.no_data).isShown());
		// The order is stored after both tabs went empty, so switching back to each tab must
		// reload the tab to show it.
		addOrder("1", "丰收植保飞防队");
		activity.findViewById(R.id.btn_order_all).performClick();
		tab(activity, 0, "丰收植保飞防队");
		activity.findViewById(R.id.btn_order_confirmed).performClick();
		tab(activity, 1, "丰收植保飞防队");
	}

	@Test
	@Config(qualifiers = "h720dp") // pullUp drags from y=400: the list must be taller
	public void aSecondPullUpBeforeTheAnswerAddsNoOrderTwice() {
		me = signInNewUser(5).get("user_Id");
		for (int i = 1; i <= 12; i++) {
			addOrder("1", "队" + i);
		}
		OrderRecordActivity activity = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
		// The same check runs in the all tab and in tab 1.
		for (int index : new int[]{0, 1}) {
			activity.findViewById(index == 0 ? R.id.btn_order_all : R.id.btn_order_confirmed).performClick();
			View list = tab(activity, index, "队12");
			synchronized (server) { // both pulls are out before the first is answered
				pullUpAtTheEnd(list);
				pullUpAtTheEnd(list);
			}
			// Waits for at least twelve rows and then another 500 ms, so a second answer to the
			// doubled pull-up has time to arrive before the count is checked to be exactly twelve.
			waitFor(() -> rows(list).getCount() >= 12);
			long end = System.currentTimeMillis() + 500;
			waitFor(() -> System.currentTimeMillis() > end);
			assertEquals(12, rows(list).getCount());
		}
	}

	@Test
	public void anOrderOpensWithAllItsDetails() {
		me = signInNewUser(5).get("user_Id");
		Map<String, Object> order = addOrder("1", "丰收植保飞防队");
		OrderRecordActivity list = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
		clickText(tab(list, 0, "查看订单"), "查看订单");
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The row's view-order text starts the detail with the order id as a String extra.
		assertEquals(String.valueOf(order.get("id")), intent.getStringExtra("orderId"));
		UavOrderDetailActivity activity = detail(order);
		View root = activity.getWindow().getDecorView();
		// The stored type "3" must show as 洒药, and each other value must appear somewhere in the
		// detail's views.
		for (String shown : new String[]{"洒药", "13900000000", "松北区", "2027-06-01", "2027-06-02", "东地/西洼", "请提前联系", "2000.01㎡", "￥24"}) {
			assertTrue(shown, findText(root, shown) != null);
		}
		// A status-"1" order offers cancelling but not finishing.
		assertTrue(activity.findViewById(R.id.cancel_order_btn).isShown());
		assertFalse(activity.findViewById(R.id.finish_order_btn).isShown());
	}

	@Test
	public void anOrderIsCancelledWithAReason() {
		me = signInNewUser(5).get("user_Id");
		Map<String, Object> order = addOrder("1", "丰收植保飞防队");
		UavOrderDetailActivity activity = detail(order);
		activity.findViewById(R.id.cancel_order_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming with no reason chosen or typed is refused with a toast, and the dialog stays
		// open.
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertEquals("请先填写取消原因！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Picking the second preset reason and confirming sets status 6, stores the reason text as
		// order_result and closes the detail.
		dialog.findViewById(R.id.reason2_btn).performClick();
		dialog.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> "取消订单申请成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
		assertEquals("6", status(order));
		assertEquals("不需要了", server.store.find("uav_orders", "id", order.get("id")).get("order_result"));
	}

	@Test
	public void aScheduledOrderCanNoLongerBeCancelled() {
		me = signInNewUser(5).get("user_Id");
		Map<String, Object> order = addOrder("1", "丰收植保飞防队");
		OrderRecordActivity list = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
		View all = tab(list, 0, "取消订单");
		// The stored order becomes scheduled after the list has loaded, so the row still offers
		// cancelling and the refusal cannot come from the row's own state.
		order.put("status", "2");
		clickText(all, "取消订单");
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.reason1_btn).performClick();
		dialog.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> "订单已调度，无法取消".equals(ShadowToast.getTextOfLatestToast()));
		// The status is left unchanged.
		assertEquals("2", status(order));
	}

	@Test
	public void aListRowFollowsItsCancelAndFinish() {
		me = signInNewUser(5).get("user_Id");
		Map<String, Object> waiting = addOrder("1", "丰收植保飞防队");
		Map<String, Object> working = addOrder("4", "绿野无人机服务队");
		OrderRecordActivity list = Robolectric.buildActivity(OrderRecordActivity.class).setup().get();
		View all = tab(list, 0, "取消订单");
		clickText(all, "取消订单");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.cancel_reason_edt)).setText("改天再说");
		// Confirming with a typed reason stores that text, updates the row in place to the
		// cancel-pending text and removes its cancel button.
		dialog.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> findText(all, "取消申请中") != null);
		assertNull(findText(all, "取消订单"));
		assertEquals("改天再说", server.store.find("uav_orders", "id", waiting.get("id")).get("order_result"));
		// The finish button of the status-"4" row asks first; confirming sets status 5, and the
		// row then shows the finished text.
		clickText(all, "完成订单");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete_btn).performClick();
		waitFor(() -> findText(all, "订单已完成") != null);
		assertNull(findText(all, "完成订单"));
		assertEquals("5", status(working));
	}

	@Test
	public void anOrderIsMarkedFinished() {
		me = signInNewUser(5).get("user_Id");
		Map<String, Object> order = addOrder("4", "丰收植保飞防队");
		UavOrderDetailActivity activity = detail(order);
		// A status-"4" order offers finishing but not cancelling.
		assertFalse(activity.findViewById(R.id.cancel_order_btn).isShown());
		activity.findViewById(R.id.finish_order_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete_btn).performClick();
		waitFor(() -> "订单已完成！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
		assertEquals("5", status(order));
	}

	@Test
	public void onlyAnOrderWaitingToBeFinishedCanBeFinished() {
		me = signInNewUser(5).get("user_Id");
		Map<String, Object> order = addOrder("4", "丰收植保飞防队");
		UavOrderDetailActivity activity = detail(order);
		// The stored status changes after the detail has loaded, so finishing is refused with a
		// prompt to refresh and the screen stays open.
		order.put("status", "7");
		activity.findViewById(R.id.finish_order_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete_btn).performClick();
		waitFor(() -> "订单状态已变更，请刷新".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("7", status(order));
	}

	@Test
	public void anOrderIsDeleted() {
		me = signInNewUser(5).get("user_Id");
		Map<String, Object> order = addOrder("5", "丰收植保飞防队");
		UavOrderDetailActivity activity = detail(order);
		// Deleting asks first, and cancelling the dialog closes it without deleting.
		activity.findViewById(R.id.delete_order_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.cancel_dialog_btn).performClick();
		assertFalse(dialog.isShowing());
		activity.findViewById(R.id.delete_order_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete_btn).performClick();
		waitFor(() -> "删除订单成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
		// The whole table is empty because this was the only order.
		assertTrue(server.store.table("uav_orders").isEmpty());
	}

	@Test
	public void anotherUsersOrderIsNotShownAndAnUnknownUserMustSignIn() {
		me = signInNewUser(5).get("user_Id");
		Map<String, Object> order = addOrder("1", "丰收植保飞防队");
		// Hands the order to another user id, so the detail reports it as missing.
		order.put("user_Id", "99");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UavOrderDetailActivity.class)
				.putExtra("orderId", String.valueOf(order.get("id")));
		Activity activity = Robolectric.buildActivity(UavOrderDetailActivity.class, intent).setup().get();
		waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
		// With no users stored, the signed-in user is no longer known, and the detail sends the
		// user to the login screen.
		server.store.table("users").clear();
		activity = Robolectric.buildActivity(UavOrderDetailActivity.class, intent).setup().get();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
