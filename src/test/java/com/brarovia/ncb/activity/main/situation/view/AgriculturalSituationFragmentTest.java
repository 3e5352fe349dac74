/*
 * Drives the main screen's situation tab under Robolectric, using the test server and positions
 * from the shadowed GPS provider. Each test builds a fresh MainActivity with startTab and feeds
 * positions through the inherited helper. It then waits with waitFor for the loads that run in the
 * background, and checks views, map overlays, toasts, dialogs and the intents that were started.
 * Static state such as UserInfo.userFieldList and UserInfo.userId shows when loading has finished,
 * and SituationTestCase resets the fragment and MyFarmlandActivity statics before every test.
 */
package com.brarovia.ncb.activity.main.situation.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.activity.main.service.view.product.view.ProductsActivity;
import com.brarovia.ncb.activity.main.situation.view.farmland.AddFarmland_Step1_Activity;
import com.brarovia.ncb.activity.main.situation.view.farmland.CircleFarmlandActivity;
import com.brarovia.ncb.activity.main.situation.view.farmland.MyFarmlandActivity;
import com.brarovia.ncb.activity.main.situation.view.index.DisasterIndexActivity;
import com.brarovia.ncb.activity.main.situation.view.index.InsuranceIndexActivity;
import com.brarovia.ncb.activity.main.situation.view.index.PlantIndexActivity;
import com.brarovia.ncb.activity.main.situation.view.variety.VarietyRecommendActivity;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;
import com.flyco.dialog.widget.NormalDialog;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.brarovia.ncb.activity.main.MainActivity;
import com.brarovia.ncb.activity.main.situation.SituationTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class AgriculturalSituationFragmentTest extends SituationTestCase {

	/**
	 * Each startTab call replaces this, so when a test starts the tab twice only the newer
	 * controller is kept.
	 */
	private ActivityController<MainActivity> controller;

	/**
	 * setup() takes the activity through create, start and resume, so views and the map exist on
	 * return. A second call in one test stands in for starting the app again.
	 */
	private MainActivity startTab() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Compares the resource id that Robolectric's shadow recorded for the drawable, so the checks
	 * against R.drawable ids hold only when the icon was set from a resource.
	 */
	private static int image(MainActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The first position, latitude 43.88 and longitude 125.35, must give 长春 with its temperature,
	 * wind and icon. Tapping the temperature row opens the five-day panel, which is checked for
	 * tomorrow's label, range and icons.
	 */
	@Test
	public void theWeatherOfTheDevicesPlaceShowsAndItsFiveDaysOpenAndClose() {
		MainActivity activity = startTab();
		fix(43.88, 125.35);
		waitFor(() -> "长春".equals(text(activity, R.id.area)));
		assertEquals("-8", text(activity, R.id.temperature));
		assertEquals("西北风3级", text(activity, R.id.wind));
		assertEquals(R.drawable.sunny_day, image(activity, R.id.temp_img));
		activity.findViewById(R.id.temperature_rl).performClick();
		assertTrue(activity.findViewById(R.id.temp_pull_ll).isShown());
		assertEquals("明天", text(activity, R.id.week1_pull));
		assertEquals("-6~-16", text(activity, R.id.temp1_pull));
		assertEquals(R.drawable.cloudy_pull, image(activity, R.id.temp_img1_pull));
		assertEquals(R.drawable.light_snow_pull, image(activity, R.id.temp_img2_pull));
		assertEquals(R.drawable.overcast_pull, image(activity, R.id.temp_img21_pull));
		fix(45.70, 126.50); // half an hour on, the weather is fetched for where the device is then
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		waitFor(() -> "哈尔滨".equals(text(activity, R.id.area)));
		assertTrue(activity.findViewById(R.id.temp_img31_pull).isShown()); // 晴 at 长春, 阴转小雪 here
		activity.findViewById(R.id.temp_pull_ll).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.temp_pull_ll).getVisibility());
	}

	/**
	 * Waits until the "weatherJson" preferences hold any entry, which shows the fetched weather
	 * was stored. The second start gets no position and is checked without waiting, so its 哈尔滨 and
	 * cloudy icon are expected to come from that stored data.
	 */
	@Test
	public void theWeatherIsOfTheNearestPlaceAndIsShownAgainAtTheNextStart() {
		startTab();
		fix(45.70, 126.50);
		waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("weatherJson", Context.MODE_PRIVATE).getAll().size() > 0);
		MainActivity again = startTab();
		assertEquals("哈尔滨", text(again, R.id.area));
		assertEquals(R.drawable.cloudy, image(again, R.id.temp_img));
	}

	@Test
	public void myFieldsAreOnTheMapAndMyLandMovesBetweenThem() {
		// 东地 is a single point and 北地 the 12-point RING, stored in that order. The polygons come
		// back in the same order: the single point is drawn with 4 corners and the RING keeps all
		// 12.
		Map<String, Object> user = signInFarmer();
		addField(user, "东地", "[[125.35,43.88]]", 3);
		addField(user, "北地", RING, 20);
		MainActivity activity = startTab();
		waitFor(() -> !UserInfo.userFieldList.isEmpty());
		fix(43.88, 125.35);
		TencentMap map = map(activity, R.id.map_view);
		assertEquals(2, map.getPolygons().size());
		assertEquals(4, map.getPolygons().get(0).getPoints().size());
		assertEquals(12, map.getPolygons().get(1).getPoints().size());
		// Only one plant bubble is shown. It sits at latitude 43.881, which is 0.001 above the 东地
		// point, and the camera starts at latitude 43.88 with zoom 16.
		Marker plant = markers(activity, R.drawable.plant_bubble_img).get(0);
		assertEquals(1, markers(activity, R.drawable.plant_bubble_img).size());
		assertEquals(43.881, plant.getPosition().latitude, 1e-9);
		assertEquals(43.88, map.getCameraTarget().latitude, 1e-9);
		assertEquals(16, map.getZoom(), 0);
		// The first tap moves the camera to 44.432, the RING's northern edge, and the bubble to
		// 44.43 on 北地. The second tap brings the camera back to 43.88, so the button alternates
		// between the two fields.
		activity.findViewById(R.id.my_land).performClick();
		assertEquals(44.432, map.getCameraTarget().latitude, 1e-9);
		assertEquals(44.43, markers(activity, R.drawable.plant_bubble_img).get(0).getPosition().latitude, 1e-9);
		activity.findViewById(R.id.my_land).performClick();
		assertEquals(43.88, map.getCameraTarget().latitude, 1e-9);
	}

	/**
	 * While signed out, my land starts LoginActivity for a result. Once signed in, a farmer
	 * without fields gets a toast instead, and waiting on UserInfo.userId ensures the start-up
	 * sign-in has finished before the tap.
	 */
	@Test
	public void myLandWithoutFieldsSaysSoAndSignedOutAsksToSignIn() {
		MainActivity activity = startTab();
		activity.findViewById(R.id.my_land).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		signInFarmer();
		activity = startTab();
		waitFor(() -> !UserInfo.userId.isEmpty());
		fix(43.88, 125.35);
		activity.findViewById(R.id.my_land).performClick();
		assertEquals("还没有属于自己的田地，赶快去添加吧！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSavedSignInSignsInAtStartAndANewerVersionIsOffered() {
		// This user's credentials exist only in the "userInfo" preferences, under telephone and
		// password. Setting VERSION_CODE to 2 on the first row of the server's app table makes a
		// newer version available.
		Object id = addUser("13900000002", "pass22", 5).get("user_Id");
		server.store.table("app").get(0).put("VERSION_CODE", 2);
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("telephone", "13900000002").putString("password", "pass22").commit();
		startTab();
		waitFor(() -> String.valueOf(id).equals(UserInfo.userId));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(findText(prompt.getWindow().getDecorView(), "更新提示："));
		assertNotNull(findText(prompt.getWindow().getDecorView(), "农场帮有新版本发布,请更新!\n修复已知问题\n优化界面"));
		// Cancelling leaves SharedPreferenceUtil's update flag at 1, the same value
		// noPromptWhenTheVersionIsCurrent waits for.
		clickText(prompt.getWindow().getDecorView(), "取消");
		assertEquals(1, SharedPreferenceUtil.getIsUpdate(RuntimeEnvironment.getApplication()));
	}

	/**
	 * The server version is left unchanged, so the flag reaches 1 with no prompt. If there is no
	 * latest dialog at all, instanceof also rejects the null.
	 */
	@Test
	public void noPromptWhenTheVersionIsCurrent() {
		signInFarmer();
		startTab();
		waitFor(() -> SharedPreferenceUtil.getIsUpdate(RuntimeEnvironment.getApplication()) == 1);
		assertFalse(ShadowDialog.getLatestDialog() instanceof NormalDialog);
	}

	/**
	 * Each of the four bubbles opens its own screen. getNextStartedActivity removes the intent it
	 * returns, so each check sees only the screen started by the click just before it.
	 */
	@Test
	public void aFieldsBubblesOpenTheIndexesAndTheSeedMarket() {
		Map<String, Object> user = signInFarmer();
		Object fieldId = addField(user, "东地", "[[125.35,43.88]]", 3).get("Data_UserData_Field_ID");
		MainActivity activity = startTab();
		waitFor(() -> !UserInfo.userFieldList.isEmpty());
		fix(43.88, 125.35);
		TencentMap map = map(activity, R.id.map_view);
		map.clickMarker(markers(activity, R.drawable.plant_bubble_img).get(0));
		Intent plant = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlantIndexActivity.class.getName(), plant.getComponent().getClassName());
		assertEquals(String.valueOf(fieldId), plant.getStringExtra("fieldId"));
		map.clickMarker(markers(activity, R.drawable.recommended_bubble_img).get(0));
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductsActivity.class.getName(), market.getComponent().getClassName());
		assertEquals("种子市场", market.getStringExtra("titletext"));
		assertEquals(1, market.getIntExtra("ProductType", 0));
		map.clickMarker(markers(activity, R.drawable.insurance_bubble_img).get(0));
		assertEquals(InsuranceIndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		map.clickMarker(markers(activity, R.drawable.disaster_bubble_img).get(0));
		assertEquals(DisasterIndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.disaster_warning_ll).performClick();
		assertEquals(DisasterIndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Feeding RESULT_OK back with the intent that was started lets Robolectric match it to the
	 * sign-in request, and the tab then goes on to MyFarmlandActivity.
	 */
	@Test
	public void aSignedOutUserTappingARowGoesToSignInAndComesBackToIt() {
		MainActivity activity = startTab();
		activity.findViewById(R.id.my_field_ll).performClick();
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
		signInFarmer();
		shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
		assertEquals(MyFarmlandActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The parent id is set to 0 and the farmer signs in again before the tab starts, so the loaded
	 * user has no superior. Adding a field then shows a dialog, and its 去关联 asks
	 * RelatedSuperiorActivity for a result.
	 */
	@Test
	public void aFarmerWithoutSuperiorIsAskedToLinkOneAndOneWithoutAreaToChooseIt() {
		Map<String, Object> user = signInFarmer();
		user.put("users_parentid", 0);
		signIn("13800000001", "secret1");
		MainActivity activity = startTab();
		waitFor(() -> "0".equals(UserInfo.userParentId));
		activity.findViewById(R.id.add_field_ll).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去关联");
		assertEquals(RelatedSuperiorActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The second case changes the user and signs in again without restarting the tab. With a
		// superior but an empty AreaID, variety recommendation still opens, while adding a field
		// is refused with a toast.
		user.put("users_parentid", 7);
		user.put("AreaID", "");
		signIn("13800000001", "secret1");
		activity.findViewById(R.id.variety_recommendation_ll).performClick();
		assertEquals(VarietyRecommendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.add_field_ll).performClick();
		assertEquals("请先到-我-个人信息界面添加关注区域", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addFieldOpensTheWalkingPanelAndStartNowTheWalk() {
		signInFarmer();
		MainActivity activity = startTab();
		activity.findViewById(R.id.add_field_img).performClick();
		assertTrue(activity.findViewById(R.id.pop_bg).isShown());
		activity.findViewById(R.id.start_now).performClick();
		assertEquals(CircleFarmlandActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, activity.findViewById(R.id.pop_bg).getVisibility());
	}

	/**
	 * A long press adds an add_field marker and a plain click elsewhere removes it. The marker
	 * kept from the first press is clicked after a second press at 44.4, 125.1. The saved
	 * "farmlandInfo" strings are the second press's coordinates, with longitude and latitude
	 * stored separately.
	 */
	@Test
	public void aLongPressedPointOpensTheFirstStepOfAddingAField() {
		signInFarmer();
		MainActivity activity = startTab();
		TencentMap map = map(activity, R.id.map_view);
		map.longClick(new LatLng(44.5, 125.2));
		Marker point = markers(activity, R.drawable.add_field).get(0);
		map.click(new LatLng(44.6, 125.3));
		assertTrue(markers(activity, R.drawable.add_field).isEmpty());
		map.longClick(new LatLng(44.4, 125.1));
		map.clickMarker(point);
		assertEquals(AddFarmland_Step1_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences farmland = activity.getSharedPreferences("farmlandInfo", Context.MODE_PRIVATE);
		assertEquals("125.1", farmland.getString("longitude", null));
		assertEquals("44.4", farmland.getString("latitude", null));
	}
}
