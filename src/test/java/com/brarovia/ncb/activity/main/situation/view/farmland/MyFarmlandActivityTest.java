/*
 * Drives the my-fields list screen under Robolectric for a signed-in farmer who has two stored
 * fields. It checks the rows the screen renders, its empty state, and the hand-offs it makes to
 * the main tab's map and to other screens. The @Before method seeds both fields, builds the main
 * activity and feeds it a position fix, so each test starts with a live tab whose location is
 * known. Tests that leave the list wait for the map fragment's static refresh flag to turn true,
 * then pause and resume the tab so it acts on that flag. row, text and manage are the helpers
 * shared for reading rows and driving a row's popup.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.situation.SituationTestCase;
import com.brarovia.ncb.activity.main.situation.view.AgriculturalSituationFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MyFarmlandActivityTest extends SituationTestCase {

	/**
	 * The main activity built in setup; tests pause and resume it so it acts on refresh flags set
	 * from the list, and they read its map view.
	 */
	private ActivityController<MainActivity> tab;

	/** A farmer with two fields, on the tab, which has the device's position. */
	@Before
	public void farmerWithTwoFields() {
		Map<String, Object> user = signInFarmer();
		// The first field has area 2.3 and the list is expected to show it as 3亩; the second, with
		// area 0, is expected to show as 1亩.
		addField(user, "东地", "[[125.35,43.88]]", 2.3);
		addField(user, "北地", RING, 0);
		// setup() runs the create, start and resume lifecycle, so the tab is live before the fix
		// arrives.
		tab = Robolectric.buildActivity(MainActivity.class).setup();
		fix(43.88, 125.35);
		// Waits until the app's static user latitude has been filled from the fix, so no test
		// opens a screen before the position is known.
		waitFor(() -> !UserInfo.userCurLatitude.isEmpty());
	}

	private static View row(MyFarmlandActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// Under Robolectric a ListView has no child views until its shadow populates them; without
		// this call getChildAt returns null.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the row's manage area and the popup's item. */
	private static void manage(MyFarmlandActivity activity, int position, int item) {
		// relativeLayout1 is the row's manage area; clicking it opens a popup, which the
		// application shadow records as its latest popup window.
		row(activity, position).findViewById(R.id.relativeLayout1).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) popup.getContentView().findViewById(R.id.pop_list_view);
		shadowOf(items).populateItems();
		// Pins the popup order, so that the tests below can rely on item 1 being the delete entry
		// and item 0 the manage entry.
		assertEquals("删除农田", ((TextView) items.getChildAt(1)).getText().toString());
		shadowOf(items).performItemClick(item);
	}

	@Test
	public void myFieldsAreListedWithTheirCropStageDateAndArea() {
		MyFarmlandActivity activity = Robolectric.buildActivity(MyFarmlandActivity.class).setup().get();
		// Fields load asynchronously; an adapter count of 2 means both seeded fields have arrived.
		waitFor(() -> ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 2);
		View first = row(activity, 0);
		assertEquals("东地", text(first, R.id.farm_name_txt));
		assertEquals("先玉335", text(first, R.id.planting_variety_txt));
		assertEquals(MyFarmlandActivity.cornClimateTime, text(first, R.id.growth_cycle_txt));
		assertEquals("2026.05.01", text(first, R.id.planting_time_txt));
		assertEquals("3亩", text(first, R.id.farmland_area_txt));
		assertEquals("1亩", text(row(activity, 1), R.id.farmland_area_txt));
		// The add link stays visible even when fields exist.
		assertTrue(activity.findViewById(R.id.add_farmland_txt).isShown());
	}

	@Test
	public void aFieldWithoutAVarietyNameShowsNone() {
		// Removing the key from the stored field makes the answer lack a variety name; the row
		// must then show an empty string.
		fields().get(0).remove("Data_Variety_Name");
		MyFarmlandActivity activity = Robolectric.buildActivity(MyFarmlandActivity.class).setup().get();
		waitFor(() -> ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 2);
		View first = row(activity, 0);
		assertEquals("东地", text(first, R.id.farm_name_txt));
		assertEquals("", text(first, R.id.planting_variety_txt));
	}

	@Test
	public void withoutFieldsTheAddButtonShows() {
		// With no stored fields, the empty layout (linearLayout) shows, and its add button starts
		// CircleFarmlandActivity.
		fields().clear();
		MyFarmlandActivity activity = Robolectric.buildActivity(MyFarmlandActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.linearLayout).isShown());
		activity.findViewById(R.id.add_farmland_btn).performClick();
		assertEquals(CircleFarmlandActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRowCentresTheMapOnItsField() {
		MyFarmlandActivity activity = Robolectric.buildActivity(MyFarmlandActivity.class).setup().get();
		waitFor(() -> ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 2);
		// linearLayout1 is the row body; tapping the second row finishes the list and hands that
		// field to the map tab.
		row(activity, 1).findViewById(R.id.linearLayout1).performClick();
		assertTrue(activity.isFinishing());
		waitFor(() -> AgriculturalSituationFragment.isRefreshField);
		// The tab acts on the flag only when it resumes, and it clears the flag once the flag is
		// handled.
		tab.pause().resume();
		waitFor(() -> !AgriculturalSituationFragment.isRefreshField);
		// The camera must end on the second field's position rather than on the device fix at
		// latitude 43.88.
		assertEquals(44.432, map(tab.get(), R.id.map_view).getCameraTarget().latitude, 1e-9);
	}

	@Test
	public void deletingAFieldAsksOnTheMapAndRemovesIt() {
		MyFarmlandActivity activity = Robolectric.buildActivity(MyFarmlandActivity.class).setup().get();
		waitFor(() -> ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 2);
		// Choosing delete in the first row's popup closes the list; the confirmation dialog
		// appears on the map tab, not in the list.
		manage(activity, 0, 1);
		assertTrue(activity.isFinishing());
		waitFor(() -> AgriculturalSituationFragment.isRefreshField);
		tab.pause().resume();
		View dialog = tab.get().findViewById(R.id.dialog_rl);
		waitFor(dialog::isShown);
		tab.get().findViewById(R.id.confirm_delete_btn).performClick();
		// Both conditions are awaited together: the success toast, and the map dropping to one
		// polygon, which shows the removed field's shape is gone.
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && map(tab.get(), R.id.map_view).getPolygons().size() == 1);
		assertEquals(1, fields().size());
		// The only stored field left is the second one, so the first row's field is the one that
		// was deleted.
		assertEquals("北地", fields().get(0).get("User_Filed_Staffname"));
	}

	@Test
	public void manageOpensTheFieldsScreen() {
		MyFarmlandActivity activity = Robolectric.buildActivity(MyFarmlandActivity.class).setup().get();
		waitFor(() -> ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 2);
		// Item 0 of the second row's popup is the manage entry; the field id travels as a string
		// extra.
		manage(activity, 1, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(FarmlandManageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(fields().get(1).get("Data_UserData_Field_ID")), next.getStringExtra("fieldId"));
	}

	@Test
	public void aChangeMadeElsewhereReloadsTheListOnReturn() {
		ActivityController<MyFarmlandActivity> controller = Robolectric.buildActivity(MyFarmlandActivity.class).setup();
		MyFarmlandActivity activity = controller.get();
		waitFor(() -> ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 2);
		fields().get(0).put("User_Filed_Staffname", "河边地");
		// Simulates a change announced from elsewhere: the broadcast sets the static refresh flag,
		// and the reload happens when the screen next resumes.
		activity.sendBroadcast(new Intent("com.example.broadcasttest.MY_FARM_BROADCAST"));
		waitFor(() -> MyFarmlandActivity.isMyFarmRefresh);
		controller.pause().resume();
		waitFor(() -> "河边地".equals(text(row(activity, 0), R.id.farm_name_txt)));
	}
}
