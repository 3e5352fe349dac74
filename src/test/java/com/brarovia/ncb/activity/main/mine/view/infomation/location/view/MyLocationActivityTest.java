/*
 * Tests the screen that picks the user's area one level at a time (province, city, county, then
 * optionally village), with each level loaded into the same list after the previous tap. It is
 * opened with an empty "status" extra, as the profile screen does. Confirming at county level or
 * naming a group after a village saves the area on the server, updates UserInfo, sends a
 * broadcast, returns the parts as result extras and finishes. The server accepts an area only
 * once.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MyLocationActivityTest extends AppTestCase {

	private MyLocationActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyLocationActivity.class).putExtra("status", "");
		return Robolectric.buildActivity(MyLocationActivity.class, intent).setup().get();
	}

	/** Waits for the list to show each area in turn, and taps it. */
	private void tap(MyLocationActivity activity, String... names) {
		ListView list = (ListView) activity.findViewById(R.id.addr_list);
		for (String name : names) {
			// The list is replaced after each tap, so this waits for the adapter to exist and
			// contain the name before looking up its position again.
			waitFor(() -> list.getAdapter() != null && indexOf(list, name) >= 0);
			list.performItemClick(null, indexOf(list, name), 0);
		}
	}

	/**
	 * Linear search over the adapter's items by string equality; returns -1 when the name is not
	 * there.
	 */
	private int indexOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aFarmerPicksAVillageAndNamesTheGroup() {
		Map<String, Object> user = signInNewUser(5);
		MyLocationActivity activity = open();
		tap(activity, "吉林省", "长春市", "农安县");
		assertEquals("吉林省", ((TextView) activity.findViewById(R.id.new_province)).getText().toString());
		// At county level the confirm button appears, so the area can be saved without a village.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.affirm).getVisibility());
		// Tapping a village opens a dialog asking for the group within it; the saved full name
		// appends that group to the village.
		tap(activity, "合隆村");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请填写村", ((TextView) dialog.findViewById(R.id.title_txt)).getText().toString());
		EditText name = (EditText) dialog.findViewById(R.id.name_edt);
		assertEquals("输入村的名字", name.getHint().toString());
		name.setText("三组");
		dialog.findViewById(R.id.confirm_btn).performClick();

		waitFor(activity::isFinishing);
		assertEquals("地址修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bundle result = shadowOf(activity).getResultIntent().getExtras();
		assertEquals("合隆村", result.getString("village_name"));
		assertEquals("三组", result.getString("specificAddr"));
		assertEquals("4", UserInfo.userAreaId);
		assertEquals("吉林省长春市农安县合隆村三组", user.get("Area_FullName"));
		// The save also sends an app-wide broadcast with this action, which other screens can
		// listen for.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.example.broadcasttest.MY_BROADCAST".equals(i.getAction())));
	}

	@Test
	public void theAreaIsSetOnceAtCountyLevel() {
		Map<String, Object> user = signInNewUser(5);
		MyLocationActivity activity = open();
		tap(activity, "河南省", "周口市", "商水县");
		activity.findViewById(R.id.affirm).performClick();
		waitFor(activity::isFinishing);
		assertEquals(16, user.get("AreaID"));
		assertEquals("河南省周口市商水县", user.get("Area_FullName"));

		// A second attempt for the same user is refused by the server with a toast; the screen
		// stays open and the stored area is unchanged.
		activity = open();
		tap(activity, "山东省", "德州市", "齐河县");
		activity.findViewById(R.id.affirm).performClick();
		waitFor(() -> "关注位置已设置，不能再修改".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("河南省周口市商水县", user.get("Area_FullName"));
	}
}
