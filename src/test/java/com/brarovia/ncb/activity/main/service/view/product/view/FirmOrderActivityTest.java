/*
 * Drives the order confirmation and coupon screens against the stub server. Intents are built the
 * way the product detail and the confirmation start these screens, and the store is seeded through
 * Rows. Each test waits for answers to arrive before reading text views. The main flow picks a
 * coupon, returns to the confirmation through a stop and restart so it reloads, places the order,
 * and follows the started intent to the activation code screen. The other tests check subtotals,
 * deposits, the missing-address check, and how coupons are picked, unpicked and kept.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.mine.view.order.view.OrderActivationActivity;
import com.brarovia.ncb.activity.main.service.view.product.Rows;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class FirmOrderActivityTest extends AppTestCase {

	/** The order confirmation's intent for two bags of a product with these type codes and deposit. */
	private static Intent order(int productId, String price, String type, String destine) {
		// Every intent asks for two bags with a 10.00 fare, so the subtotal is twice the price and
		// the total adds 10.00.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FirmOrderActivity.class);
		intent.putExtra("price", price);
		intent.putExtra("num", "2");
		intent.putExtra("fare", "10.00");
		intent.putExtra("product_id", productId);
		intent.putExtra("Product_Type", type);
		intent.putExtra("Product_Destine", destine);
		intent.putExtra("productactiveID", "0");
		SharedPreferenceUtil.saveAddress(RuntimeEnvironment.getApplication(), "");
		return intent;
	}

	/** The order confirmation as the product detail opens it: two bags of 先玉335. */
	private ActivityController<FirmOrderActivity> open() {
		Intent intent = order(1, "45.00", "", "0.00");
		intent.putExtra("name", "先玉335");
		intent.putExtra("dealer_name", "农安丰收种业");
		intent.putExtra("code", "吉审玉200101");
		Intent detail = new Intent().putExtra("orderType", "1").putExtra("product_Id", 1).putExtra("productTypeClass", 1);
		// The detail screen is built and set up before the confirmation, the same order in which
		// the app opens them.
		Robolectric.buildActivity(ProductDetailActivity.class, detail).setup();
		return Robolectric.buildActivity(FirmOrderActivity.class, intent).setup();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The coupon screen as the order confirmation opens it for product 1 at 90 yuan. */
	private static ActivityController<UseCouponActivity> couponScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UseCouponActivity.class);
		intent.putExtra("productId", 1);
		intent.putExtra("totalPrice", 90f);
		return Robolectric.buildActivity(UseCouponActivity.class, intent).setup();
	}

	/** The coupon list of the tab (0 not stackable, 1 stackable) of the coupon screen. */
	private static View tab(UseCouponActivity activity, int index) {
		// Takes the pager's child by position, so it relies on the non-stackable list being the
		// first child and the stackable one the second.
		return ((ViewPager) activity.findViewById(R.id.use_coupon_viewpager)).getChildAt(index);
	}

	@Test
	public void anOrderWithTheDefaultAddressAndACouponIsPlaced() {
		Object userId = signInNewUser(5).get("user_Id");
		Rows.address(server.store, userId, "张三", "1");
		Map<String, Object> coupon = Rows.coupon(server.store, userId, 10, "0", 1, "2099-12-31", "未使用");
		ActivityController<FirmOrderActivity> controller = open();
		FirmOrderActivity activity = controller.get();
		// 2 bags × 45.00 = 90.00 subtotal, plus the 10.00 fare, gives 100.00; the address arrives
		// in a separate answer, hence the second wait.
		waitFor(() -> "100.00".equals(text(activity, R.id.seed_Price2)));
		waitFor(() -> "张三".equals(text(activity, R.id.name)));
		assertEquals("90.00", text(activity, R.id.seed_all_price));
		// Settles pending server answers before the coupon screen is opened.
		drainAnswers();

		activity.findViewById(R.id.use_coupon).performClick();
		Intent choose = shadowOf(activity).getNextStartedActivity();
		// The coupon screen receives the 90.00 subtotal, not the 100.00 total that includes the
		// fare.
		assertEquals(90f, choose.getFloatExtra("totalPrice", 0), 0);
		UseCouponActivity coupons = Robolectric.buildActivity(UseCouponActivity.class, choose).setup().get();
		// The coupon was stored with overlay "0", so it is counted on the non-stackable tab.
		waitFor(() -> "不可叠加优惠券(1)".equals(text(coupons, R.id.use_coupon_available)));
		ListView list = (ListView) tab(coupons, 0).findViewById(R.id.overlay_list);
		// A real row view is passed here, while the other coupon tests click with a null view.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		tab(coupons, 0).findViewById(R.id.use).performClick();
		assertEquals(true, coupons.isFinishing());

		// Takes the confirmation through stop and restart, as returning from the coupon screen
		// does, then drains answers so the reload finishes.
		controller.pause().stop().restart().start().resume();
		drainAnswers();
		// 100.00 minus the 10.00 coupon.
		waitFor(() -> "90.00".equals(text(activity, R.id.seed_Price2)));
		assertEquals("已优惠10.00元", text(activity, R.id.coupon_discount_txt));
		activity.findViewById(R.id.confirm).performClick();
		waitFor(activity::isFinishing);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderActivationActivity.class.getName(), next.getComponent().getClassName());
		Map<String, Object> order = server.store.find("orders", "user_Id", userId);
		assertEquals("90.00", order.get("Orders_Facttotal"));
		// The assertion reads the map Rows returned and relies on it showing the server's change
		// of the coupon's state.
		assertEquals("已使用", coupon.get("coupon_State"));
		// Two bags leave 498 of the product's stock; the detail test shows that stock as 500.
		assertEquals(498.0, server.store.find("products", "Product_ID", 1).get("Product_Inventory"));

		// The activation code screen is built from the intent the confirmation started and repeats
		// the 90.00 paid and the two bags.
		OrderActivationActivity code = Robolectric.buildActivity(OrderActivationActivity.class, next).setup().get();
		assertEquals("订单激活码", text(code, R.id.headerTitle));
		assertEquals("￥90.00", text(code, R.id.total_price_txt));
		assertEquals("x2", text(code, R.id.order_num_txt));
	}

	/** The order confirmation for two bags of a product with these type codes and deposit. */
	private FirmOrderActivity openProduct(int productId, String price, String type, String destine) {
		FirmOrderActivity activity = Robolectric.buildActivity(FirmOrderActivity.class, order(productId, price, type, destine)).setup().get();
		// Waits only until the total is filled in, not for a particular value, so callers assert
		// the exact figures themselves.
		waitFor(() -> !text(activity, R.id.seed_Price2).isEmpty());
		return activity;
	}

	@Test
	public void aDiscountProductShowsItsFullSubtotal() {
		signInNewUser(5);
		// Type "3" at 52.00: 2 × 52.00 = 104.00 subtotal, plus 10.00 gives 114.00.
		FirmOrderActivity activity = openProduct(3, "52.00", "3", "0");
		assertEquals("104.00", text(activity, R.id.seed_all_price));
		assertEquals("114.00", text(activity, R.id.seed_Price2));
		activity.findViewById(R.id.use_coupon).performClick();
		// The coupon screen receives the full 104.00 subtotal.
		assertEquals(104f, shadowOf(activity).getNextStartedActivity().getFloatExtra("totalPrice", 0), 0);
	}

	@Test
	public void aReservationCodeAfterAnotherStillAsksForTheDeposit() {
		signInNewUser(5);
		// The stored product's type is changed to the two-code "3,1" before the screen opens, so
		// the server answer matches the intent's type.
		server.store.find("products", "Product_ID", 4).put("product_Type", "3,1");
		// With a deposit of 15 per bag: 2 × 15 = 30.00 is due now, 40.00 with the fare, and (60.00
		// − 15) × 2 = 90.00 remains as cash.
		FirmOrderActivity activity = openProduct(4, "60.00", "3,1", "15");
		assertEquals("预定金合计:", text(activity, R.id.total));
		assertEquals("￥15", text(activity, R.id.scheduled_payment_txt));
		assertEquals("30.00", text(activity, R.id.seed_all_price));
		assertEquals("40.00", text(activity, R.id.seed_Price2));
		assertEquals("￥90.00", text(activity, R.id.cash_money));
	}

	@Test
	public void withoutAnAddressTheOrderAsksForOne() {
		signInNewUser(5);
		FirmOrderActivity activity = open().get();
		waitFor(() -> "100.00".equals(text(activity, R.id.seed_Price2)));
		// With no address row, the address picker area is shown instead of an address.
		waitFor(() -> activity.findViewById(R.id.select_address_rl).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.confirm).performClick();
		assertEquals("请选择收货地址!", ShadowToast.getTextOfLatestToast());
		// Confirming without an address writes no order row.
		assertEquals(0, server.store.table("orders").size());
		activity.findViewById(R.id.select_address_rl).performClick();
		assertEquals(SelectReceivingAddressActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void stackableCouponsAddUpAndTheInstructionsOpen() {
		Object userId = signInNewUser(5).get("user_Id");
		Map<String, Object> five = Rows.coupon(server.store, userId, 5, "1", 1, "2099-12-31", "未使用");
		Map<String, Object> three = Rows.coupon(server.store, userId, 3, "1", 1, "2099-12-31", "未使用");
		// Only the two dealer-1 coupons that have not expired are listed. The dealer-2 coupon and
		// the one with a past expiry are left out, so the count is 2.
		Rows.coupon(server.store, userId, 7, "1", 2, "2099-12-31", "未使用");
		Rows.coupon(server.store, userId, 9, "1", 1, "2000-01-01", "未使用");
		UseCouponActivity activity = couponScreen().get();
		waitFor(() -> "可叠加优惠券(2)".equals(text(activity, R.id.use_coupon_not_available)));
		waitFor(() -> "不可叠加优惠券(0)".equals(text(activity, R.id.use_coupon_available)));
		ListView list = (ListView) tab(activity, 1).findViewById(R.id.overlay_list);
		assertEquals("可叠加", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.type_txt)).getText().toString());
		// Picks the first two rows, the 5 and then the 3, in the order they were stored.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		tab(activity, 1).findViewById(R.id.use).performClick();
		// The chosen ids are kept in preferences, each followed by a comma, and their values add
		// up: 5 + 3 = 8.
		assertEquals(five.get("DiscountCouponID") + "," + three.get("DiscountCouponID") + ",",
				SharedPreferenceUtil.getCouponIdsStr(activity));
		assertEquals(8, SharedPreferenceUtil.getCouponValue(activity));
		activity.findViewById(R.id.use_coupon_explain).performClick();
		assertEquals(InstructionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(InstructionsActivity.class).setup().get().findViewById(R.id.headerTitle));
	}

	@Test
	public void tappingTheChosenCouponAgainUnpicksIt() {
		Object userId = signInNewUser(5).get("user_Id");
		Rows.coupon(server.store, userId, 10, "0", 1, "2099-12-31", "未使用");
		UseCouponActivity activity = couponScreen().get();
		waitFor(() -> "不可叠加优惠券(1)".equals(text(activity, R.id.use_coupon_available)));
		ListView list = (ListView) tab(activity, 0).findViewById(R.id.overlay_list);
		list.performItemClick(null, 0, 0);
		// A second click on the same row undoes the first, so no id is saved and the value is 0.
		list.performItemClick(null, 0, 0);
		tab(activity, 0).findViewById(R.id.use).performClick();
		assertEquals("", SharedPreferenceUtil.getCouponIdsStr(activity));
		assertEquals(0, SharedPreferenceUtil.getCouponValue(activity));
	}

	@Test
	public void turningTheCouponScreenKeepsItsCouponsAndTheirCount() {
		Object userId = signInNewUser(5).get("user_Id");
		Map<String, Object> coupon = Rows.coupon(server.store, userId, 10, "0", 1, "2099-12-31", "未使用");
		ActivityController<UseCouponActivity> controller = couponScreen();
		waitFor(() -> "不可叠加优惠券(1)".equals(text(controller.get(), R.id.use_coupon_available)));
		// recreate rebuilds the activity; the wait checks that the list and its count are there
		// again afterwards.
		UseCouponActivity activity = controller.recreate().get();
		waitFor(() -> "不可叠加优惠券(1)".equals(text(activity, R.id.use_coupon_available)));
		ListView list = (ListView) tab(activity, 0).findViewById(R.id.overlay_list);
		list.performItemClick(null, 0, 0);
		tab(activity, 0).findViewById(R.id.use).performClick();
		assertEquals(coupon.get("DiscountCouponID") + ",", SharedPreferenceUtil.getCouponIdsStr(activity));
	}
}
