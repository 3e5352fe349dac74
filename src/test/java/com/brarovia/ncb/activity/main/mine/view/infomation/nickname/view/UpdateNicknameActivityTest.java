/*
 * Checks the nickname screen: saving with an empty field toasts and keeps the screen open, while a
 * new name is sent to the server, kept in UserInfo and stored in the user's row before the screen
 * finishes.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.nickname.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class UpdateNicknameActivityTest extends AppTestCase {

	@Test
	public void anEmptyNicknameIsRefusedAndANewOneIsSaved() {
		Map<String, Object> user = signInNewUser(5);
		UpdateNicknameActivity activity = Robolectric.buildActivity(UpdateNicknameActivity.class).setup().get();
		activity.findViewById(R.id.save).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		((EditText) activity.findViewById(R.id.new_nickname)).setText(" 老王 ");
		// The typed value has spaces around it, and both UserInfo and the server row expect "老王",
		// so the input is trimmed before saving.
		activity.findViewById(R.id.save).performClick();
		waitFor(activity::isFinishing);
		assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("老王", UserInfo.userNickname);
		assertEquals("老王", user.get("users_Staffname"));
	}
}
