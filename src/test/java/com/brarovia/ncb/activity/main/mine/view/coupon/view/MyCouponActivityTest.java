/*
 * Checks the coupon screen's three tabs (unused, used and expired) against coupons seeded into the
 * stub server's store for a freshly signed-in user. Each tab is a fragment page inside a
 * ViewPager, and its pull-to-refresh list loads on its own, so helpers find the page by index and
 * poll until the adapter reaches the expected row count before reading rows. The tests also cover
 * which row taps open the products screen, a failed reload that must clear old rows, and the
 * empty-state view.
 */
package com.brarovia.ncb.activity.main.mine.view.coupon.view;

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
import com.brarovia.ncb.activity.main.service.view.product.view.ProductsActivity;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class MyCouponActivityTest extends AppTestCase {

	/**
	 * Fetches the fragment at the given ViewPager position through the FragmentAdapter and returns
	 * its root view, so callers can reach that tab's widgets even when it is not the current page.
	 */
	private static View page(MyCouponActivity activity, int index) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.id_viewpager);
		return ((FragmentAdapter) pager.getAdapter()).getItem(index).getView();
	}

	/**
	 * Returns the inner ListView of the tab's PullToRefreshListView once its adapter holds exactly
	 * the given number of rows; loading is asynchronous, so reading rows before this wait would
	 * see an empty or stale list.
	 */
	private static ListView tab(MyCouponActivity activity, int index, int rows) {
		ListView list = ((PullToRefreshListView) page(activity, index).findViewById(R.id.pull_to_refresh)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void unusedUsedAndExpiredCouponsHaveTheirTabs() {
		Object userId = signInNewUser(5).get("user_Id");
		// Four coupons cover the cases: two unused and still valid, one used, and one unused but
		// dated in the past, which should land in the expired tab. Only the first coupon gets type
		// "1", and the tap checks below rely on that.
		Rows.coupon(server.store, userId, 10, "0", 1, "2099-12-31", "未使用").put("type", "1");
		Rows.coupon(server.store, userId, 5, "1", 2, "2099-12-31", "未使用");
		Rows.coupon(server.store, userId, 8, "1", 1, "2099-12-31", "已使用");
		Rows.coupon(server.store, userId, 3, "0", 2, "2001-01-31", "未使用");
		MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		// The unused tab should show just the first two coupons, because the 2001 coupon is out of
		// date; row 1 is the second coupon, which has the value 5.
		ListView unused = tab(activity, 0, 2);
		View row = Lists.row(unused, 1);
		assertEquals("5", text(row, R.id.textView2));
		// The assertions tie the coupon seeded with "1" to the label 可叠加 and the expired one
		// seeded with "0" to 不可叠加.
		assertEquals("可叠加", text(row, R.id.textView3));
		assertEquals("榆树绿野农资", text(row, R.id.textView5));
		assertEquals("截止：2099-12-31", text(row, R.id.textView6));

		// Switching tabs by clicking the header buttons makes the used and expired pages load;
		// each is then expected to hold exactly one coupon.
		activity.findViewById(R.id.used).performClick();
		assertEquals("8", text(Lists.row(tab(activity, 1, 1), 0), R.id.textView2));
		activity.findViewById(R.id.expired).performClick();
		assertEquals("不可叠加", text(Lists.row(tab(activity, 2, 1), 0), R.id.textView3));

		// Tapping the second coupon's row starts ProductsActivity with the shop name as its title
		// and -1 as the product type.
		row.findViewById(R.id.relativeLayout).performClick();
		Intent products = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), products.getComponent().getClassName());
		assertEquals("榆树绿野农资", products.getStringExtra("titletext"));
		assertEquals(-1, products.getIntExtra("ProductType", 0));
		// getView rebinds the same row view to position 0, the type "1" coupon, so this checks
		// that the tap handler follows the rebound data; a tap there must start no activity.
		unused.getAdapter().getView(0, row, unused).findViewById(R.id.relativeLayout).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aFailedReloadLeavesNoOldRows() {
		Object userId = signInNewUser(5).get("user_Id");
		Rows.coupon(server.store, userId, 10, "0", 1, "2099-12-31", "未使用");
		MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		ListView unused = tab(activity, 0, 1);
		waitFor(() -> unused.getChildCount() == 1);
		// From here on, the coupon list request fails with a server message, so the pull-down
		// reload below goes through the error path.
		server.route("DiscountCoupon/GetUserDiscountCoupons", r -> StubServer.fail("系统繁忙"));
		pullDown(page(activity, 0).findViewById(R.id.pull_to_refresh));
		waitFor(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()));
		// After the failed reload the list must show no rows, not the coupon loaded earlier.
		assertEquals(0, unused.getChildCount());
	}

	@Test
	public void withNoCouponsTheTabSaysSo() {
		signInNewUser(5);
		MyCouponActivity activity = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		// A user with no coupons gets the no-data view on the first tab instead of an empty list.
		waitFor(() -> page(activity, 0).findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
	}
}
