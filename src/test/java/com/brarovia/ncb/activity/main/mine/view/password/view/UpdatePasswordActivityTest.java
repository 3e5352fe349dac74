/*
 * Tests the change-password screen. The change helper fills the three fields, taps the button and
 * confirms the dialog, and each test reads the toast that follows. One test has a wrong old
 * password refused and then makes a real change, which updates the stored preferences and lets the
 * new password sign in. The other makes the stub route throw on any request, then walks through
 * invalid inputs to show each is caught on the device with its own toast.
 */
package com.brarovia.ncb.activity.main.mine.view.password.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdatePasswordActivityTest extends AppTestCase {

	/** Fills the three fields, taps 修改 and confirms with the dialog's 确定. */
	private void change(UpdatePasswordActivity activity, String old, String password, String confirm) {
		((EditText) activity.findViewById(R.id.oldPassword)).setText(old);
		((EditText) activity.findViewById(R.id.newPassword)).setText(password);
		((EditText) activity.findViewById(R.id.confirmPassword)).setText(confirm);
		// change asserts the confirmation dialog each time, even for the invalid cases below, so
		// the dialog comes before the field checks.
		activity.findViewById(R.id.alter_password).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(findText(dialog.getWindow().getDecorView(), "确认修改密码?"));
		clickText(dialog.getWindow().getDecorView(), "确定");
	}

	@Test
	public void aWrongOldPasswordIsRefusedThenTheNewOneSignsIn() {
		signInNewUser(5);
		UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		// The old password must be secret1, the password signInNewUser gives 13800000001, as the
		// later signIn call shows.
		change(activity, "wrong1", "newpass1", "newpass1");
		waitFor(() -> "当前登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		change(activity, "secret1", "newpass1", "newpass1");
		waitFor(activity::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// the start's automatic sign-in reads the new password
		assertEquals("newpass1", activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("password", ""));
		// UserInfo.init() runs before signing in again, so the userId checked next comes from this
		// sign-in with the new password.
		UserInfo.init();
		signIn("13800000001", "newpass1");
		assertFalse(UserInfo.userId.isEmpty());
	}

	@Test
	public void theNewPasswordIsCheckedBeforeSending() {
		signInNewUser(5);
		// Any request to this route fails the test, so every case below has to be stopped before
		// it is sent.
		server.route("User/EditPasswrod", r -> {
			throw new AssertionError("no request expected");
		});
		UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		// Each row is old password, new password, confirmation and expected toast; abc12 has five
		// characters, one below the minimum of six.
		String[][] cases = {
				{"", "newpass1", "newpass1", "请输入当前登录密码"},
				{"secret1", "", "", "请输入新密码"},
				{"secret1", "newpass1", "newpass2", "两次新密码不一致"},
				{"secret1", "new pass", "new pass", "新密码中不能包含空格"},
				{"secret1", "abc12", "abc12", "新密码长度不能少于6位"},
		};
		for (String[] c : cases) {
			change(activity, c[0], c[1], c[2]);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(activity.isFinishing());
	}
}
