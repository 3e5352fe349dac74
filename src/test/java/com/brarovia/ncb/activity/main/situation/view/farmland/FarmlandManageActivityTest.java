/*
 * Tests the screen that shows one stored field and lets its details be edited. Before each test a
 * field with area 2.3 is stored, and the screen is opened with its id. edit taps a row, checks
 * which screen was started for a result, and builds that screen from the same intent. back waits
 * for the edit screen to finish and hands its result code and intent to the manage screen, and the
 * field map is then read to check what was stored.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.situation.SituationTestCase;
import com.brarovia.ncb.widget.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class FarmlandManageActivityTest extends SituationTestCase {

	private Map<String, Object> field;
	private FarmlandManageActivity manage;

	@Before
	public void openAField() {
		field = addField(signInFarmer(), "东地", "[[125.35,43.88]]", 2.3);
		Intent intent = new Intent().putExtra("fieldId", String.valueOf(field.get("Data_UserData_Field_ID")));
		manage = Robolectric.buildActivity(FarmlandManageActivity.class, intent).setup().get();
		// Waiting for the nickname makes sure the field's details are loaded before any test taps
		// a row.
		waitFor(() -> "东地".equals(shown(manage, R.id.farmland_nickname_txt)));
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row, runs the edit screen it opens, and hands its result back. */
	private <T extends Activity> T edit(int row, Class<T> screen) {
		manage.findViewById(row).performClick();
		ShadowActivity.IntentForResult started = shadowOf(manage).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	private void back(Activity edited) {
		waitFor(edited::isFinishing);
		// A new intent naming the edit screen stands for the request that started it.
		shadowOf(manage).receiveResult(new Intent(manage, edited.getClass()), shadowOf(edited).getResultCode(), shadowOf(edited).getResultIntent());
	}

	/**
	 * The area 2.3 is shown as 3亩, and the stored plant time "2026-05-01T00:00:00" as 2026.05.01.
	 * After only the nickname is saved the stored area is still 2.3, so the rounded figure on
	 * screen is not written back.
	 */
	@Test
	public void theFieldShowsAndItsNicknameIsChanged() {
		assertEquals("先玉335", shown(manage, R.id.planting_variety_txt));
		assertEquals("2026.05.01", shown(manage, R.id.planting_time_txt));
		assertEquals("3亩", shown(manage, R.id.farmland_area_txt));
		UpdateFarmNickActivity nick = edit(R.id.farmland_nickname_rl, UpdateFarmNickActivity.class);
		EditText name = (EditText) nick.findViewById(R.id.new_nickname);
		assertEquals("东地", name.getText().toString());
		name.setText("");
		nick.findViewById(R.id.save_txt).performClick();
		assertEquals("农田昵称不能为空！", ShadowToast.getTextOfLatestToast());
		name.setText("河边地");
		nick.findViewById(R.id.save_txt).performClick();
		back(nick);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("河边地", shown(manage, R.id.farmland_nickname_txt));
		assertEquals("河边地", field.get("User_Filed_Staffname"));
		assertEquals(2.3, field.get("Data_UserData_Field_FieldArea"));
	}

	@Test
	public void theCropIsChanged() {
		UpdatePlantVarietyActivity variety = edit(R.id.planting_variety_rl, UpdatePlantVarietyActivity.class);
		variety.findViewById(R.id.variety_name_rl).performClick();
		Intent picker = shadowOf(variety).getNextStartedActivityForResult().intent;
		Bundle crop = new Bundle();
		crop.putString("Data_Variety_ID", "4");
		crop.putString("Data_Variety_Name", "吉育47");
		shadowOf(variety).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtras(crop));
		variety.findViewById(R.id.save_txt).performClick();
		back(variety);
		assertEquals("吉育47", shown(manage, R.id.planting_variety_txt));
		assertEquals("大豆", field.get("Data_Variety_Type_Name"));
		assertEquals(2.3, field.get("Data_UserData_Field_FieldArea"));
	}

	@Test
	public void thePlantingDateIsPickedAndSaved() {
		manage.findViewById(R.id.planting_time_rl).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(findText(dialog.getWindow().getDecorView(), "选择种植时间") != null);
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(2025 - 1990);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(3);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(8);
		// Wheel positions count from zero. Year index 35 is 1990 + 35 = 2025, month index 3 is
		// April and day index 8 is the 9th, giving 2025.04.09 on screen and "2025-04-09T00:00:00"
		// in the store.
		clickText(dialog.getWindow().getDecorView(), "确定");
		assertFalse(dialog.isShowing());
		waitFor(() -> "2025.04.09".equals(shown(manage, R.id.planting_time_txt)));
		assertEquals("2025-04-09T00:00:00", field.get("Data_UserData_Field_PlantTime"));
	}

	/**
	 * The edit field starts with the rounded "3". An empty value is refused with a toast, while 5
	 * is stored as the double 5.0 and shown as 5亩.
	 */
	@Test
	public void theAreaIsChanged() {
		UpdateFarmAreaActivity area = edit(R.id.farmland_area_rl, UpdateFarmAreaActivity.class);
		EditText edit = (EditText) area.findViewById(R.id.field_area_edt);
		assertEquals("3", edit.getText().toString());
		edit.setText("");
		area.findViewById(R.id.save_txt).performClick();
		assertEquals("农田面积不能为空！", ShadowToast.getTextOfLatestToast());
		edit.setText("5");
		area.findViewById(R.id.save_txt).performClick();
		back(area);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("5亩", shown(manage, R.id.farmland_area_txt));
		assertEquals(5.0, field.get("Data_UserData_Field_FieldArea"));
	}

	/**
	 * Unlike the display, the saved area keeps its decimals, so 2.5 is stored as 2.5.
	 */
	@Test
	public void anAreaWithDecimalsIsSaved() {
		UpdateFarmAreaActivity area = edit(R.id.farmland_area_rl, UpdateFarmAreaActivity.class);
		((EditText) area.findViewById(R.id.field_area_edt)).setText("2.5");
		area.findViewById(R.id.save_txt).performClick();
		back(area);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2.5, field.get("Data_UserData_Field_FieldArea"));
	}

	/**
	 * The field is removed from the store after the screen has loaded it. Saving the unchanged
	 * nickname is then rejected with a toast, and the edit screen stays open.
	 */
	@Test
	public void aFieldDeletedMeanwhileCannotBeChanged() {
		fields().clear();
		UpdateFarmNickActivity nick = edit(R.id.farmland_nickname_rl, UpdateFarmNickActivity.class);
		nick.findViewById(R.id.save_txt).performClick();
		waitFor(() -> "农田不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(nick.isFinishing());
	}
}
