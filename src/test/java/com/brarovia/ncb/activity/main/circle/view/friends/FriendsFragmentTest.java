/*
 * Tests the friends tab of the circle screen: accepted friends are grouped under the initial of
 * their name, a letter bar at the side scrolls the list and pops up the touched letter, and rows
 * open a friend's page or the new-friends screen. Each case seeds the stub server with users and
 * friend requests, then opens the tab and waits for the list adapter before reading it.
 */
package com.brarovia.ncb.activity.main.circle.view.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;
import com.brarovia.ncb.activity.main.circle.view.dynamic.OtherHomePageActivty;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class FriendsFragmentTest extends CircleTestCase {

	/**
	 * The list view and its adapter appear only after the tab's load, so both are awaited.
	 */
	private MainActivity openFriends() {
		MainActivity main = openCircle();
		main.findViewById(R.id.friends_txt).performClick();
		waitFor(() -> main.findViewById(R.id.friendlist) != null
				&& ((ExpandableListView) main.findViewById(R.id.friendlist)).getExpandableListAdapter() != null);
		return main;
	}

	private static String groupTitle(ExpandableListView list, int group) {
		// Builds the group view afresh from the adapter and reads its title.
		View view = list.getExpandableListAdapter().getGroupView(group, true, null, list);
		return ((TextView) view.findViewById(R.id.name)).getText().toString();
	}

	/** A user named so who is my friend. */
	private Map<String, Object> friend(String tel, String name) {
		// The request goes from the new user to me and is set to state "3", which the grouping
		// test treats as an accepted friend.
		Map<String, Object> user = addUser(tel, "secret", 5);
		user.put("users_Staffname", name);
		addFriendRequest(user, me).put("state", "3");
		return user;
	}

	@Test
	public void myFriendsAreGroupedByTheirPinyinInitial() {
		addFriendRequest(me, other).put("state", "3");
		friend("13700000003", "王五");
		friend("13700000004", "Anna");
		// This request keeps its default state, so the user is not a friend and adds no group.
		addFriendRequest(me, addUser("13700000005", "secret5", 5));

		MainActivity main = openFriends();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.friendlist);
		// Three friends, Anna, 李四 and 王五, give groups A, L and W in that order; the Latin name
		// sorts among the Chinese ones by its initial.
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("A", groupTitle(list, 0));
		assertEquals("L", groupTitle(list, 1));
		assertEquals("W", groupTitle(list, 2));
		assertTrue(list.isGroupExpanded(2));

		View li = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
		assertEquals("李四", ((TextView) li.findViewById(R.id.nickname_txt)).getText().toString());
		li.performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(OtherHomePageActivty.class.getName(), page.getComponent().getClassName());
		// The friend's guid is passed as otherUserGuid.
		assertEquals(other.get("users_guid"), page.getStringExtra("otherUserGuid"));
	}

	@Test
	public void theLetterBarJumpsToALetterAndShowsIt() {
		for (int i = 0; i < 8; i++) {
			friend("1370000001" + i, "W" + i);
		}
		addFriendRequest(me, other).put("state", "3");
		MainActivity main = openFriends();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.friendlist);
		View bar = main.findViewById(R.id.assort);
		// 270 pixels for 27 letters is 10 per letter, so the touch at y = 225 below lands in slot
		// 225 / 10 = 22.
		bar.layout(0, 0, 24, 270);
		long t = SystemClock.uptimeMillis();
		// "W", the 23rd of 27 letters
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 225, 0));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("W", ((TextView) popup.getContentView().findViewById(R.id.content)).getText().toString());
		// The condition already holds, so this only lets waitFor make one pass before the scroll
		// position is read.
		waitFor(() -> true);
		// With groups L and W, L's header and 李四 take positions 0 and 1, so the W header starts at
		// position 2.
		assertEquals(2, list.getFirstVisiblePosition());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 225, 0));
		// Lifting the finger hides the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void newFriendsOpenFromTheList() {
		MainActivity main = openFriends();
		main.findViewById(R.id.rel_new_friends).performClick();
		assertEquals(NewFriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
