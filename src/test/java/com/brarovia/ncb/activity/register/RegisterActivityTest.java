/*
 * Walks the sign-up and password-reset form. fillIn types a phone number, requests an SMS code,
 * copies the code the stub server stored for that number, types a password and submits. The same
 * screen serves both flows: a "state" extra of "forget" switches it to reset mode and relabels the
 * button. Tests cover a sign-up that signs the user in, a reset that changes the stored password,
 * network failures that keep the form open, a wrong code, a malformed number and the agreement
 * link.
 */
package com.brarovia.ncb.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.register.view.RegisterActivity;
import com.brarovia.ncb.activity.register.view.RegisterAgreementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.UserRoutes;

public class RegisterActivityTest extends AppTestCase {

	/**
	 * Returns right after submitting; callers wait for the outcome themselves because the request
	 * completes asynchronously.
	 */
	private RegisterActivity fillIn(Intent intent, String tel, String password) {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.editText1)).setText(tel);
		// textView1 is the get-code link.
		activity.findViewById(R.id.textView1).performClick();
		// Waits for the send to be confirmed before reading the code from the stub server.
		waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) activity.findViewById(R.id.editText2)).setText(UserRoutes.smsCode(server, tel));
		((EditText) activity.findViewById(R.id.editText3)).setText(password);
		activity.findViewById(R.id.btn_register).performClick();
		return activity;
	}

	@Test
	public void signUpWithTheSmsCodeSignsIn() {
		RegisterActivity activity = fillIn(new Intent(), "13912345678", "pass123");
		waitFor(activity::isFinishing);
		// A successful sign-up finishes with RESULT_OK and fills the static UserInfo with the new
		// account, including group id "5".
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("13912345678", UserInfo.userTelephone);
		assertEquals("5", UserInfo.userGroupId);
	}

	@Test
	public void resetAForgottenPasswordThenSignInWithIt() {
		addUser("13912345678", "oldpass", 5);
		Intent forget = new Intent().putExtra("state", "forget");
		RegisterActivity activity = fillIn(forget, "13912345678", "newpass1");
		assertEquals("重置密码", ((Button) activity.findViewById(R.id.btn_register)).getText().toString());
		waitFor(activity::isFinishing);
		// The reset must overwrite the stored password and also leave a user signed in.
		assertEquals("newpass1", server.store.find("users", "TELEPHONE", "13912345678").get("password"));
		assertTrue(!UserInfo.userId.isEmpty());
	}

	@Test
	public void aFailedSignUpRequestSaysTheNetworkIsPoor() {
		server.route("user/InsertUser", r -> {
			throw new IllegalStateException("down");
		});
		RegisterActivity activity = fillIn(new Intent(), "13912345678", "pass123");
		waitFor(() -> "网络不给力，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// A failed request shows the network toast and leaves the form open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aFailedResetRequestSaysTheNetworkIsPoor() {
		addUser("13912345678", "oldpass", 5);
		server.route("user/FindPwd", r -> {
			throw new IllegalStateException("down");
		});
		RegisterActivity activity = fillIn(new Intent().putExtra("state", "forget"), "13912345678", "newpass1");
		waitFor(() -> "网络不给力，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aWrongCodeIsRefused() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editText1)).setText("13912345678");
		activity.findViewById(R.id.textView1).performClick();
		waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) activity.findViewById(R.id.editText2)).setText("000000x");
		((EditText) activity.findViewById(R.id.editText3)).setText("pass123");
		activity.findViewById(R.id.btn_register).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.store.where("users", "TELEPHONE", "13912345678").isEmpty());
	}

	@Test
	public void aPhoneNumberOfTheWrongFormGetsNoCode() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editText1)).setText("1231234");
		activity.findViewById(R.id.textView1).performClick();
		assertEquals("电话号码输入有误", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.table("sms").isEmpty());
	}

	@Test
	public void readTheAgreement() {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// textView3 is the agreement link; the agreement screen is then built from the intent it
		// started.
		activity.findViewById(R.id.textView3).performClick();
		Intent agreement = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegisterAgreementActivity.class.getName(), agreement.getComponent().getClassName());
		RegisterAgreementActivity shown = Robolectric.buildActivity(RegisterAgreementActivity.class, agreement).setup().get();
		assertEquals("农场帮注册协议", ((TextView) shown.findViewById(R.id.headerTitle)).getText().toString());
	}
}
