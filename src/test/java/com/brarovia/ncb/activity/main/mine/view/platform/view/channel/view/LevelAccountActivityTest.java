/*
 * Builds a team under the signed-in group-3 user with below, which adds a user and links it
 * through users_parentid. It then follows the channel screen to team statistics, one group's
 * account list with a search, and one account's info screen. next builds whatever activity was
 * started last by reading its class name from the intent, and text reads a TextView's string.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view;

import static com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view.ChannelActivityTest.apply;
import static com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view.ChannelActivityTest.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class LevelAccountActivityTest extends AppTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The target class comes from the intent, so one helper serves every screen in the
			// chain.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private Map<String, Object> below(Map<String, Object> superior, String tel, int group) {
		Map<String, Object> user = addUser(tel, "secret", group);
		user.put("users_parentid", superior.get("users_guid"));
		return user;
	}

	@Test
	public void teamStatisticsOneGroupsAccountsAndOnesDetails() {
		// Direct juniors are two of group 4, one of group 5 and one of group 6. One more group-5
		// user of type 种植大户 sits under tang, and 13800000007 has no superior. The statistics read
		// 0, 2, 1, 1 and 1 in num1 to num5.
		Map<String, Object> me = signInNewUser(3);
		Map<String, Object> tang = below(me, "13800000002", 4);
		// tang's application, set to state 2, supplies the real name 李四 and the shop name that the
		// list and info screens show.
		apply(server, tang, me, 4, "李四").put("Users_Stateid", "2");
		below(me, "13900000003", 4);
		below(tang, "13800000004", 5).put("users_TypeName", "种植大户");
		below(me, "13800000005", 5);
		below(me, "13800000006", 6);
		addUser("13800000007", "secret", 6);

		Activity channel = Robolectric.buildActivity(ChannelActivity.class).setup().get();
		channel.findViewById(R.id.account_txt).performClick();
		Activity counts = next(channel);
		// Waiting until num2 reads 2 shows that the counts have loaded before the rest are
		// compared.
		waitFor(() -> "2".equals(text(counts, R.id.num2_txt)));
		assertEquals("0", text(counts, R.id.num1_txt));
		assertEquals("1", text(counts, R.id.num3_txt));
		assertEquals("1", text(counts, R.id.num4_txt));
		assertEquals("1", text(counts, R.id.num5_txt));

		counts.findViewById(R.id.lin_shopkeeper).performClick();
		Activity accounts = next(counts);
		assertEquals("堂主", text(accounts, R.id.headerTitle));
		ListView list = accounts.findViewById(R.id.statistics);
		waitFor(() -> list.getAdapter().getCount() == 2);
		EditText search = accounts.findViewById(R.id.search_edt);
		// The search is tapped with the field as the current focus, as it would be after typing.
		shadowOf(accounts).setCurrentFocus(search);
		search.setText("1380");
		accounts.findViewById(R.id.search_btn).performClick();
		// The count is checked with no wait, so the search filters the loaded list at once; 1380
		// matches 13800000002 but not 13900000003.
		assertEquals(1, list.getAdapter().getCount());
		layout();
		assertEquals("李四", ((TextView) list.getChildAt(0).findViewById(R.id.nickname)).getText().toString());

		list.getChildAt(0).findViewById(R.id.item).performClick();
		Activity info = next(accounts);
		assertEquals("堂主信息", text(info, R.id.headerTitle));
		assertEquals("李四农资店", text(info, R.id.merchant_name_txt));
		assertEquals("13800000002", text(info, R.id.phone_txt));
	}
}
