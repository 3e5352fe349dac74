/*
 * Drives the machinery market list: main machines first, paging by pulling up, choosing a
 * category, price sorting, and the keyword and price filter. open starts the activity with a title
 * and product type extra, as the service tab's button does. It waits until the machine list has
 * rows and the category list has an adapter, because later taps use both. Each filter or sort
 * change reloads the list asynchronously, so waitForList polls until the expected rows appear.
 */
package com.brarovia.ncb.activity.main.service.view.locomotive.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.ServiceRoutes;

/** A tall screen, so that a pull from the list's bottom starts inside it. */
@Config(qualifiers = "h720dp")
public class LocomotiveMarketActivityTest extends AppTestCase {

	private LocomotiveMarketActivity market;
	private ListView list;

	/** Opens the market as the service tab's 农机 button does, and waits for the first page. */
	private void open() {
		Intent intent = new Intent().putExtra("titletext", "农机市场").putExtra("ProductType", ServiceRoutes.MACHINERY);
		market = Robolectric.buildActivity(LocomotiveMarketActivity.class, intent).setup().get();
		list = ((PullToRefreshListView) market.findViewById(R.id.pull_to_refresh)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() > 0 && ((ListView) market.findViewById(R.id.listview)).getAdapter() != null);
	}

	/**
	 * Reads a machine's name from the row view the adapter builds for this position.
	 */
	private String name(int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.locomotive_name)).getText().toString();
	}

	/** Waits for the list to show this many machines, the first two named so. */
	private void waitForList(int count, String first, String second) {
		// A null second name skips the second check, for lists expected to hold a single machine.
		waitFor(() -> list.getAdapter().getCount() == count && first.equals(name(0)) && (second == null || second.equals(name(1))));
	}

	@Test
	public void theListPutsMainMachinesFirstAndPagesOn() {
		open();
		assertEquals("农机市场", ((TextView) market.findViewById(R.id.headerTitle)).getText().toString());
		// Page 1 holds five machines. Row 1 shows its price with two decimals and its monthly
		// sales.
		waitForList(5, "免耕播种机", "常发CF704拖拉机");
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("89000.00", ((TextView) row.findViewById(R.id.locomotive_price)).getText().toString());
		assertEquals("21", ((TextView) row.findViewById(R.id.month_sales_number)).getText().toString());
		PullToRefreshListView pull = (PullToRefreshListView) market.findViewById(R.id.pull_to_refresh);
		// Making row 4 the last visible row lets the pull start from the bottom. The next page
		// then adds one machine, giving 6 in all.
		list.setSelection(4);
		waitFor(() -> list.getLastVisiblePosition() == 4);
		pullUp(pull);
		// the main machine of page 2 goes first
		waitForList(6, "雷沃谷神收割机", "免耕播种机");
		list.setSelection(5);
		waitFor(() -> list.getLastVisiblePosition() == 5);
		pullUp(pull);
		// A further pull at the end raises the last-page toast with no wait.
		assertEquals("已经是最后一页了！", ShadowToast.getTextOfLatestToast());
		// Row 0 is now page 2's main machine, and its id 3002 is passed to the detail screen.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(market).getNextStartedActivity();
		assertEquals(LocomotiveDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3002, detail.getIntExtra("product_Id", 0));
	}

	@Test
	public void aCategoryShowsOnlyItsMachines() {
		open();
		// The category button opens a panel of four kinds. Picking the second kind puts its name
		// in the header label, closes the panel and reloads the list with that kind's two
		// machines.
		market.findViewById(R.id.lLayout1).performClick();
		assertEquals(View.VISIBLE, market.findViewById(R.id.scrollView1).getVisibility());
		ListView kinds = (ListView) market.findViewById(R.id.listview);
		assertEquals(4, kinds.getAdapter().getCount());
		assertEquals("收割机", ((TextView) kinds.getAdapter().getView(2, null, kinds).findViewById(R.id.tv_text)).getText().toString());
		kinds.performItemClick(null, 1, 1);
		assertEquals("拖拉机", ((TextView) market.findViewById(R.id.all)).getText().toString());
		assertEquals(View.GONE, market.findViewById(R.id.scrollView1).getVisibility());
		waitForList(2, "常发CF704拖拉机", "东方红LX904拖拉机");
	}

	@Test
	public void thePriceSortTogglesBetweenDearestAndCheapest() {
		open();
		// The first tap on the price button puts the dearest first, a second tap puts the cheapest
		// first, and the default button restores the opening order.
		market.findViewById(R.id.lLayout3).performClick();
		waitForList(5, "雷沃谷神收割机", "久保田水稻收割机");
		market.findViewById(R.id.lLayout3).performClick();
		waitForList(5, "免耕播种机", "玉米精量播种机");
		market.findViewById(R.id.lLayout2).performClick();
		waitForList(5, "免耕播种机", "常发CF704拖拉机");
	}

	@Test
	public void theFilterMatchesKeywordAndPriceRange() {
		open();
		market.findViewById(R.id.lLayout4).performClick();
		((EditText) market.findViewById(R.id.keyWord)).setText("拖拉机");
		((EditText) market.findViewById(R.id.priceStart)).setText("100000");
		// The keyword together with a lower price bound of 100000 leaves one machine.
		market.findViewById(R.id.ok).performClick();
		waitForList(1, "东方红LX904拖拉机", null);
		market.findViewById(R.id.lLayout4).performClick();
		// Reset clears the keyword. An upper bound of 10 then matches nothing, so the empty view
		// shows and the list is hidden.
		market.findViewById(R.id.reset).performClick();
		assertEquals("", ((EditText) market.findViewById(R.id.keyWord)).getText().toString());
		((EditText) market.findViewById(R.id.priceEnd)).setText("10");
		market.findViewById(R.id.ok).performClick();
		waitFor(() -> market.findViewById(R.id.list_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, market.findViewById(R.id.pull_to_refresh).getVisibility());
	}
}
