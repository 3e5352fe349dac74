/*
 * Covers the activity area list and the in-app web page of an activity, against the stub server.
 * open builds the list screen and waits for its adapter, and row and text then read views that the
 * adapter builds on request. The web page tests build ActiveLinkActivity from an intent shaped
 * like the one the list starts, so its title and h5_url extras decide what it shows.
 */
package com.brarovia.ncb.activity.main.service.view.active.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.service.view.product.view.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActiveAreaActivityTest extends AppTestCase {

	private ActiveAreaActivity area;
	private ListView list;

	private void open() {
		area = Robolectric.buildActivity(ActiveAreaActivity.class).setup().get();
		list = (ListView) area.findViewById(R.id.activity_listView);
		waitFor(() -> list.getAdapter() != null);
	}

	/**
	 * Asks the adapter for a row view with nothing to reuse, so each call reflects the adapter's
	 * current data.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theActivitiesShowTheirEndAndWhetherTheyAreOver() {
		open();
		assertEquals("活动专区", ((TextView) area.findViewById(R.id.headerTitle)).getText().toString());
		// Three activities are served. The first ends far in the future and offers the join
		// button. The third is over, so its button shows the ended label and no longer takes
		// clicks.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("摇一摇赢好礼", text(row(0), R.id.header_text));
		assertEquals("2099-12-31", text(row(0), R.id.start_time));
		assertEquals("参与活动", text(row(0), R.id.take_part_in));
		assertEquals("已结束", text(row(2), R.id.take_part_in));
		assertFalse(row(2).findViewById(R.id.take_part_in).isClickable());
	}

	@Test
	public void takingPartSignedOutAsksToSignIn() {
		open();
		// When signed out, the join button starts the login screen instead of the activity.
		row(0).findViewById(R.id.take_part_in).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void takingPartOpensTheActivitysScreenOrPage() {
		signInNewUser(5);
		open();
		// An activity with its own in-app screen opens that screen and passes its title as an
		// extra. The second row instead opens the web page screen with the page address and the
		// title.
		row(0).findViewById(R.id.take_part_in).performClick();
		Intent inner = shadowOf(area).getNextStartedActivity();
		assertEquals(ShakeActivity.class.getName(), inner.getComponent().getClassName());
		assertEquals("摇一摇赢好礼", inner.getStringExtra("YS_Activity_Title"));
		row(1).findViewById(R.id.take_part_in).performClick();
		Intent page = shadowOf(area).getNextStartedActivity();
		assertEquals(ActiveLinkActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("良种特惠", page.getStringExtra("title"));
		assertEquals("http://ncb-api.example:8090/Activity/Page?activeId=2", page.getStringExtra("h5_url"));
	}

	@Test
	public void aLinkOnAnActivitysPageOpensItsProduct() throws Exception {
		String url = "http://ncb-api.example:8090/Activity/Page?activeId=2";
		Intent intent = new Intent().putExtra("title", "良种特惠").putExtra("h5_url", url);
		ActiveLinkActivity page = Robolectric.buildActivity(ActiveLinkActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.web_view);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("良种特惠", ((TextView) page.findViewById(R.id.headerTitle)).getText().toString());
		// the page the server gives holds a link to the product on offer
		String html;
		// The shadow web view only records the address it was asked to load. The test therefore
		// fetches the same page itself to learn which product link it holds.
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Takes the first href in the page. The character class stops the match at the closing
		// quote.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		link.find();
		// Passing that link to the page's web view client, as a tapped link would be, makes the
		// client start the product screen. The order type, activity id and product id in that
		// intent come from the link.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
		Intent product = shadowOf(page).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("3", product.getStringExtra("orderType"));
		assertEquals("2", product.getStringExtra("activeId"));
		assertEquals("3", product.getStringExtra("productId"));
		// The product screen loads its detail asynchronously, so the seed name is awaited rather
		// than read at once.
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, product).setup().get();
		waitFor(() -> "郑单958".equals(((TextView) detail.findViewById(R.id.seed_name)).getText().toString()));
	}

	@Test
	public void aLinkToAnotherPageOpensInThePage() {
		String url = "http://ncb-api.example:8090/Activity/Page?activeId=2";
		Intent intent = new Intent().putExtra("title", "良种特惠").putExtra("h5_url", url);
		ActiveLinkActivity page = Robolectric.buildActivity(ActiveLinkActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.web_view);
		// A link to another activity page returns false, so the web view loads it itself and no
		// screen starts.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://ncb-api.example:8090/Activity/Page?activeId=1"));
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
