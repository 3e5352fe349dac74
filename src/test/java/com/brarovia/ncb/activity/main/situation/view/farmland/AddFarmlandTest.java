/*
 * Covers adding a field by hand in two steps: step one takes the area, and step two takes the crop
 * and submits. The tests build each step directly with Robolectric and pass the intent one step
 * starts into the next. They also seed the "farmlandInfo" preferences with the point that a long
 * press on the main map would have saved.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.situation.SituationTestCase;
import com.brarovia.ncb.widget.utils.ProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AddFarmlandTest extends SituationTestCase {

	/**
	 * Builds the result that RecommendCropActivity returns, holding only the variety id and name
	 * as strings. The crop type stored later, such as 水稻 for id 3, is not in this intent.
	 */
	private static Intent crop(String id, String name) {
		Bundle crop = new Bundle();
		crop.putString("Data_Variety_ID", id);
		crop.putString("Data_Variety_Name", name);
		return new Intent().putExtras(crop);
	}

	@Test
	public void aFieldAtTheLongPressedPointIsAddedInTwoSteps() {
		Map<String, Object> user = signInFarmer();
		AddFarmland_Step1_Activity step1 = Robolectric.buildActivity(AddFarmland_Step1_Activity.class).setup().get();
		// The point is written after step one has started but before any submit. It still ends up
		// in the stored GPS as [[125.1,44.4]], longitude first.
		step1.getSharedPreferences("farmlandInfo", Context.MODE_PRIVATE).edit()
				.putString("longitude", "125.1").putString("latitude", "44.4").commit();
		step1.findViewById(R.id.button1).performClick();
		assertEquals("农田面积不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) step1.findViewById(R.id.editText1)).setText("12.5");
		step1.findViewById(R.id.button1).performClick();
		Intent next = shadowOf(step1).getNextStartedActivity();
		assertEquals("12.5", next.getStringExtra("Data_UserData_Field_FieldArea"));

		// Step two is built from step one's intent, so it gets the area "12.5" as a string. The
		// stored field holds the number 12.5, and a successful save finishes both steps.
		AddFarmland_Step2_Activity step2 = Robolectric.buildActivity(AddFarmland_Step2_Activity.class, next).setup().get();
		step2.findViewById(R.id.relativeLayout1).performClick();
		Intent picker = shadowOf(step2).getNextStartedActivityForResult().intent;
		assertEquals(RecommendCropActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(step2).receiveResult(picker, Activity.RESULT_OK, crop("3", "吉粳88"));
		assertEquals("吉粳88", ((TextView) step2.findViewById(R.id.textView6)).getText().toString());
		step2.findViewById(R.id.button1).performClick();
		waitFor(step2::isFinishing);
		assertEquals("农田新增成功", ShadowToast.getTextOfLatestToast());
		assertTrue(step1.isFinishing());
		Map<String, Object> field = fields().get(0);
		assertEquals(user.get("user_Id"), field.get("user_Id"));
		assertEquals("[[125.1,44.4]]", field.get("GPS"));
		assertEquals(12.5, field.get("Data_UserData_Field_FieldArea"));
		assertEquals("水稻", field.get("Data_Variety_Type_Name"));
	}

	@Test
	public void anExpiredSessionWhileAddingAsksToSignInAndClosesTheWaitingDialog() {
		signInFarmer();
		// The app keeps the session from signInFarmer, but the server's users table is now empty,
		// so the save is refused as signed out.
		server.store.table("users").clear();
		Bundle extras = new Bundle();
		extras.putString("Data_UserData_Field_FieldArea", "3");
		extras.putString("fieldType", "1");
		AddFarmland_Step2_Activity step2 = Robolectric.buildActivity(AddFarmland_Step2_Activity.class, new Intent().putExtras(extras)).setup().get();
		step2.getSharedPreferences("farmlandInfo", Context.MODE_PRIVATE).edit()
				.putString("longitude", "125.1").putString("latitude", "44.4").commit();
		step2.findViewById(R.id.button1).performClick();
		assertEquals("请选择种植作物", ShadowToast.getTextOfLatestToast());
		step2.findViewById(R.id.relativeLayout1).performClick();
		shadowOf(step2).receiveResult(shadowOf(step2).getNextStartedActivityForResult().intent, Activity.RESULT_OK, crop("3", "吉粳88"));
		step2.findViewById(R.id.button1).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(LoginActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
		// After the refusal, step two stays open under LoginActivity, the waiting dialog is
		// cleared and nothing is stored.
		assertFalse(step2.isFinishing());
		assertNull(ProgressDialog.getDialog());
		assertTrue(fields().isEmpty());
	}
}
