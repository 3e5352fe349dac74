/*
 * Exercises the application form that requests a role change: the title and group id come in as
 * intent extras, and the form is filled from UserInfo and typed fields. Submitting first checks
 * the superior code and the name, then shows an AuthenticationDialog; only its confirm button
 * sends the application, after which the screen toasts and finishes. The stub store's applications
 * table is then checked field by field.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.widget.view.dialog.AuthenticationDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AuthenticationActivityTest extends AppTestCase {

	/**
	 * Starts the form as the profile screen would, with the role title and group id as extras, and
	 * runs it through setup.
	 */
	private AuthenticationActivity open(String title, String groupId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
				.putExtra("title", title).putExtra("groupId", groupId);
		return Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
	}

	private void type(AuthenticationActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void aFarmerWithASuperiorAppliesToBeADealer() {
		Map<String, Object> user = addUser("13800000001", "secret1", 5);
		// The superior code is set before sign-in, so it reaches UserInfo and the form shows it
		// read-only.
		user.put("users_parentid", "NCB40002");
		signIn("13800000001", "secret1");
		AuthenticationActivity activity = open("经销商认证", "3");
		assertEquals("13800000001", ((TextView) activity.findViewById(R.id.phone_txt)).getText().toString());
		assertEquals("NCB40002", ((TextView) activity.findViewById(R.id.superior_merchant_code_txt)).getText().toString());
		type(activity, R.id.name_edt, "张三");
		type(activity, R.id.merchant_name_edt, "张三农资");
		type(activity, R.id.business_scope_edt, "种子 化肥");
		type(activity, R.id.detail_addr_edt, "合隆镇1号");
		// The apply button only opens the confirmation dialog; nothing is sent until the dialog is
		// confirmed.
		activity.findViewById(R.id.immediate_application_btn).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AuthenticationDialog);
		dialog.findViewById(R.id.confirm_btn).performClick();
		// The submission is asynchronous; the activity finishes only after the server accepts it.
		waitFor(activity::isFinishing);
		assertEquals("信息提交成功，请等待审核结果", ShadowToast.getTextOfLatestToast());
		Map<String, Object> apply = server.store.find("applications", "Users_Id", user.get("user_Id"));
		assertEquals("NCB40002", apply.get("applyGuid"));
		assertEquals("经销商", apply.get("UsersApplyName"));
		// A new application is stored with state "1", and the role name comes from the dealer
		// title passed in.
		assertEquals("1", apply.get("Users_Stateid"));
		assertEquals("张三", apply.get("Users_Realname"));
		assertEquals("张三农资", apply.get("Users_Sellername"));
		assertEquals("种子 化肥", apply.get("Users_Sellscope"));
		assertEquals("合隆镇1号", apply.get("Users_Detailaddress"));
		assertEquals("13800000001", apply.get("Users_Tel"));
	}

	@Test
	public void theFormChecksTheSuperiorCodeAndNameAndCancelSendsNothing() {
		signInNewUser(5);
		// Clearing the superior code makes the first check fail even though a name has been typed.
		UserInfo.userParentId = "";
		AuthenticationActivity activity = open("业务员认证", "6");
		// The salesman form (group 6) hides the merchant name and business scope fields.
		assertEquals(View.GONE, activity.findViewById(R.id.merchant_name_rl).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.business_scope_rl).getVisibility());
		type(activity, R.id.name_edt, "李四");
		activity.findViewById(R.id.immediate_application_btn).performClick();
		assertEquals("上级商户编码不能为空", ShadowToast.getTextOfLatestToast());

		activity = open("零售商认证", "4");
		((TextView) activity.findViewById(R.id.superior_merchant_code_txt)).setText("NCB40002");
		activity.findViewById(R.id.immediate_application_btn).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AuthenticationDialog);

		type(activity, R.id.name_edt, "李四");
		activity.findViewById(R.id.immediate_application_btn).performClick();
		// Cancelling closes the dialog and leaves the form open, with no application stored for
		// group 4.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
		assertNull(server.store.find("applications", "applyGroupId", "4"));
	}
}
