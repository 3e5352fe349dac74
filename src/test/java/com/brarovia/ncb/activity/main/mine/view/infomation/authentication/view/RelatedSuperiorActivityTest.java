/*
 * Covers the screen where a user looks up a superior by phone number or farm number and links to
 * them. A search sets the box and presses the button; the result block, with its tips text and
 * link button, shows whether the found user can be linked. Linking updates both
 * UserInfo.userParentId and the user's row in the stub store, returns RESULT_OK and finishes; a
 * superior removed after the search is refused by the server.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RelatedSuperiorActivityTest extends AppTestCase {

	private RelatedSuperiorActivity activity;

	/**
	 * Fills the search box and presses search; empty and own-number checks toast at once, while
	 * real lookups are asynchronous.
	 */
	private void search(String keyWord) {
		((EditText) activity.findViewById(R.id.search_edt)).setText(keyWord);
		activity.findViewById(R.id.search_btn).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aFarmerFindsADealerByPhoneAndLinksToIt() {
		Map<String, Object> user = signInNewUser(5);
		activity = Robolectric.buildActivity(RelatedSuperiorActivity.class).setup().get();
		search("13900000402");
		waitFor(() -> activity.findViewById(R.id.superior_ll).getVisibility() == View.VISIBLE);
		assertEquals("王舵主", text(R.id.superior_name_txt));
		assertEquals("商户名称:王家农资店", text(R.id.merchant_name_txt));
		assertEquals("电话号:13900000402", text(R.id.phone_num_txt));
		assertEquals("农场号:NCB40002", text(R.id.guid_txt));
		// A hidden tips line means this user may be linked, so the link button stays usable.
		assertEquals(View.GONE, activity.findViewById(R.id.tips_txt).getVisibility());

		activity.findViewById(R.id.related_superior_btn).performClick();
		waitFor(activity::isFinishing);
		assertEquals("关联上级成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("NCB40002", UserInfo.userParentId);
		assertEquals("NCB40002", user.get("users_parentid"));
		// Resetting UserInfo and signing in again with the credentials signInNewUser used shows
		// that the link was stored on the server, not just in memory.
		UserInfo.init();
		signIn("13800000001", "secret1");
		assertEquals("NCB40002", UserInfo.userParentId);
	}

	@Test
	public void theSearchRefusesEmptyTextAndSelfAndShowsWhoCannotBeLinked() {
		signInNewUser(5);
		activity = Robolectric.buildActivity(RelatedSuperiorActivity.class).setup().get();
		search("");
		assertEquals("请先输入手机号或农场号", ShadowToast.getTextOfLatestToast());
		// Searching by the user's own farm number is refused before any request.
		search(UserInfo.userGuid);
		assertEquals("不能关联自己！", ShadowToast.getTextOfLatestToast());

		search("13900000403"); // a salesman with no name
		waitFor(() -> activity.findViewById(R.id.tips_txt).getVisibility() == View.VISIBLE);
		assertEquals("对方未填写姓名", text(R.id.superior_name_txt));
		assertEquals("对方未填写商户名称", text(R.id.merchant_name_txt));
		// When the tips line shows, the link button is disabled, and placeholders stand in for the
		// missing name and merchant name.
		assertFalse(activity.findViewById(R.id.related_superior_btn).isClickable());

		search("NCB40001"); // a seed company, by farm number
		waitFor(() -> activity.findViewById(R.id.tips_txt).getVisibility() == View.GONE);
		assertEquals("丰收种业", text(R.id.superior_name_txt));

		search("13999999999");
		// A number with no matching user hides the whole result block.
		waitFor(() -> activity.findViewById(R.id.superior_ll).getVisibility() == View.GONE);
	}

	@Test
	public void aSuperiorThatIsGoneIsNotLinked() {
		Map<String, Object> user = signInNewUser(5);
		activity = Robolectric.buildActivity(RelatedSuperiorActivity.class).setup().get();
		search("13900000402");
		waitFor(() -> activity.findViewById(R.id.superior_ll).getVisibility() == View.VISIBLE);
		// The superior row is deleted after the search has shown it, so only the link request can
		// discover it is gone.
		server.store.table("users").remove(server.store.find("users", "users_guid", "NCB40002"));
		activity.findViewById(R.id.related_superior_btn).performClick();
		waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// The user's parent id stays at its initial 0, and the screen stays open.
		assertEquals(0, user.get("users_parentid"));
	}
}
