/*
 * Checks a machine's detail page: the fields filled from the stub server, ordering by phone,
 * comments shown in steps, and the introduction and parameter pages. open builds the activity with
 * the same product id and product type extras a market row sends. It waits for the name, which
 * marks the detail as loaded. The text and comments helpers then read the shared detail field.
 */
package com.brarovia.ncb.activity.main.service.view.locomotive.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.ServiceRoutes;

public class LocomotiveDetailActivityTest extends AppTestCase {

	private LocomotiveDetailActivity detail;

	/** Opens a machine's page as a row of the market does, and waits for its detail. */
	private void open(int id) {
		Intent intent = new Intent().putExtra("product_Id", id).putExtra("productTypeClass", ServiceRoutes.MACHINERY);
		detail = Robolectric.buildActivity(LocomotiveDetailActivity.class, intent).setup().get();
		waitFor(() -> text(R.id.locomotive_name).length() > 0);
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the comment views in the container, which grows as more comments are shown.
	 */
	private int comments() {
		return ((LinearLayout) detail.findViewById(R.id.container_ll)).getChildCount();
	}

	@Test
	public void aMachinesPageShowsItsDetailAndOrdersByPhone() {
		open(3001);
		assertEquals("商品详情", text(R.id.headerTitle));
		assertEquals("东方红LX904拖拉机", text(R.id.locomotive_name));
		// The price keeps two decimals. The online order button is hidden for this machine, so
		// only phone ordering is left, and it starts a dial intent with the seller's number.
		assertEquals("128000.00", text(R.id.locomotive_price));
		assertEquals("元/台", text(R.id.unit));
		assertEquals("500", text(R.id.book_gold));
		assertEquals("12", text(R.id.month_sales));
		assertEquals("四轮驱动\n90马力", text(R.id.locomotive_detail));
		assertEquals(View.GONE, detail.findViewById(R.id.order_online).getVisibility());
		detail.findViewById(R.id.order_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:04511234567", dial.getDataString());
	}

	@Test
	public void commentsShowThreeThenTheRestPageByPage() {
		open(3001);
		// Three comments show at first. The first tap on the more row brings the count to 5 with
		// no wait. The next tap brings the sixth only after a wait. A third tap only raises a
		// toast and leaves 6.
		waitFor(() -> comments() == 3);
		assertEquals("老王", ((TextView) ((LinearLayout) detail.findViewById(R.id.container_ll)).getChildAt(0)
				.findViewById(R.id.name)).getText().toString());
		detail.findViewById(R.id.relativeLayout1).performClick();
		assertEquals(5, comments());
		detail.findViewById(R.id.relativeLayout1).performClick();
		waitFor(() -> comments() == 6);
		detail.findViewById(R.id.relativeLayout1).performClick();
		waitFor(() -> "该商品没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(6, comments());
	}

	@Test
	public void aMachineWithoutCommentsSaysSo() {
		open(3003);
		// Machine 3003 has no comments, so the first tap raises the toast with no wait.
		detail.findViewById(R.id.relativeLayout1).performClick();
		assertEquals("该商品暂无评论", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theIntroductionAndParameterPagesShowTheirPictures() {
		open(3002);
		// Each entry passes its picture address as an extra, and the page it opens shows its own
		// title.
		detail.findViewById(R.id.goods_introduction_rl).performClick();
		Intent intro = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://ncb-api.example:8090/img/machine/3002_intro.png", intro.getStringExtra("introduction"));
		Activity page = Robolectric.buildActivity(GoodsIntroductionActivity.class, intro).setup().get();
		assertEquals("商品介绍", ((TextView) page.findViewById(R.id.headerTitle)).getText().toString());
		detail.findViewById(R.id.para_configuration_rl).performClick();
		Intent config = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://ncb-api.example:8090/img/machine/3002_config.png", config.getStringExtra("config"));
		page = Robolectric.buildActivity(ParaConfigurationActivity.class, config).setup().get();
		assertEquals("参数配置", ((TextView) page.findViewById(R.id.headerTitle)).getText().toString());
	}
}
