/*
 * Tests the sales slip list for a signed-in seller. sold stores an order with that seller and the
 * phone that activated it. waitForRows and the other polls run the main looper for 500 ms on each
 * try, so that delayed loads and pull-up refreshes complete. The tests cover paging ten at a time
 * up to the last-page toast, the detail of a full order, a reservation with sell way 2 shown as
 * 兑现单, and the toast for an empty list.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.service.view.product.Lists;
import com.brarovia.ncb.activity.main.service.view.product.Rows;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class SalesSlipActivityTest extends AppTestCase {

	/** Waits, letting the clock run, until the list shows this many slips. */
	private static void waitForRows(ListView list, int count) {
		waitFor(() -> {
			// Without advancing the clock each time, the posted load never runs and the count
			// never changes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return list.getAdapter().getCount() == count;
		});
	}

	/** A farmer's order that the signed-in seller activated. */
	private Map<String, Object> sold(Object buyer, Object seller, boolean reserve) {
		Map<String, Object> order = Rows.order(server.store, buyer, reserve, 5);
		order.put("Seller_Id", seller);
		// A reservation records the activating phone under Orders_Activedestinetel and a full
		// order under Orders_Activefulltel; 13800000001 is the signed-in seller's phone.
		order.put(reserve ? "Orders_Activedestinetel" : "Orders_Activefulltel", "13800000001");
		return order;
	}

	@Test
	public void mySalesSlipsArePagedAndOneOpens() {
		Object buyer = addUser("13700000002", "secret2", 5).get("user_Id");
		Object seller = signInNewUser(3).get("user_Id");
		Map<String, Object> first = sold(buyer, seller, false);
		// One full order plus eleven reservations makes twelve slips: ten on the first page, two
		// more after one pull-up, and the second pull-up finds none.
		for (int i = 0; i < 11; i++) {
			sold(buyer, seller, true);
		}
		SaleActivity sale = Robolectric.buildActivity(SaleActivity.class).setup().get();
		sale.findViewById(R.id.sales_slip_txt).performClick();
		Intent slips = shadowOf(sale).getNextStartedActivity();
		SalesSlipActivity activity = Robolectric.buildActivity(SalesSlipActivity.class, slips).setup().get();
		PullToRefreshListView refresh = (PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh);
		ListView list = refresh.getRefreshableView();
		waitForRows(list, 10);
		View row = Lists.row(list, 0);
		assertEquals("用户0002", ((TextView) row.findViewById(R.id.sale_name_txt)).getText().toString());
		// Row 0 is a reservation while the full order made first sits at position 11, so the slips
		// are listed newest first.
		assertEquals("预定单", ((TextView) row.findViewById(R.id.sale_txt)).getText().toString());
		pullUp(refresh);
		waitForRows(list, 12);
		pullUp(refresh);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return "已经是最后一页了！".equals(ShadowToast.getTextOfLatestToast());
		});

		list.performItemClick(null, 11, 11);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		// The slip detail is opened with the order's YS_Order_Number as the Orders_Number extra.
		assertEquals(first.get("YS_Order_Number"), detail.getStringExtra("Orders_Number"));
		SalesSlipDetailActivity slip = Robolectric.buildActivity(SalesSlipDetailActivity.class, detail).setup().get();
		waitFor(() -> ((TextView) slip.findViewById(R.id.order_num_txt)).getText().length() > 0);
		assertEquals("全款单", ((TextView) slip.findViewById(R.id.headerTitle)).getText().toString());
		assertEquals("先玉335", ((TextView) slip.findViewById(R.id.goods_name_txt)).getText().toString());
		assertEquals("5", ((TextView) slip.findViewById(R.id.buy_count_txt)).getText().toString());
		assertEquals("13800000001", ((TextView) slip.findViewById(R.id.full_pay_form_active_per_txt)).getText().toString());
		// A full order has no down payment section.
		assertEquals(View.GONE, slip.findViewById(R.id.parent_down_payment).getVisibility());
	}

	@Test
	public void anActivatedReservationOpensAsACashOutSlip() {
		Object buyer = addUser("13700000002", "secret2", 5).get("user_Id");
		Object seller = signInNewUser(3).get("user_Id");
		// the reservation's deposit was activated (Order/ConfirmQRCode): sell way 2
		sold(buyer, seller, true).put("Orders_Sellway", "2");
		SalesSlipActivity activity = Robolectric.buildActivity(SalesSlipActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		waitForRows(list, 1);
		// Sell way 2 relabels the reservation as 兑现单 both in the list and as the detail's title.
		assertEquals("兑现单", ((TextView) Lists.row(list, 0).findViewById(R.id.sale_txt)).getText().toString());
		list.performItemClick(null, 0, 0);
		SalesSlipDetailActivity slip = Robolectric.buildActivity(SalesSlipDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		waitFor(() -> ((TextView) slip.findViewById(R.id.order_num_txt)).getText().length() > 0);
		assertEquals("兑现单", ((TextView) slip.findViewById(R.id.headerTitle)).getText().toString());
		assertEquals("兑现", ((TextView) slip.findViewById(R.id.sale_style_txt)).getText().toString());
	}

	@Test
	public void withNoSalesTheListSaysSo() {
		signInNewUser(3);
		// With no slips, the only sign is the 暂无销售单记录！ toast, which appears once the looper has
		// run.
		Robolectric.buildActivity(SalesSlipActivity.class).setup();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return "暂无销售单记录！".equals(ShadowToast.getTextOfLatestToast());
		});
	}
}
