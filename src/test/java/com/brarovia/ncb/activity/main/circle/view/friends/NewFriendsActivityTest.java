/*
 * Tests the new-friends screen reached from the circle: incoming and outgoing requests show their
 * states, accepting and adding update the stub server's friends table, a search can find people or
 * oneself, and the WeChat row goes through the share service. Rows are found by name in the
 * screen's list; the static refresh flags on NewFriendsActivity and FriendsFragment are state
 * shared across screens.
 */
package com.brarovia.ncb.activity.main.circle.view.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.umeng.socialize.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class NewFriendsActivityTest extends CircleTestCase {

	private NewFriendsActivity open() {
		MainActivity main = openCircle();
		main.findViewById(R.id.add_friends_ll).performClick();
		// The screen is built from the intent the circle screen started, so it gets the same
		// extras.
		return Robolectric.buildActivity(NewFriendsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static void search(NewFriendsActivity page, String text) {
		EditText search = (EditText) page.findViewById(R.id.search);
		search.setText(text);
		// Setting the text and then firing the IME search action mimics pressing search on the
		// keyboard.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static TextView button(NewFriendsActivity page, String name) {
		View row = row(list(page.getWindow().getDecorView()), name);
		// Null while the named person has no row, so it can be polled in waitFor.
		return row == null ? null : (TextView) row.findViewById(R.id.add_or_accept_txt);
	}

	@Test
	public void aPageOpenedWithItsReloadFlagShowsEachPersonOnce() {
		addFriendRequest(other, me);
		// adding someone on their page sets the flag before this page is first opened
		NewFriendsActivity.isRefreshNewFriend = true;
		NewFriendsActivity page = open();
		waitFor(() -> button(page, "李四") != null);
		drainAnswers();
		ListView shown = list(page.getWindow().getDecorView());
		// After drainAnswers, rows are counted among the list's current children; the person must
		// appear in exactly one.
		int rows = 0;
		for (int i = 0; i < shown.getChildCount(); i++) {
			if (findText(shown.getChildAt(i), "李四") != null) {
				rows++;
			}
		}
		// Exactly one row: a load triggered by the flag and the normal first load must not both
		// add 李四.
		assertEquals(1, rows);
	}

	@Test
	public void aRequestToMeIsAcceptedAndTheOthersStay() {
		addFriendRequest(other, me);
		Map<String, Object> wang = addUser("13700000003", "secret3", 5);
		wang.put("users_Staffname", "王五");
		addFriendRequest(me, wang);
		NewFriendsActivity page = open();
		waitFor(() -> button(page, "李四") != null);
		// A request from 李四 to me offers accept, while my request to 王五 shows as awaiting
		// verification.
		assertEquals("接受", button(page, "李四").getText().toString());
		assertEquals("等待验证", ((TextView) row(list(page.getWindow().getDecorView()), "王五").findViewById(R.id.reminder_txt)).getText().toString());

		button(page, "李四").performClick();
		waitFor(() -> "您已成功添加对方为好友".equals(ShadowToast.getTextOfLatestToast()));
		// Accepting sets the request's state to "3" and flags the friends tab for reload.
		assertEquals("3", server.store.find("friends", "user_Id", other.get("user_Id")).get("state"));
		assertTrue(FriendsFragment.isRefreshFriend);
		ListView list = list(page.getWindow().getDecorView());
		assertEquals("已添加", ((TextView) row(list, "李四").findViewById(R.id.reminder_txt)).getText().toString());
		// The accepted row changes its label in place and the other request stays listed.
		assertNotNull(row(list, "王五"));
	}

	@Test
	public void aSearchFindsSomeoneToAdd() {
		NewFriendsActivity page = open();
		search(page, "李");
		waitFor(() -> button(page, "李四") != null);
		assertEquals("添加", button(page, "李四").getText().toString());
		button(page, "李四").performClick();
		waitFor(() -> "申请成功，请等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		// Adding from a search stores a request from me with state "2".
		assertEquals("2", server.store.find("friends", "user_Id", me.get("user_Id")).get("state"));
		waitFor(() -> "等待验证".equals(((TextView) row(list(page.getWindow().getDecorView()), "李四")
				.findViewById(R.id.reminder_txt)).getText().toString()));
	}

	@Test
	public void iCannotAddMyself() {
		NewFriendsActivity page = open();
		search(page, "13800000001");
		waitFor(() -> button(page, "张三") != null);
		button(page, "张三").performClick();
		// Clicking add on oneself only shows a toast; no friends row is written.
		assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.table("friends").isEmpty());
	}

	@Test
	public void weChatFriendsAreInvitedThroughTheShareService() {
		NewFriendsActivity page = open();
		waitFor(() -> page.findViewById(R.id.rel_wechat_new_friends) != null);
		page.findViewById(R.id.rel_wechat_new_friends).performClick();
		// The expected toast text begins with a space.
		assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
		// The share library's dialog is the app's progress dialog.
		assertSame(ProgressDialog.getDialog(), Config.dialog);

		page.findViewById(R.id.rel_new_friends).performClick();
		assertEquals(ContactsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
