/*
 * Tests the channel screen's superior panel and subordinate list. apply writes a waiting
 * application straight into the store's applications table, and layout runs the main looper for
 * 100 ms so lists lay out their rows. Each test sets up users and applications, opens the screen
 * and waits on a text, toast or adapter count. It calls layout again before reading rows with
 * getChildAt. Approving and rejecting are checked both in the list and in the users' and
 * applications' store rows.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The channel screens. Applications are written as the account part's UserApply/Apply stores them
 * (table applications, keys as AccountRoutes documents them).
 */
public class ChannelActivityTest extends AppTestCase {

	/** Stores an application of the applicant to the superior for the group, still waiting. */
	public static Map<String, Object> apply(StubServer server, Map<String, Object> applicant, Map<String, Object> superior, int group, String realname) {
		// A LinkedHashMap keeps the keys in insertion order; Users_Stateid "1" marks the
		// application as waiting, and users_dateils starts empty until a rejection fills in its
		// reason.
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("Users_Id", applicant.get("user_Id"));
		row.put("applyGuid", superior.get("users_guid"));
		row.put("applyGroupId", String.valueOf(group));
		// Group 4 gives 零售商, 6 gives 业务员, and any other group gives 经销商.
		row.put("UsersApplyName", group == 4 ? "零售商" : group == 6 ? "业务员" : "经销商");
		row.put("Users_Stateid", "1");
		row.put("users_dateils", "");
		row.put("Users_Realname", realname);
		// The shop name is the real name plus 农资店, so 王老板 gives 王老板农资店, as showsMySuperior
		// expects.
		row.put("Users_Sellername", realname + "农资店");
		row.put("Users_Sellscope", "种子");
		row.put("Users_Detailaddress", "三号街");
		row.put("Users_Modifytime", "2026-01-02T03:04:05");
		server.store.table("applications").add(row);
		return row;
	}

	/** Lays the screen out, so that lists show their rows. */
	static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private Activity open() {
		Activity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
		layout();
		return activity;
	}

	@Test
	public void showsMySuperior() {
		Map<String, Object> boss = addUser("13800000009", "secret9", 2);
		// The boss applies to himself only so that the store holds the real and shop names the
		// superior panel shows.
		apply(server, boss, boss, 2, "王老板");
		Map<String, Object> me = signInNewUser(3);
		me.put("users_parentid", boss.get("users_guid"));
		// Signing in again makes the session read the users_parentid that was just set.
		signIn("13800000001", "secret1");
		Activity activity = open();
		TextView name = activity.findViewById(R.id.name_txt);
		waitFor(() -> "王老板".equals(name.getText().toString()));
		assertEquals("王老板农资店", ((TextView) activity.findViewById(R.id.merchant_name_txt)).getText().toString());
		assertEquals("13800000009", ((TextView) activity.findViewById(R.id.phone_txt)).getText().toString());
	}

	@Test
	public void withoutASuperiorTheDetailsHide() {
		signInNewUser(3);
		Activity activity = open();
		// With no users_parentid, the details are hidden and the 暂无记录 toast appears.
		waitFor(() -> activity.findViewById(R.id.view_all).getVisibility() == View.GONE);
		assertEquals("暂无记录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsSearchesApprovesAndRejectsSubordinates() {
		Map<String, Object> me = signInNewUser(3);
		Map<String, Object> li = addUser("13800000002", "secret2", 5);
		Map<String, Object> wang = addUser("13900000003", "secret3", 5);
		apply(server, li, me, 4, "李四");
		apply(server, wang, me, 6, "王五");
		Activity activity = open();
		clickText(activity.getWindow().getDecorView(), "下属");
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.subordinate_list_view)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		layout();
		// Row 0 is the application added last (王五's), with nickname and real name in brackets; row
		// 1 is 李四's, labelled 零售商 since it asked for group 4.
		assertEquals("用户0003(王五)", ((TextView) list.getChildAt(0).findViewById(R.id.superior_name_txt)).getText().toString());
		assertEquals("零售商", ((TextView) list.getChildAt(1).findViewById(R.id.superior_identify_txt)).getText().toString());

		((EditText) activity.findViewById(R.id.search_edt)).setText("139");
		activity.findViewById(R.id.search_btn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 1);
		layout();
		list.getChildAt(0).findViewById(R.id.superior_pass_btn).performClick();
		waitFor(() -> "已通过".equals(ShadowToast.getTextOfLatestToast()));
		// Approval sets 王五's users_GroupId to the group he applied for, 6, as an int.
		assertEquals(6, wang.get("users_GroupId"));
		// The row's state text changes only after the list reloads, so each poll lays the list out
		// again before reading it.
		waitFor(() -> {
			layout();
			return "已通过".equals(((TextView) list.getChildAt(0).findViewById(R.id.superior_state_btn)).getText().toString());
		});

		((EditText) activity.findViewById(R.id.search_edt)).setText("");
		activity.findViewById(R.id.search_btn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		layout();
		// With the search cleared, both applications return and row 1 is 李四's again.
		list.getChildAt(1).findViewById(R.id.superior_reject_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The second reason is stored as 信息填写不真实 in the application's users_dateils, and 李四 stays
		// in group 5.
		dialog.findViewById(R.id.reason2_btn).performClick();
		dialog.findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> "已驳回".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("信息填写不真实", server.store.find("applications", "Users_Id", li.get("user_Id")).get("users_dateils"));
		assertEquals(5, li.get("users_GroupId"));
	}

	@Test
	public void aSearchThatFindsNobodyEmptiesTheList() {
		Map<String, Object> me = signInNewUser(3);
		apply(server, addUser("13800000002", "secret2", 5), me, 4, "李四");
		Activity activity = open();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.subordinate_list_view)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		((EditText) activity.findViewById(R.id.search_edt)).setText("177");
		activity.findViewById(R.id.search_btn).performClick();
		// No phone matches 177, so the toast appears and the list lays out no rows.
		waitFor(() -> "暂无记录".equals(ShadowToast.getTextOfLatestToast()));
		layout();
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void aSubordinateRowOpensItsDetails() {
		Map<String, Object> me = signInNewUser(3);
		apply(server, addUser("13800000002", "secret2", 5), me, 4, "李四");
		Activity activity = open();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.subordinate_list_view)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		layout();
		// Tapping the row starts SubordinateInfoActivity, which shows the real name and street
		// from the application.
		list.getChildAt(0).findViewById(R.id.subordinate_item).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Activity info = Robolectric.buildActivity(SubordinateInfoActivity.class, intent).setup().get();
		assertEquals("下级信息", ((TextView) info.findViewById(R.id.headerTitle)).getText().toString());
		assertEquals("李四", ((TextView) info.findViewById(R.id.name_txt)).getText().toString());
		assertEquals("三号街", ((TextView) info.findViewById(R.id.detail_addr_txt)).getText().toString());
	}
}
