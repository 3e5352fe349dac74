/*
 * Tests the 我 tab of the main screen signed out and signed in: which parts show for the user's
 * level, which screen each row opens, signing out, and changing the avatar through a pick then
 * crop flow. Every case builds a fresh main screen and selects the tab through tab(); the
 * signed-in state comes from the test base's helpers and is set before tab() is called. Started
 * activities are checked by resolving the component class of the next started intent.
 */
package com.brarovia.ncb.activity.main.mine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.mine.view.coupon.view.MyCouponActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.UserInfomationActivity;
import com.brarovia.ncb.activity.main.mine.view.order.view.MyOrderActivity;
import com.brarovia.ncb.activity.main.mine.view.password.view.UpdatePasswordActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.PlatformActivity;
import com.brarovia.ncb.activity.main.mine.view.setting.SettingActivity;
import com.brarovia.ncb.activity.main.mine.view.wallet.view.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MineFragmentTest extends AppTestCase {

	/** The main screen with its 我 tab chosen. */
	private static Activity tab() {
		// A new main screen on each call, so user state changed before the call is read afresh.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_bottom_account).performClick();
		// Idling the main looper runs work posted while the tab was switched, so the views checked
		// next are up to date.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main;
	}

	private static int visibility(Activity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	private static String text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the next started intent; the click must have started something for classOf to read.
	 */
	private static Class<?> opened(Activity main) {
		return classOf(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Loads the class named by the intent's component; an unknown name fails the test as an
	 * AssertionError.
	 */
	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void signedOutTheTabOffersSignInAndARowAsksForIt() {
		Activity main = tab();
		assertEquals(View.GONE, visibility(main, R.id.touxiangAndTel));
		assertEquals(View.VISIBLE, visibility(main, R.id.lin_registOrLogin));
		assertEquals(View.GONE, visibility(main, R.id.linearLayout6));
		assertEquals(View.GONE, visibility(main, R.id.linearLayout7));
		main.findViewById(R.id.linearLayout1).performClick();
		// Signed out, the first row asks for sign-in by starting the login screen for a result.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class, classOf(login.intent));

		addUser("13800000001", "secret1", 5);
		signIn("13800000001", "secret1");
		// Delivering the login result makes the tab read the now signed-in user and show its
		// nickname.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		assertEquals("用户0001", text(main, R.id.nickname));
	}

	@Test
	public void signedInTheTabShowsTheProfileByGroup() {
		signInNewUser(3);
		Activity main = tab();
		assertEquals(View.VISIBLE, visibility(main, R.id.touxiangAndTel));
		assertEquals(View.GONE, visibility(main, R.id.lin_registOrLogin));
		// A user made with 3 is shown as 舵主, with the group label and row 6 visible.
		assertEquals("舵主", text(main, R.id.level));
		assertEquals("用户0001", text(main, R.id.nickname));
		assertEquals(View.VISIBLE, visibility(main, R.id.group));
		assertEquals(View.VISIBLE, visibility(main, R.id.linearLayout6));

		// Created with 5 and an empty name, the user shows as 农户 with a placeholder nickname, and
		// the group label and row 6 are hidden.
		addUser("13800000002", "secret2", 5).put("users_Staffname", "");
		signIn("13800000002", "secret2");
		main = tab();
		assertEquals("农户", text(main, R.id.level));
		assertEquals("暂无昵称", text(main, R.id.nickname));
		assertEquals(View.GONE, visibility(main, R.id.group));
		assertEquals(View.GONE, visibility(main, R.id.linearLayout6));
	}

	@Test
	public void eachRowOpensItsScreen() {
		signInNewUser(3);
		Activity main = tab();
		// rows and screens are parallel arrays: the click on rows[i] must start screens[i];
		// sign-out on row 7 is tested on its own.
		int[] rows = {R.id.linearLayout1, R.id.linearLayout3, R.id.linearLayout4, R.id.linearLayout5, R.id.linearLayout6,
				R.id.linearLayout8, R.id.goto_information};
		Class<?>[] screens = {MyOrderActivity.class, MyCouponActivity.class, WalletActivity.class, UpdatePasswordActivity.class,
				PlatformActivity.class, SettingActivity.class, UserInfomationActivity.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i], opened(main));
		}
	}

	@Test
	public void signOut() {
		signInNewUser(5);
		Activity main = tab();
		main.findViewById(R.id.linearLayout7).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(findText(dialog.getWindow().getDecorView(), "确定退出吗？") != null);
		clickText(dialog.getWindow().getDecorView(), "退出");
		// Signing out sets the user id and the saved password to "" rather than removing them.
		assertEquals("", UserInfo.userId);
		assertEquals("", main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("password", null));
		// The last broadcast sent must be this action, and the login screen is then started for a
		// result.
		assertEquals("com.example.broadcasttest.SERVICE_BROADCAST",
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
		assertEquals(LoginActivity.class, classOf(shadowOf(main).getNextStartedActivityForResult().intent));
	}

	@Test
	public void changeTheAvatar() throws Exception {
		Map<String, Object> user = signInNewUser(5);
		Activity main = tab();
		main.findViewById(R.id.relativeLayout1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// The avatar row starts an image pick for a result.
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		// A successful pick starts a crop of the same URI, asking for 250-pixel-wide output
		// returned as data.
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		assertEquals(250, crop.intent.getIntExtra("outputX", 0));
		assertTrue(crop.intent.getBooleanExtra("return-data", false));
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// The cropped bitmap comes back in the "data" extra.
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// After upload the portrait URL in UserInfo is the one the server stored for the user.
		assertEquals(user.get("users_Icon"), UserInfo.userPortrait);
		try (InputStream in = new URL(UserInfo.userPortrait).openStream()) {
			byte[] jpeg = in.readAllBytes();
			// The fetched file starts with 0xFF 0xD8, the JPEG start-of-image marker, so the
			// bitmap was uploaded as JPEG.
			assertEquals((byte) 0xff, jpeg[0]);
			assertEquals((byte) 0xd8, jpeg[1]);
		}
	}

	@Test
	public void withoutACropScreenThePickedImageIsLeftAlone() {
		signInNewUser(5);
		Activity main = tab();
		main.findViewById(R.id.relativeLayout1).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// From here Robolectric only resolves intents to registered activities, so the crop intent
		// has no handler.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// With no crop screen to handle it, no further activity is started for a result.
		assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
	}
}
