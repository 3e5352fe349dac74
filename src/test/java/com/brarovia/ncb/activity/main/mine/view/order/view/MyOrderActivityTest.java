/*
 * Drives the order screen, whose ViewPager holds five tabs: all orders and then one per order
 * state from 1 to 4, each switched to by a header button. Orders are seeded in the stub store with
 * a distinct count per order, so the "x" + count label identifies which order a row shows. The
 * tests cover each tab's filtering, row taps, an empty tab filling later, a failed reload clearing
 * rows, and cancelling, including the server refusing to cancel an order whose state changed after
 * the list loaded.
 */
package com.brarovia.ncb.activity.main.mine.view.order.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.adapter.FragmentAdapter;
import com.brarovia.ncb.activity.main.service.view.product.Lists;
import com.brarovia.ncb.activity.main.service.view.product.Rows;
import com.brarovia.ncb.activity.main.service.view.product.view.ProductDetailActivity;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.Store;
import stub.server.StubServer;

public class MyOrderActivityTest extends AppTestCase {

	/** Orders of the signed-in farmer in the states 1 to 4, the newest (state 4) first. */
	static Map<String, Object>[] orders(Store store, Object userId) {
		@SuppressWarnings("unchecked")
		Map<String, Object>[] orders = new Map[4];
		// Order i + 1 gets both count i + 1 and state i + 1, so orders[0] is state 1 with count 1
		// and orders[3] is state 4 with count 4.
		for (int i = 0; i < 4; i++) {
			orders[i] = Rows.order(store, userId, false, i + 1);
			orders[i].put("YS_OrderState_ID", String.valueOf(i + 1));
		}
		return orders;
	}

	/** The order list of the tab, once it has loaded. */
	static ListView tab(MyOrderActivity activity, int index, int rows) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.id_viewpager);
		View page = ((FragmentAdapter) pager.getAdapter()).getItem(index).getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		// Unlike the coupon helper, this also waits for the adapter to be set, because the page
		// may not have created it yet.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void eachTabListsTheOrdersInItsState() {
		orders(server.store, signInNewUser(5).get("user_Id"));
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView all = tab(activity, 0, 4);
		assertEquals("x4", ((TextView) Lists.row(all, 0).findViewById(R.id.orderCount)).getText().toString());
		for (int state = 1; state <= 4; state++) {
			// The array is indexed by state, with a 0 placeholder at index 0, so state 1 clicks
			// the confirmed button and state 4 the evaluation button; each state's tab should then
			// hold only the order whose count equals the state.
			activity.findViewById(new int[]{0, R.id.btn_order_confirmed, R.id.btn_order_release,
					R.id.btn_order_receiving, R.id.btn_order_evaluation}[state]).performClick();
			ListView list = tab(activity, state, 1);
			assertEquals("x" + state, ((TextView) Lists.row(list, 0).findViewById(R.id.orderCount)).getText().toString());
		}
		// Only the state 4 (evaluation) tab is checked for a visible buy-again button.
		assertEquals(View.VISIBLE, Lists.row(tab(activity, 4, 1), 0).findViewById(R.id.buy_again).getVisibility());
	}

	@Test
	public void aRowOpensItsDetailOrBuysAgain() {
		Map<String, Object>[] orders = orders(server.store, signInNewUser(5).get("user_Id"));
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView all = tab(activity, 0, 4);
		// Position 1 is the second row; with the newest first, that is orders[2], whose order map
		// is passed whole as the "orders" extra.
		all.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(orders[2].get("YS_Order_Number"), ((Map<?, ?>) detail.getSerializableExtra("orders")).get("YS_Order_Number"));
		// Buy-again on the first row opens the product detail screen for that order's product.
		Lists.row(all, 0).findViewById(R.id.buy_again).performClick();
		Intent again = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(1, again.getIntExtra("product_Id", 0));
	}

	@Test
	public void aTabEmptyAtFirstShowsOrdersThatCameLater() {
		Object userId = signInNewUser(5).get("user_Id");
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// The receiving tab (page 3) first loads nothing and shows the no-data view.
		activity.findViewById(R.id.btn_order_receiving).performClick();
		View page = ((FragmentAdapter) ((ViewPager) activity.findViewById(R.id.id_viewpager)).getAdapter()).getItem(3).getView();
		waitFor(() -> page.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
		// An order added later in state 3 appears only after switching away and back, which makes
		// the tab reload; the list then replaces the no-data view.
		Rows.order(server.store, userId, false, 1).put("YS_OrderState_ID", "3");
		activity.findViewById(R.id.btn_order_release).performClick();
		activity.findViewById(R.id.btn_order_receiving).performClick();
		tab(activity, 3, 1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.pull_to_refresh).getVisibility());
	}

	@Test
	public void aFailedReloadLeavesNoOldOrders() {
		orders(server.store, signInNewUser(5).get("user_Id"));
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView all = tab(activity, 0, 4);
		waitFor(() -> all.getChildCount() > 0);
		server.route("Order/GetOrder", r -> StubServer.fail("系统繁忙"));
		// The list's parent is the PullToRefreshListView, so the pull-down gesture goes to the
		// widget that starts a reload.
		pullDown((View) all.getParent());
		waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, all.getChildCount());
	}

	@Test
	public void anOrderIsCancelledFromTheList() {
		Map<String, Object>[] orders = orders(server.store, signInNewUser(5).get("user_Id"));
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView all = tab(activity, 0, 4);
		// Row 3 is the oldest order, orders[0] in state 1; confirming the dialog removes it from
		// the list and from the store.
		Lists.row(all, 3).findViewById(R.id.cancel_order).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> all.getAdapter().getCount() == 3);
		assertEquals("取消订单成功！", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.find("orders", "YS_Order_Number", orders[0].get("YS_Order_Number")));
	}

	@Test
	public void aShippedOrderCannotBeCancelled() {
		Map<String, Object>[] orders = orders(server.store, signInNewUser(5).get("user_Id"));
		// The newest order is shown as state 1 so its row offers cancel, then becomes state 2 in
		// the store after loading, so the server refuses the cancel and all four orders remain.
		orders[3].put("YS_OrderState_ID", "1");
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView all = tab(activity, 0, 4);
		orders[3].put("YS_OrderState_ID", "2");
		Lists.row(all, 0).findViewById(R.id.cancel_order).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitFor(() -> "该订单已确认，不能取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, server.store.table("orders").size());
	}
}
