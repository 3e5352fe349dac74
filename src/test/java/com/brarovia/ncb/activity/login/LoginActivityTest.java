/*
 * Drives the sign-in screen under Robolectric against the stub server and checks what each answer
 * leaves behind: the activity's result code, the static UserInfo fields, the latest toast and the
 * next started activity. Each test builds a fresh LoginActivity through login(), which fills both
 * fields and taps the button, then waits on one visible effect before asserting, since the answer
 * is not handled within the tap.
 */
package com.brarovia.ncb.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.register.view.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class LoginActivityTest extends AppTestCase {

	/**
	 * Returns right after the tap without waiting, so each caller chooses which effect to wait
	 * for.
	 */
	private LoginActivity login(String tel, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.telephone)).setText(tel);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.register_btn).performClick();
		return activity;
	}

	@Test
	public void signInReturnsOkWithTheUserFilledIn() {
		// The group id 3 passed here is what UserInfo.userGroupId must read back as the string
		// "3".
		Object id = addUser("13712345678", "abc123", 3).get("user_Id");
		LoginActivity activity = login("13712345678", "abc123");
		// Finishing marks the end of a successful sign-in; the result code and UserInfo are only
		// read after it.
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(String.valueOf(id), UserInfo.userId);
		assertEquals("3", UserInfo.userGroupId);
		assertEquals("[]", UserInfo.userFieldList);
	}

	@Test
	public void anEmptyPasswordSendsNothing() {
		// Any call to the login route throws, so the empty password must be refused on the device;
		// the toast is checked straight after the tap with no wait.
		server.route("user/Login", r -> {
			throw new AssertionError("no request expected");
		});
		LoginActivity activity = login("13712345678", "");
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() {
		addUser("13712345678", "abc123", 5);
		LoginActivity activity = login("13712345678", "wrong1");
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aFailedRequestSaysTheNetworkIsPoor() {
		// A throwing handler makes the request fail; UserInfo.userId staying empty shows that
		// nothing was filled in.
		server.route("user/Login", r -> {
			throw new IllegalStateException("down");
		});
		login("13712345678", "abc123");
		waitFor(() -> "网络不给力，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(UserInfo.userId.isEmpty());
	}

	@Test
	public void linksOpenSignUpAndPasswordReset() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.findViewById(R.id.toRegister).performClick();
		// getNextStartedActivity hands back started intents one at a time, so the second call sees
		// the password-reset intent.
		Intent signUp = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), signUp.getComponent().getClassName());
		activity.findViewById(R.id.forget_password).performClick();
		assertEquals("forget", shadowOf(activity).getNextStartedActivity().getStringExtra("state"));
	}

	@Test
	public void anExpiredSessionOpensSignIn() {
		signInNewUser(5);
		// After signInNewUser has signed a user in, the login route answers as for an unknown
		// user; the screen must clear UserInfo.userId, start LoginActivity again and show the
		// sign-in-first toast.
		StubServer.Handler expired = r -> StubServer.unknownUser();
		server.route("user/Login", expired);
		LoginActivity activity = login("13800000001", "secret1");
		waitFor(() -> UserInfo.userId.isEmpty());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
