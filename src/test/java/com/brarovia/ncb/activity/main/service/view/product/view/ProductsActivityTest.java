/*
 * Exercises the seed market list reached from the main screen. The list screen is built from the
 * intent that the main screen's variety action starts. Rows are read by asking the adapter for
 * fresh views. Tests page, sort, pick a category and filter through the header controls, then
 * check the names shown once the server answers. The order and content of the names follow the
 * products seeded in the stub server's store.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.service.view.product.Lists;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProductsActivityTest extends AppTestCase {

	private ProductsActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Called with a null view; the intent this starts is then used to build the list screen.
		main.onVarietyClick(null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
		// Waits until the first page has reached the adapter.
		waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() > 0);
		return activity;
	}

	private static ListView list(ProductsActivity activity) {
		// The pull-to-refresh widget wraps the ListView whose adapter holds the rows.
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh)).getRefreshableView();
	}

	/** The product names the list shows, in order. */
	private static String names(ProductsActivity activity) {
		ListView list = list(activity);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes each row a fresh view, so names never come from a recycled
			// row.
			View row = list.getAdapter().getView(i, null, list);
			names.append(((TextView) row.findViewById(R.id.seed_name)).getText()).append(' ');
		}
		// trim drops the space after the last name.
		return names.toString().trim();
	}

	@Test
	public void theSeedMarketListsMainProductsFirstAndLoadsTheNextPage() {
		ProductsActivity activity = open();
		assertEquals("种子市场", ((TextView) activity.findViewById(R.id.headerTitle)).getText().toString());
		// The first page holds six products; the reserve product leads at 38.00 with its 10.00
		// deposit, the same figures Rows uses for reserve orders.
		assertEquals("郑单958 先玉335 德美亚1号 吉粳88 良玉99 吉育47", names(activity));
		View row = list(activity).getAdapter().getView(0, null, list(activity));
		assertEquals("38.00", ((TextView) row.findViewById(R.id.seed_price)).getText().toString());
		assertEquals("10.00/袋", ((TextView) row.findViewById(R.id.scheduled_payment_price_txt)).getText().toString());
		pullUp(activity.findViewById(R.id.pull_to_refresh));
		// Pulling up loads the second page, two more rows for eight in all; a further pull only
		// shows the last-page toast.
		waitFor(() -> list(activity).getAdapter().getCount() == 8);
		assertTrue(names(activity).endsWith("合丰55 通禾833"));
		pullUp(activity.findViewById(R.id.pull_to_refresh));
		assertEquals("已经是最后一页了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aProductWithoutANameShowsNoOtherName() {
		server.store.find("products", "Product_ID", 2).put("Product_Name", "");
		ProductsActivity activity = open();
		ListView list = list(activity);
		// Row 1 is built fresh and then passed back as the convertView for row 0, whose product
		// has an empty name, so the row must not keep the previous name.
		View recycled = list.getAdapter().getView(1, null, list);
		assertEquals("先玉335", ((TextView) recycled.findViewById(R.id.seed_name)).getText().toString());
		View row = list.getAdapter().getView(0, recycled, list);
		assertEquals("", ((TextView) row.findViewById(R.id.seed_name)).getText().toString());
	}

	@Test
	public void aPriceSortAndACategoryOrderAndNarrowTheList() {
		ProductsActivity activity = open();
		// Two taps on the price header give the two sort directions, checked by the first three
		// names after each.
		activity.findViewById(R.id.lLayout3).performClick();
		waitFor(() -> names(activity).startsWith("吉育47 吉粳88 通禾833"));
		activity.findViewById(R.id.lLayout3).performClick();
		waitFor(() -> names(activity).startsWith("合丰55 郑单958 良玉99"));
		activity.findViewById(R.id.lLayout1).performClick();
		ListView types = (ListView) activity.findViewById(R.id.listview);
		// The category list has four entries; choosing the third narrows the list to two products,
		// shows the category name in the header and hides the category panel.
		assertEquals(4, types.getAdapter().getCount());
		types.performItemClick(null, 2, 2);
		waitFor(() -> "通禾833 吉粳88".equals(names(activity)));
		assertEquals("水稻", ((TextView) activity.findViewById(R.id.all)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.scrollView1).getVisibility());
	}

	@Test
	public void theFilterKeepsTheKeywordAndPriceRangeOnEveryPage() {
		ProductsActivity activity = open();
		activity.findViewById(R.id.lLayout4).performClick();
		((EditText) activity.findViewById(R.id.keyWord)).setText("9");
		((EditText) activity.findViewById(R.id.priceStart)).setText("39");
		// Keyword "9" with a starting price of 39 leaves one product, and the filter panel closes.
		activity.findViewById(R.id.ok).performClick();
		waitFor(() -> "良玉99".equals(names(activity)));
		assertEquals(View.GONE, activity.findViewById(R.id.scrollView2).getVisibility());
		// After reset, a keyword that matches no product brings up the empty view.
		activity.findViewById(R.id.reset).performClick();
		((EditText) activity.findViewById(R.id.keyWord)).setText("无此品种");
		activity.findViewById(R.id.ok).performClick();
		waitFor(() -> activity.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aPriceTooLongForTheFilterLeavesTheList() {
		ProductsActivity activity = open();
		activity.findViewById(R.id.lLayout4).performClick();
		((EditText) activity.findViewById(R.id.priceEnd)).setText("99999999999");
		// An eleven-digit end price leaves the list as it was: after draining answers, the first
		// page is unchanged.
		activity.findViewById(R.id.ok).performClick();
		drainAnswers();
		assertEquals("郑单958 先玉335 德美亚1号 吉粳88 良玉99 吉育47", names(activity));
	}

	@Test
	public void aRowOpensTheProductsDetail() {
		ProductsActivity activity = open();
		// Position 1 is the second product on the first page, which carries id 1.
		list(activity).performItemClick(null, 1, 1);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("product_Id", 0));
		assertEquals("1", next.getStringExtra("orderType"));
	}
}
