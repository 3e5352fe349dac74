/*
 * Tests the platform grid. grid signs in a group-3 user, opens the screen and runs the looper so
 * the cells are laid out, and cell taps one position. Cells 0, 1 and 3 start the sale, channel and
 * my-code screens, and cell 4 starts nothing. Cell 2 starts the scanner for a result. scan, which
 * MyRichscanActivityTest also uses, runs that scanner on a given text through CaptureActivityTest
 * and feeds its result back to the activity.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view.ChannelActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.sale.view.SaleActivity;
import com.brarovia.ncb.activity.main.service.view.product.view.OrderActivateActivity;
import com.brarovia.ncb.activity.richscan.view.CaptureActivity;
import com.brarovia.ncb.activity.richscan.view.CaptureActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PlatformActivityTest extends AppTestCase {

	/**
	 * The text of an order's code; the activation screen receives it unchanged as its data extra.
	 */
	static final String ORDER_CODE = "{ncbOrder=ncbOrder, Orders_Productactiveid=3, YS_Order_Number=NCB0001, type=1}";

	/** Scans the code with the scanner the activity started, and hands the scanner's answer back. */
	public static void scan(Activity activity, String code) throws Exception {
		// The scanner must have been started for a result, whose intent is later matched in
		// receiveResult.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		// The same start also sits in the plain started-activity queue, and popping it keeps a
		// later getNextStartedActivity from returning the scanner again.
		shadowOf(activity).getNextStartedActivity();
		Activity scanner = CaptureActivityTest.open(started.intent);
		CaptureActivityTest.show(scanner, code);
		// Hands the scanner's result code and intent to the activity's onActivityResult for the
		// request started above.
		shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	private Activity grid() {
		signInNewUser(3);
		Activity activity = Robolectric.buildActivity(PlatformActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	private static void cell(Activity activity, int position) {
		GridView grid = activity.findViewById(R.id.gridview);
		// The child view at the position is passed along, so click listeners that read the view
		// receive one.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@Test
	public void theCellsOpenSalesChannelAndMyCode() {
		Activity activity = grid();
		assertEquals(6, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
		// Index 2 is null and skipped because that cell opens the scanner, which the other tests
		// cover.
		Class<?>[] screens = {SaleActivity.class, ChannelActivity.class, null, MyRichscanActivity.class};
		for (int i : new int[] {0, 1, 3}) {
			cell(activity, i);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// Cell 4 is one of the six but starts no screen.
		cell(activity, 4);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void scanningAnOrdersCodeOpensItsActivation() throws Exception {
		Activity activity = grid();
		cell(activity, 2);
		scan(activity, ORDER_CODE);
		Intent activation = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderActivateActivity.class.getName(), activation.getComponent().getClassName());
		assertEquals(ORDER_CODE, activation.getStringExtra("data"));
	}

	@Test
	public void anyOtherCodeHasExpired() throws Exception {
		Activity activity = grid();
		cell(activity, 2);
		scan(activity, "http://register.example/?parentId=888");
		assertEquals("该二维码已过期", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
