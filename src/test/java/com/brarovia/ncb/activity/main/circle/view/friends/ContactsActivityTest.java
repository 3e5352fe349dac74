/*
 * Tests the contacts screen against a fake phone-contacts provider: listed contacts are matched by
 * the stub server, one who is in the circle is sent a friend request and one who is not is invited
 * by SMS. Other cases count the contact uploads per visit by routing the server call, and check
 * that nothing is uploaded when the provider is not registered. Rows are read through the adapter,
 * not from laid-out children.
 */
package com.brarovia.ncb.activity.main.circle.view.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.circle.CircleTestCase;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

public class ContactsActivityTest extends CircleTestCase {

	/** The phone's contacts: 李四, who is in the circle, and 赵六, who is not. */
	public static class Contacts extends DeviceProvider {
		/**
		 * Each entry is id, display name and phone number; the two numbers are written with spaces
		 * and with dashes.
		 */
		private static final String[][] PEOPLE = { { "1", "李四", "139 0000 0002" }, { "2", "赵六", "137-0000-0009" } };

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The contacts URI lists ids and names; every other URI is treated as a phone lookup
			// for one contact.
			if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
				MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
				for (String[] person : PEOPLE) {
					cursor.addRow(new Object[] { person[0], person[1] });
				}
				return cursor;
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			for (String[] person : PEOPLE) {
				// The contact id is read from the end of the selection: a selection ending "=2"
				// yields one row, "137-0000-0009".
				if (selection.endsWith("=" + person[0])) {
					cursor.addRow(new Object[] { person[2] });
				}
			}
			return cursor;
		}
	}

	/**
	 * Returns a freshly built child view whose nickname equals name, searching every group, or
	 * null when the adapter is not set yet or no child matches. A new view is made per call, so
	 * callers look a row up again after each change instead of keeping one.
	 */
	private static View contact(ContactsActivity page, String name) {
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.friendlist);
		if (list.getExpandableListAdapter() == null) {
			return null;
		}
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				View view = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
				if (name.equals(((TextView) view.findViewById(R.id.nickname)).getText().toString())) {
					return view;
				}
			}
		}
		return null;
	}

	@Test
	public void myContactsAreMatchedAndAddedOrInvited() {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ContactsActivity page = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		waitFor(() -> contact(page, "李四") != null);
		TextView add = (TextView) contact(page, "李四").findViewById(R.id.add_friend);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		waitFor(() -> "申请成功，请等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		// The request is stored as a friends row from me with state "2".
		assertEquals("2", server.store.find("friends", "user_Id", me.get("user_Id")).get("state"));
		waitFor(() -> contact(page, "李四").findViewById(R.id.invited).getVisibility() == View.VISIBLE);
		assertEquals("等待验证", ((TextView) contact(page, "李四").findViewById(R.id.invited)).getText().toString());

		contact(page, "赵六").findViewById(R.id.invitation).performClick();
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS goes to the number exactly as the provider gave it, dashes included.
		assertEquals("smsto:137-0000-0009", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("http://register.example/?parentId=9"));
	}

	@Test
	public void eachVisitSendsMyContactsOnce() throws Exception {
		// A thread-safe list, since the route handler adds to it while waitFor polls its size.
		List<String> sent = new CopyOnWriteArrayList<String>();
		server.route("UserFriends/GetTelFriends", r -> {
			sent.add(r.param("Properties"));
			Map<String, Object> answer = StubServer.ok();
			answer.put("results", new ArrayList<Object>());
			return answer;
		});
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ActivityController<ContactsActivity> page = Robolectric.buildActivity(ContactsActivity.class).setup();
		waitFor(() -> sent.size() == 1);
		// A pause and resume counts as a second visit and must upload exactly once more.
		page.pause().resume();
		waitFor(() -> sent.size() == 2);
		// The uploaded Properties value is a JSON array with one entry per provider contact, 2
		// here.
		assertEquals(2, new JSONArray(sent.get(1)).length());
	}

	@Test
	public void withoutContactsAccessNothingIsAsked() {
		// The route fails the test if the screen ever calls it.
		server.route("UserFriends/GetTelFriends", r -> {
			throw new AssertionError("no request expected");
		});
		// No contacts provider is registered in this case.
		ContactsActivity page = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		assertEquals("通讯录权限已拒绝", ShadowToast.getTextOfLatestToast());
		assertNull(contact(page, "李四"));
	}
}
