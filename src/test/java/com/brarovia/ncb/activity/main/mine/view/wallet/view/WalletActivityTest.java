/*
 * Seeds the server store with money records and a coupon for a newly signed-in user, opens the
 * wallet screen and checks the header totals and the record rows. The list and the totals load
 * asynchronously. Each test therefore waits on the adapter count or on the toast before it reads
 * any view.
 */
package com.brarovia.ncb.activity.main.mine.view.wallet.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

public class WalletActivityTest extends AppTestCase {

	/**
	 * Reads a TextView's text under the given root, so the same helper serves both the activity's
	 * decor view and a row view taken from the adapter.
	 */
	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theWalletShowsBalanceCouponsAndRecords() {
		Map<String, Object> user = signInNewUser(5);
		// Two records of 5 and 2.5 are added, and the balance expected below is their sum: 5 + 2.5
		// = 7.5.
		for (double money : new double[] {5, 2.5}) {
			Map<String, Object> record = new LinkedHashMap<String, Object>();
			record.put("user_Id", user.get("user_Id"));
			record.put("Record", "1");
			record.put("Money", money);
			record.put("DateTime", "2026-12-01T10:20:30.12");
			server.store.table("money_records").add(record);
		}
		// a row of the products part's table "coupons", keyed as its coupon answers
		Map<String, Object> coupon = new LinkedHashMap<String, Object>();
		// A single coupon row for this user gives the coupon count of 1 asserted below.
		coupon.put("user_Id", user.get("user_Id"));
		coupon.put("CouponValue", "10");
		server.store.table("coupons").add(coupon);

		WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.record_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("用户0001", text(activity.getWindow().getDecorView(), R.id.telephone));
		assertEquals("7.5", text(activity.getWindow().getDecorView(), R.id.money));
		assertEquals("1", text(activity.getWindow().getDecorView(), R.id.copupon_num));
		// Row 1 is the 2.5 record, so rows keep the order in which the records were added. Its
		// type label is the one shown for a Record value of "1", and the stored timestamp is split
		// into a date field and a time field with the fraction dropped.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("摇一摇", text(row, R.id.type));
		assertEquals("2.5", text(row, R.id.money));
		assertEquals("2026-12-01", text(row, R.id.year));
		assertEquals("10:20:30", text(row, R.id.time));
	}

	@Test
	public void anEmptyWalletSaysThereAreNoRecords() {
		Map<String, Object> user = signInNewUser(5);
		// Blanking the staff name after sign-in makes the header show its placeholder for a
		// missing nickname instead of a name.
		user.put("users_Staffname", "");
		WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
		// With no records the screen raises this toast instead of drawing rows, so the toast is
		// the sign that loading has finished.
		waitFor(() -> "暂无记录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("对方未填写昵称", text(activity.getWindow().getDecorView(), R.id.telephone));
		assertEquals("0", text(activity.getWindow().getDecorView(), R.id.money));
		assertEquals("0", text(activity.getWindow().getDecorView(), R.id.copupon_num));
	}
}
