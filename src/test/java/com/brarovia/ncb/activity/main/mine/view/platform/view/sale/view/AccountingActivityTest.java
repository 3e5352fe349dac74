/*
 * Checks the accounting screens for a signed-in dealer with one group-6 junior. Orders are made
 * with Rows.order (buyer, reservation flag, count) and given a Seller_Id. The accounting list
 * shows the dealer and the junior. Tapping a row passes that user's Users_Guid to
 * DetailAccountingActivity, which lists what that seller sold.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.service.view.product.Lists;
import com.brarovia.ncb.activity.main.service.view.product.Rows;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class AccountingActivityTest extends AppTestCase {

	@Test
	public void aDealerSeesHisJuniorsAndWhatOneSold() {
		Map<String, Object> dealer = signInNewUser(3);
		Map<String, Object> junior = addUser("13700000002", "secret2", 6);
		junior.put("users_parentid", dealer.get("users_guid"));
		Object buyer = addUser("13700000003", "secret3", 5).get("user_Id");
		// The junior sells two full orders of 5 and 2 bags, which the detail list shows as one
		// row, 先玉335 with 5 + 2 = 7袋.
		Rows.order(server.store, buyer, false, 5).put("Seller_Id", junior.get("user_Id"));
		Rows.order(server.store, buyer, false, 2).put("Seller_Id", junior.get("user_Id"));
		// The dealer's own reservation of 4 is what makes the reserve tab image visible on his
		// row.
		Rows.order(server.store, buyer, true, 4).put("Seller_Id", dealer.get("user_Id"));

		SaleActivity sale = Robolectric.buildActivity(SaleActivity.class).setup().get();
		sale.findViewById(R.id.accounting_txt).performClick();
		AccountingActivity activity = Robolectric.buildActivity(AccountingActivity.class,
				shadowOf(sale).getNextStartedActivity()).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.account_listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("用户0001", ((TextView) Lists.row(list, 0).findViewById(R.id.nickname)).getText().toString());
		// The junior has no real name, so his nickname is followed by 对方未填写姓名 in brackets.
		assertEquals("用户0002(对方未填写姓名)", ((TextView) Lists.row(list, 1).findViewById(R.id.nickname)).getText().toString());

		// Row 1 is the junior, and the detail intent carries his users_guid.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(junior.get("users_guid"), detail.getStringExtra("Users_Guid"));
		DetailAccountingActivity sales = Robolectric.buildActivity(DetailAccountingActivity.class, detail).setup().get();
		ListView products = (ListView) sales.findViewById(R.id.detail_account_listview);
		waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 1);
		View row = Lists.row(products, 0);
		assertEquals("先玉335", ((TextView) row.findViewById(R.id.seed_name)).getText().toString());
		assertEquals("7袋", ((TextView) row.findViewById(R.id.month_sales_number)).getText().toString());

		list.performItemClick(null, 0, 0);
		DetailAccountingActivity own = Robolectric.buildActivity(DetailAccountingActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView mine = (ListView) own.findViewById(R.id.detail_account_listview);
		waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, Lists.row(mine, 0).findViewById(R.id.reserve_tab_img).getVisibility());
	}
}
