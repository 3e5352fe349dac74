/*
 * Drives the user profile screen, which shows the signed-in user's details and sends the user to
 * other screens for editing. Each edit starts a screen for a result with its own request code:
 * 1001 for the nickname, 1002 for the area, 1003 for the receiving address and 1005 for linking a
 * superior. Results are fed back through Robolectric. Most changed values are kept in UserInfo
 * static fields, so the tests pause and resume the activity to make it re-read them.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.AuthenticationActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.location.view.MyLocationActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.nickname.view.UpdateNicknameActivity;
import com.brarovia.ncb.activity.main.service.view.product.view.SelectReceivingAddressActivity;
import com.brarovia.ncb.widget.view.dialog.RelatedSuperiorDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class UserInfomationActivityTest extends AppTestCase {

	/**
	 * Kept alongside the activity so tests can call pause and resume, which makes the screen
	 * refresh from UserInfo.
	 */
	private ActivityController<UserInfomationActivity> controller;
	private UserInfomationActivity activity;

	private void open() {
		controller = Robolectric.buildActivity(UserInfomationActivity.class).setup();
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Pops the next activity started for a result and checks both its target class and request
	 * code, so a mixed-up code fails here rather than later in onActivityResult.
	 */
	private ShadowActivity.IntentForResult next(Class<?> screen, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	@Test
	public void aDealerSeesTheProfileAndOpensTheNicknameScreen() {
		// A user in group 3 is the dealer case; the area and address are put into the store before
		// sign-in so they come back in the sign-in data.
		Map<String, Object> user = addUser("13800000001", "secret1", 3);
		user.put("Area_FullName", "吉林省长春市农安县");
		user.put("Address_Detail", "合隆镇1号");
		signIn("13800000001", "secret1");
		open();
		assertEquals("用户0001", text(R.id.text_nickname));
		assertEquals(user.get("users_guid"), text(R.id.text_field_num));
		assertEquals("13800000001", text(R.id.text_phone));
		assertEquals("吉林省长春市农安县", text(R.id.text_addr));
		assertEquals("合隆镇1号", text(R.id.text_receive_address));
		ImageView dealer = (ImageView) activity.findViewById(R.id.dealer_img);
		assertEquals(R.drawable.infomation_dealer_identification_yellow_img, shadowOf(dealer.getDrawable()).getCreatedFromResId());
		// For a dealer the dealer entry cannot be tapped, and because an area is already set the
		// area row cannot be tapped either and its arrow image is hidden.
		assertFalse(activity.findViewById(R.id.dealer_linear).isClickable());
		assertFalse(activity.findViewById(R.id.select_Area).isClickable());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageView4).getVisibility());

		activity.findViewById(R.id.updateNickname).performClick();
		next(UpdateNicknameActivity.class, 1001);
	}

	@Test
	public void theAreaOfInterestIsChosenOnceAfterTheWarning() {
		signInNewUser(5);
		open();
		// A new user has no area yet, so the row is clickable and first shows a warning dialog
		// that the area can be set only once.
		assertTrue(activity.findViewById(R.id.select_Area).isClickable());
		activity.findViewById(R.id.select_Area).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(findText(dialog, "关注位置一经设置就不能再修改了,请认真填写!") != null);
		clickText(dialog, "确定");
		assertEquals("", next(MyLocationActivity.class, 1002).intent.getStringExtra("status"));

		Intent result = new Intent().putExtra("province_name", "吉林省").putExtra("city_name", "长春市")
				.putExtra("county_name", "农安县").putExtra("village_name", "合隆村").putExtra("specificAddr", "三组");
		// Simulates the location screen returning RESULT_OK with the chosen parts; the screen
		// joins them in order, province + city + county + village + specific address, into
		// "吉林省长春市农安县合隆村三组".
		shadowOf(activity).receiveResult(new Intent(activity, MyLocationActivity.class), Activity.RESULT_OK, result);
		controller.pause().resume();
		assertEquals("吉林省长春市农安县合隆村三组", UserInfo.userAreaName);
		assertEquals("吉林省长春市农安县合隆村三组", text(R.id.text_addr));
		// Once an area is stored, the row locks the same way it does for the dealer above.
		assertFalse(activity.findViewById(R.id.select_Area).isClickable());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageView4).getVisibility());
	}

	@Test
	public void theReceivingAddressIsChosenOnTheProductsScreen() {
		signInNewUser(5);
		open();
		activity.findViewById(R.id.selectMyReceiveAddr).performClick();
		next(SelectReceivingAddressActivity.class, 1003);
		// the products part's screen keeps the chosen address in UserInfo
		UserInfo.userReceiveAddress = "合隆镇2号";
		controller.pause().resume();
		assertEquals("合隆镇2号", text(R.id.text_receive_address));
	}

	@Test
	public void aFarmerWithoutASuperiorLinksOneBeforeApplying() {
		// A new user in group 5 starts with no superior, so tapping the salesman entry first
		// raises the RelatedSuperiorDialog.
		signInNewUser(5);
		open();
		assertTrue(activity.findViewById(R.id.salesman_linear).isClickable());
		activity.findViewById(R.id.salesman_linear).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof RelatedSuperiorDialog);
		dialog.findViewById(R.id.confirm_btn).performClick();
		ShadowActivity.IntentForResult link = next(RelatedSuperiorActivity.class, 1005);

		UserInfo.userParentId = "NCB40002"; // as RelatedSuperiorActivity does once linked
		// The link screen's result carries no data; the profile screen checks
		// UserInfo.userParentId and goes straight on to the salesman application with group id 6.
		shadowOf(activity).receiveResult(link.intent, Activity.RESULT_OK, null);
		Intent apply = shadowOf(activity).getNextStartedActivity();
		assertEquals(AuthenticationActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals("业务员认证", apply.getStringExtra("title"));
		assertEquals("6", apply.getStringExtra("groupId"));

		// With a superior now set, the retailer entry opens its application (group id 4) directly,
		// without the dialog.
		activity.findViewById(R.id.retailer_linear).performClick();
		apply = shadowOf(activity).getNextStartedActivity();
		assertEquals("零售商认证", apply.getStringExtra("title"));
		assertEquals("4", apply.getStringExtra("groupId"));
		assertEquals(dialog, ShadowDialog.getLatestDialog()); // not asked again
	}
}
