/*
 * Checks the product detail screen against the stub server's products and comments. Each test
 * opens a product by id and waits for its name to arrive. Views are read through the decor view or
 * through the quantity popup, found as the latest popup window. The popup's OK leads to the order
 * confirmation, or to login when nobody is signed in, and the quantity is checked against zero and
 * the stock. Reserve, off-shelf and phone-only products change what the screen offers.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.login.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProductDetailActivityTest extends AppTestCase {

	private ProductDetailActivity open(int productId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		// These are the extras the product list starts this screen with; the list test checks the
		// same orderType "1" and product id.
		intent.putExtra("orderType", "1");
		intent.putExtra("product_Id", productId);
		intent.putExtra("productTypeClass", 1);
		ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		waitFor(() -> text(activity, R.id.seed_name).length() > 0);
		return activity;
	}

	private static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Taps 在线订购 and returns the quantity popup's view. */
	private static View orderPopup(ProductDetailActivity activity) {
		activity.findViewById(R.id.order_online).performClick();
		// The popup is not part of the activity's view tree, so its content is taken from the
		// application's latest popup window.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void theDetailShowsTheProductAndThreeCommentsThenTheRest() {
		ProductDetailActivity activity = open(1);
		assertEquals("45.00", text(activity, R.id.seed_price));
		assertEquals("元/袋", text(activity, R.id.unit));
		assertEquals("120", text(activity, R.id.month_sales));
		assertEquals("农安丰收种业", text(activity, R.id.address));
		assertEquals("在线订购", text(activity, R.id.order_online));
		LinearLayout comments = (LinearLayout) activity.findViewById(R.id.container_ll);
		// Comments arrive three at a time; one tap on the more row adds the last two, and another
		// tap finds none and shows a toast.
		waitFor(() -> comments.getChildCount() == 3);
		assertEquals("老王", text(comments.getChildAt(0), R.id.name));
		activity.findViewById(R.id.relativeLayout1).performClick();
		assertEquals(5, comments.getChildCount());
		activity.findViewById(R.id.relativeLayout1).performClick();
		waitFor(() -> "该商品没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aQuantityFromThePopupGoesToTheOrderConfirmation() {
		signInNewUser(5);
		ProductDetailActivity activity = open(1);
		View popup = orderPopup(activity);
		popup.findViewById(R.id.plus).performClick();
		assertEquals("2", text(popup, R.id.amount));
		// One tap on plus gives 2; the stock shown is 500, the count the confirmation test later
		// sees drop to 498.
		assertEquals("500", text(popup, R.id.stock));
		popup.findViewById(R.id.ok).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FirmOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("num"));
		assertEquals("45.00", next.getStringExtra("price"));
		assertEquals(1, next.getIntExtra("product_id", 0));
		// A plain product passes active id "0", the same value the confirmation tests put in their
		// intents.
		assertEquals("0", next.getStringExtra("productactiveID"));
	}

	@Test
	public void theQuantityIsCheckedAndSigningInComesFirst() {
		ProductDetailActivity activity = open(1);
		View popup = orderPopup(activity);
		popup.findViewById(R.id.ok).performClick();
		// With no user signed in, OK starts login instead of the confirmation.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		signInNewUser(5);
		((EditText) popup.findViewById(R.id.amount)).setText("0");
		popup.findViewById(R.id.ok).performClick();
		// A quantity of 0 is refused with a toast when OK is tapped.
		assertEquals("购买数量不能为0！", ShadowToast.getTextOfLatestToast());
		((EditText) popup.findViewById(R.id.amount)).setText("501");
		// 501 is one more than the 500 in stock; the text change alone brings the toast and
		// disables OK, with no tap.
		assertEquals("库存不足，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.findViewById(R.id.ok).isEnabled());
	}

	@Test
	public void aReserveProductShowsItsDepositAndAnOffShelfOneCannotBeOrdered() {
		ProductDetailActivity reserve = open(4);
		assertEquals(View.VISIBLE, reserve.findViewById(R.id.reserve_tab_img).getVisibility());
		assertEquals(View.VISIBLE, reserve.findViewById(R.id.preferential_tab_img).getVisibility());
		// Product 4 is a reserve product with a deposit of 15.00 per bag, the same deposit the
		// confirmation test passes.
		assertEquals("15.00/袋", text(reserve, R.id.scheduled_payment_price_txt));
		ProductDetailActivity offShelf = open(6);
		Button online = (Button) offShelf.findViewById(R.id.order_online);
		// Product 6 is off the shelf, so its order button is disabled with that label; it is also
		// sold per kilogram.
		assertEquals("已下架", online.getText().toString());
		assertFalse(online.isEnabled());
		assertEquals("元/公斤", text(offShelf, R.id.unit));
	}

	@Test
	public void aReservationCodeAfterAnotherShowsTheDepositInThePopup() {
		// Uses the same two-code type as the confirmation test; the popup then shows the deposit
		// as well.
		server.store.find("products", "Product_ID", 4).put("product_Type", "3,1");
		View popup = orderPopup(open(4));
		assertEquals(View.VISIBLE, popup.findViewById(R.id.scheduled_payment_price_pop_txt).getVisibility());
		assertEquals("15.00/袋", text(popup, R.id.scheduled_payment_price_pop_txt));
	}

	@Test
	public void phoneOrderDialsTheDealer() {
		ProductDetailActivity activity = open(7);
		// Product 7 offers no online order; the phone button dials the dealer's number taken from
		// the product answer.
		assertEquals(View.GONE, activity.findViewById(R.id.order_online).getVisibility());
		activity.findViewById(R.id.order_phone).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:043112345678", dial.getDataString());
	}
}
