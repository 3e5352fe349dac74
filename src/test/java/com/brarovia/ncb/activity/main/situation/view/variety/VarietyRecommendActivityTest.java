/*
 * Checks the variety recommendation screen for a newly signed-in user. It covers five crop tabs in
 * a scrolling strip with edge shades, a product list for the selected corn tab, and a row tap that
 * opens the product's detail page. It also covers a reused row view for a product with an empty
 * name, and an error answer from the variety route. open signs a user in before it builds the
 * screen.
 */
package com.brarovia.ncb.activity.main.situation.view.variety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.service.view.product.view.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class VarietyRecommendActivityTest extends AppTestCase {

	private VarietyRecommendActivity open() {
		signInNewUser(5);
		return Robolectric.buildActivity(VarietyRecommendActivity.class).setup().get();
	}

	private static ListView list(VarietyRecommendActivity activity) {
		return (ListView) activity.findViewById(R.id.variety_listView);
	}

	@Test
	public void listsTheCornVarietiesAndOpensOnesProduct() {
		VarietyRecommendActivity activity = open();
		assertEquals("品种推荐", ((TextView) activity.findViewById(R.id.headerTitle)).getText().toString());
		LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.mRadioGroup_content);
		// Each tab is a LinearLayout wrapping a TextView; the first tab, corn, starts selected.
		assertEquals(5, tabs.getChildCount());
		TextView corn = (TextView) ((LinearLayout) tabs.getChildAt(0)).getChildAt(0);
		assertEquals("玉米", corn.getText().toString());
		assertTrue(corn.isSelected());
		assertEquals("大豆", ((TextView) ((LinearLayout) tabs.getChildAt(4)).getChildAt(0)).getText().toString());
		// the five tabs are wider than the screen: a shade shows that more lie to the right
		assertEquals(View.GONE, activity.findViewById(R.id.shade_left).getVisibility());
		// The right shade shows and the left one is gone, because the strip starts scrolled to its
		// left end.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shade_right).getVisibility());

		// The adapter is set only when the answer arrives, so a null adapter means the list is
		// still loading; the error test relies on it staying null.
		waitFor(() -> list(activity).getAdapter() != null);
		ListView list = list(activity);
		assertEquals(3, list.getAdapter().getCount());
		// getView is called directly with no convertView, so the row is built fresh without any
		// layout pass.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("德美亚1号", ((TextView) row.findViewById(R.id.seed_name)).getText().toString());
		// The price is shown with two decimals.
		assertEquals("42.00", ((TextView) row.findViewById(R.id.seed_price)).getText().toString());
		assertEquals("200", ((TextView) row.findViewById(R.id.month_sales_number)).getText().toString());

		// performItemClick(view, position, id) fires the list's item listener as a tap would; the
		// intent carries product_Id 5 as an int, orderType "1" as a string and productTypeClass 1
		// as an int.
		list.performItemClick(row, 2, 2);
		Intent product = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(5, product.getIntExtra("product_Id", 0));
		assertEquals("1", product.getStringExtra("orderType"));
		assertEquals(1, product.getIntExtra("productTypeClass", 0));
		// the product page shows the stored product of that id
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, product).setup().get();
		// The detail page built from that intent loads and shows the same product name.
		waitFor(() -> "德美亚1号".equals(((TextView) detail.findViewById(R.id.seed_name)).getText().toString()));
	}

	@Test
	public void aReusedRowShowsNoOldNameForAProductWithoutOne() {
		// Product 2's name is blanked in the store, so its row has an empty name.
		server.store.find("products", "Product_ID", 2).put("Product_Name", "");
		VarietyRecommendActivity activity = open();
		waitFor(() -> list(activity).getAdapter() != null);
		ListView list = list(activity);
		// Row 2 is built first and passed back as the convertView for row 1, so the test catches
		// 德美亚1号 left over from the recycled view.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list);
		assertEquals("", ((TextView) row.findViewById(R.id.seed_name)).getText().toString());
	}

	@Test
	public void anErrorAnswerShowsItsMessageAndNoList() {
		// The route answers with a failure that carries the message; the screen toasts it and
		// never sets an adapter.
		server.route("Index/GetVariety", r -> StubServer.fail("暂无推荐品种"));
		VarietyRecommendActivity activity = open();
		waitFor(() -> "暂无推荐品种".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, list(activity).getAdapter());
	}
}
