/*
 * Robolectric tests for the receiving-address screens: listing, choosing, making default,
 * deleting, editing and adding addresses, and the region wheel dialog. Every test signs in a fresh
 * user through the shared test base. Most tests then write address rows straight into the server's
 * store, drive the real activities through their views, and read the store back to see what the
 * screens changed. open() must run first in the tests that use it, because it fills the userId,
 * home and farm fields they read. The edit and add screens are built from the Intent the list
 * screen started, so they get whatever extras the app itself put there.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.service.view.product.Rows;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;
import com.brarovia.ncb.widget.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class SelectReceivingAddressActivityTest extends AppTestCase {

	/**
	 * Set by open(): the signed-in user's id and the two address rows it stores, where home is
	 * flagged default ("1") and farm is not ("0").
	 */
	private Object userId;
	private Map<String, Object> home, farm;

	/**
	 * Signs in a new user, stores two addresses for that user and starts the selection screen. It
	 * returns only once the list has an adapter and two child rows, so callers may index rows 0
	 * and 1 at once. The returned row maps are read later to check what the server changed.
	 */
	private SelectReceivingAddressActivity open() {
		userId = signInNewUser(5).get("user_Id");
		home = Rows.address(server.store, userId, "张三", "1");
		farm = Rows.address(server.store, userId, "李四", "0");
		SelectReceivingAddressActivity activity = Robolectric.buildActivity(SelectReceivingAddressActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.add_address_list);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		return activity;
	}

	private static ListView list(SelectReceivingAddressActivity activity) {
		return (ListView) activity.findViewById(R.id.add_address_list);
	}

	@Test
	public void aTappedAddressIsKeptForTheOrder() {
		SelectReceivingAddressActivity activity = open();
		// Clicking position 1 picks the second stored address: the screen saves its name, phone,
		// detail and Address_ID as one comma-joined string and closes itself.
		list(activity).performItemClick(list(activity).getChildAt(1), 1, 1);
		assertEquals("李四,13900000000,李四家门口," + farm.get("Address_ID"), SharedPreferenceUtil.getAddress(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anAddressIsMadeDefaultThenDeleted() {
		SelectReceivingAddressActivity activity = open();
		// The adapter is captured so that the reload after setting a default shows up as a new
		// adapter instance, since the row count stays at two.
		Object before = list(activity).getAdapter();
		View row = list(activity).getChildAt(1);
		assertTrue(row.findViewById(R.id.set_default).getWidth() > 0); // shown beside 编辑 and 删除
		// The delete button must end inside the row, so all three buttons fit the row's width.
		assertTrue(row.findViewById(R.id.deleteRl).getRight() <= row.getWidth());
		row.findViewById(R.id.set_default).performClick();
		waitFor(() -> list(activity).getAdapter() != before);
		// The row maps are read straight after the reload: making one address default clears the
		// flag on the user's other address.
		assertEquals("1", farm.get("YS_IsDefault"));
		assertEquals("0", home.get("YS_IsDefault"));
		// Runs 100 ms of main-looper tasks so the reloaded rows settle before the first row is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Row 0 is still the first address stored, now not default, because the row left
		// afterwards is the second one.
		list(activity).getChildAt(0).findViewById(R.id.deleteRl).performClick();
		waitFor(() -> list(activity).getAdapter().getCount() == 1);
		// Both the user's rows and the whole table are checked, so the deletion reached the store
		// and removed only one address.
		assertEquals(1, server.store.where("addresses", "user_Id", userId).size());
		assertEquals("李四", server.store.table("addresses").get(0).get("Address_Name"));
	}

	@Test
	public void twoAddressesDeletedBeforeTheFirstAnswerAreBothRemoved() throws InterruptedException {
		SelectReceivingAddressActivity activity = open();
		// Child 1, clicked next, still exists only because the first deletion has not yet been
		// applied to the list.
		list(activity).getChildAt(0).findViewById(R.id.deleteRl).performClick();
		Thread.sleep(300); // the first answer waits on the main looper while the second row is deleted
		list(activity).getChildAt(1).findViewById(R.id.deleteRl).performClick();
		// The list and the store must both end empty, so neither deletion is lost while the other
		// is in flight.
		waitFor(() -> list(activity).getAdapter().getCount() == 0);
		assertEquals(0, server.store.where("addresses", "user_Id", userId).size());
	}

	@Test
	public void aRowFarDownTheListIsMadeDefault() {
		// open() is called only to sign in and fill userId and home; its activity is replaced by
		// one built after the twelve extra rows exist.
		open();
		Map<String, Object> last = null;
		for (int i = 0; i < 12; i++) {
			last = Rows.address(server.store, userId, "王" + i, "0");
		}
		SelectReceivingAddressActivity activity = Robolectric.buildActivity(SelectReceivingAddressActivity.class).setup().get();
		// The two rows from open() plus the twelve added make 14.
		waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getCount() == 14);
		// Scrolls to the last of the 14 rows and idles the main looper so the list lays that row
		// out.
		list(activity).setSelection(13);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(activity);
		// The list keeps only visible rows as children, so adapter position 13 becomes a child
		// index by subtracting the first visible position; for example, with position 6 first
		// visible it is child 7.
		list.getChildAt(13 - list.getFirstVisiblePosition()).findViewById(R.id.set_default).performClick();
		// Copied into a local the lambda can capture, because last is reassigned in the loop.
		Map<String, Object> chosen = last;
		waitFor(() -> "1".equals(chosen.get("YS_IsDefault")));
		assertEquals("0", home.get("YS_IsDefault"));
	}

	@Test
	public void anAddressIsEditedThenDeleted() {
		SelectReceivingAddressActivity activity = open();
		// Opens the editor for the first row, the default address, and builds the editor from the
		// Intent the list started.
		list(activity).getChildAt(0).findViewById(R.id.editRl).performClick();
		Intent edit = shadowOf(activity).getNextStartedActivity();
		EditReceivingAddressActivity editor = Robolectric.buildActivity(EditReceivingAddressActivity.class, edit).setup().get();
		assertEquals("吉林省长春市农安县", ((TextView) editor.findViewById(R.id.change_address)).getText().toString());
		((EditText) editor.findViewById(R.id.change_name)).setText("张三丰");
		editor.findViewById(R.id.change_save).performClick();
		waitFor(editor::isFinishing);
		// Saving changes only the name: the default flag stays "1".
		assertEquals("张三丰", home.get("Address_Name"));
		assertEquals("1", home.get("YS_IsDefault"));

		// A second editor from the same Intent starts again from the stored address. A three-digit
		// phone is refused with a toast, and deleting then removes the address and closes the
		// editor.
		EditReceivingAddressActivity again = Robolectric.buildActivity(EditReceivingAddressActivity.class, edit).setup().get();
		((EditText) again.findViewById(R.id.change_phone)).setText("139");
		again.findViewById(R.id.change_save).performClick();
		assertEquals("手机号少于11位！", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.delete_address).performClick();
		waitFor(again::isFinishing);
		// One of the user's two addresses remains.
		assertEquals(1, server.store.table("addresses").size());
	}

	@Test
	public void aNewAddressIsAddedWithItsRegion() {
		SelectReceivingAddressActivity activity = open();
		activity.findViewById(R.id.add_address).performClick();
		Intent add = shadowOf(activity).getNextStartedActivity();
		AddReceivingAddressActivity adder = Robolectric.buildActivity(AddReceivingAddressActivity.class, add).setup().get();
		// The add screen starts with the phone field already filled in.
		assertEquals("13800000001", ((TextView) adder.findViewById(R.id.receiving_phone)).getText().toString());
		waitFor(() -> adder.findViewById(R.id.add_rl).isEnabled());
		((EditText) adder.findViewById(R.id.receiving_people)).setText("王五");
		((EditText) adder.findViewById(R.id.receiving_code)).setText("130200");
		((EditText) adder.findViewById(R.id.receiving_detail_address)).setText("三组18号");
		adder.findViewById(R.id.add_rl).performClick();
		waitFor(() -> true);
		// Confirms the wheel dialog without turning it, so the wheels' first-shown entries become
		// the address's region text.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertEquals("吉林省长春市农安县", ((TextView) adder.findViewById(R.id.receiving_address)).getText().toString());
		adder.findViewById(R.id.receiving_save).performClick();
		waitFor(adder::isFinishing);
		// The new address is found by name; its region is stored as AreaId 3 and it is stored as
		// not default.
		Map<String, Object> added = server.store.find("addresses", "Address_Name", "王五");
		assertEquals(3, added.get("AreaId"));
		assertEquals("0", added.get("YS_IsDefault"));
	}

	@Test
	public void aProvinceDraggedOnTheWheelIsTheOneChosen() {
		signInNewUser(5);
		// Built without an Intent, so the add screen starts with no extras.
		AddReceivingAddressActivity adder = Robolectric.buildActivity(AddReceivingAddressActivity.class).setup().get();
		waitFor(() -> adder.findViewById(R.id.add_rl).isEnabled());
		adder.findViewById(R.id.add_rl).performClick();
		// Idles the main looper so the dialog's wheels are laid out and have a height before it is
		// divided below.
		shadowOf(Looper.getMainLooper()).idle();
		WheelView province = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.id_province);
		// From one row below the centre, two rows up: 吉林省 to 山东省; the finger stops just off the row.
		float row = province.getHeight() / 7f, from = province.getHeight() / 2f + row;
		long t = SystemClock.uptimeMillis();
		province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		province.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, from - row, 0));
		province.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, from - 2 * row - 2, 0));
		// The finger lifts 2 pixels short of two rows after overshooting by 2, so the wheel must
		// settle on item 2 rather than one row off.
		province.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, from - 2 * row + 2, 0));
		assertEquals(2, province.getCurrentItem());
	}

	@Test
	public void aCityWithoutDistrictsIsNotTakenAsTheRegion() {
		SelectReceivingAddressActivity activity = open();
		// Removes every area row whose PARENT_ID is 2, so area 2 has no children left in the
		// store.
		server.store.table("areas").removeAll(server.store.where("areas", "PARENT_ID", 2));
		AddReceivingAddressActivity adder = Robolectric.buildActivity(AddReceivingAddressActivity.class).setup().get();
		waitFor(() -> adder.findViewById(R.id.add_rl).isEnabled());
		adder.findViewById(R.id.add_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		// Confirming the unturned dialog must leave the region empty rather than take the entry
		// without districts as the region.
		assertEquals("", ((TextView) adder.findViewById(R.id.receiving_address)).getText().toString());

		// The editor of an existing address still shows the stored region after the same dialog is
		// confirmed.
		list(activity).getChildAt(0).findViewById(R.id.editRl).performClick();
		EditReceivingAddressActivity editor = Robolectric.buildActivity(EditReceivingAddressActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		waitFor(() -> editor.findViewById(R.id.change_rl).isEnabled());
		editor.findViewById(R.id.change_rl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertEquals("吉林省长春市农安县", ((TextView) editor.findViewById(R.id.change_address)).getText().toString());
	}

	@Test
	public void aNewAddressNeedsItsFields() {
		signInNewUser(5);
		AddReceivingAddressActivity adder = Robolectric.buildActivity(AddReceivingAddressActivity.class).setup().get();
		// Each save with a field missing or too short shows its own toast, in the order the screen
		// checks them: receiver, then phone, then postcode.
		adder.findViewById(R.id.receiving_save).performClick();
		assertEquals("收货人不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) adder.findViewById(R.id.receiving_people)).setText("王五");
		((EditText) adder.findViewById(R.id.receiving_phone)).setText("");
		adder.findViewById(R.id.receiving_save).performClick();
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) adder.findViewById(R.id.receiving_phone)).setText("13800000001");
		((EditText) adder.findViewById(R.id.receiving_code)).setText("1302");
		adder.findViewById(R.id.receiving_save).performClick();
		assertEquals("邮政编码少于6位！", ShadowToast.getTextOfLatestToast());
		// None of the refused saves reached the store.
		assertEquals(0, server.store.table("addresses").size());
	}
}
