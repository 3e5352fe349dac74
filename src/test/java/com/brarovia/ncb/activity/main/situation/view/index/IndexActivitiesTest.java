/*
 * Runs the plant, disaster and insurance index screens under Robolectric with simulated GPS fixes
 * near seeded climate stations. It checks the values each screen shows, that these values follow
 * the nearest station's climate, and how each screen behaves when location, the field lookup or
 * the climate service fails. fixAt pushes a fix into the location manager, open builds a screen
 * from an intent aimed at it, and addField stores a field for a newly signed-in user so that the
 * plant index can look it up by id. Individual tests replace server routes to capture request
 * parameters, count calls, or throw.
 */
package com.brarovia.ncb.activity.main.situation.view.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.view.dialog.ExpertOpinionDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The plant, disaster and insurance indexes, opened from a field's bubbles at the device's position. */
public class IndexActivitiesTest extends AppTestCase {

	/** Near the seeded stations 哈尔滨, 长春 and 黑河. */
	private static final double[] HARBIN = {126.6384, 45.7561}, CHANGCHUN = {125.31, 43.85}, HEIHE = {127.5, 50.2};

	/**
	 * Each array holds longitude first and then latitude, the same order the station constants and
	 * the GPS strings use.
	 */
	private void fixAt(double[] position) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(position[0]);
		location.setLatitude(position[1]);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setClass fills in the component, so callers can pass a bare Intent that carries only
		// extras.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A field of the signed-in user, stored as field/GetField answers it. */
	private Object addField(int soilTypeId) {
		// The row goes into the stub store's fields table; insert returns the stored row, and its
		// generated Data_UserData_Field_ID is returned as the field's id.
		Map<String, Object> field = new LinkedHashMap<String, Object>();
		// The field's owner is the user signed in here, so the plant screen resolves it for the
		// current session.
		field.put("user_Id", signInNewUser(5).get("user_Id"));
		field.put("GPS", "[[126.6384,45.7561]]");
		field.put("User_Filed_Staffname", "东地");
		field.put("Data_Variety_ID", 1);
		field.put("Data_Variety_Name", "先玉335");
		field.put("Data_Variety_Type_Name", "玉米");
		field.put("Data_UserData_Field_PlantTime", "2017-05-01T00:00:00");
		field.put("Data_UserData_Field_FieldArea", 3);
		// The soil type id selects the soil that the plant index shows; with type 2 the test
		// expects 黑钙土.
		field.put("Data_SoilType_ID", soilTypeId);
		return server.store.insert("fields", "Data_UserData_Field_ID", field).get("Data_UserData_Field_ID");
	}

	@Test
	public void plantIndexShowsTheFieldsSoilAndTheExpertOpinion() {
		Object fieldId = addField(2);
		fixAt(HARBIN);
		PlantIndexActivity activity = open(PlantIndexActivity.class, new Intent().putExtra("fieldId", String.valueOf(fieldId)));
		assertEquals("种植指数", text(activity, R.id.headerTitle));
		assertEquals("宜播种", text(activity, R.id.type));
		waitFor(() -> "黑钙土".equals(text(activity, R.id.soil_condition_txt)));
		// Once the soil text has appeared, the loading dialog must already be gone.
		assertNull(ProgressDialog.getDialog());

		// The suggestion button opens an ExpertOpinionDialog with non-empty detail text, and its
		// close image dismisses it.
		activity.findViewById(R.id.plant_suggest_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ExpertOpinionDialog);
		assertTrue(dialog.isShowing());
		assertFalse(((TextView) dialog.findViewById(R.id.detail_txt)).getText().toString().isEmpty());
		dialog.findViewById(R.id.close_dialog_img).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void disasterIndexShowsTheHeatSumAndTheLodgingWarning() {
		fixAt(CHANGCHUN);
		DisasterIndexActivity activity = open(DisasterIndexActivity.class, new Intent());
		// Both values load asynchronously, so each one is awaited instead of being asserted right
		// away.
		waitFor(() -> "严重倒伏".equals(text(activity, R.id.weather_warning_txt)));
		waitFor(() -> "3050".equals(text(activity, R.id.temperature_index_txt)));
		assertEquals("灾害指数", text(activity, R.id.headerTitle));
		assertEquals("较宜", text(activity, R.id.type));
		activity.findViewById(R.id.expert_opinion_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ExpertOpinionDialog);
	}

	@Test
	public void insuranceIndexShowsDroughtAndMaturityRisk() {
		fixAt(HARBIN);
		InsuranceIndexActivity activity = open(InsuranceIndexActivity.class, new Intent());
		assertEquals("保险指数", text(activity, R.id.headerTitle));
		waitFor(() -> "中".equals(text(activity, R.id.maturity_risk_txt)));
		waitFor(() -> "轻旱".equals(text(activity, R.id.drought_txt)));
		assertEquals("非常安全", text(activity, R.id.type_txt));
	}

	@Test
	public void withoutAFixTheScreenSaysLocatingFailedUntilAFixComes() {
		// No fix has been simulated yet, so the screen toasts a location failure, drops its
		// loading dialog and leaves the heat sum empty.
		DisasterIndexActivity activity = open(DisasterIndexActivity.class, new Intent());
		waitFor(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ProgressDialog.getDialog());
		assertEquals("", text(activity, R.id.temperature_index_txt));

		// A fix that arrives later is still taken up by the open screen, which then loads the heat
		// sum near Harbin: 2800, against 3050 near Changchun.
		fixAt(HARBIN);
		waitFor(() -> "2800".equals(text(activity, R.id.temperature_index_txt)));
	}

	@Test
	public void levelsFollowTheNearestStationsClimate() {
		// At the Heihe fix, maturity risk and drought come out higher than at Harbin, where they
		// are 中 and 轻旱.
		fixAt(HEIHE);
		InsuranceIndexActivity insurance = open(InsuranceIndexActivity.class, new Intent());
		waitFor(() -> "高".equals(text(insurance, R.id.maturity_risk_txt)));
		waitFor(() -> "严重旱".equals(text(insurance, R.id.drought_txt)));

		// A one-slot array lets the lambda record the request's GrowthStage parameter, because
		// locals captured by a lambda must be effectively final.
		String[] stage = {null};
		// Replacing the disaster route with a bare ok answer captures which stage the screen asked
		// for.
		server.route("Index/GetPlantDisaster", r -> {
			stage[0] = r.param("GrowthStage");
			return stub.server.StubServer.ok();
		});
		DisasterIndexActivity disaster = open(DisasterIndexActivity.class, new Intent());
		waitFor(() -> "易倒伏".equals(text(disaster, R.id.weather_warning_txt)));
		// At the Heihe fix, the stage sent must be 出苗期.
		waitFor(() -> "出苗期".equals(stage[0]));
	}

	@Test
	public void aGrowthStageAnswerWithoutTheStageLeavesTheScreensOpen() {
		// Counts calls to the growth-stage route, which here answers with {} quoted as a JSON
		// string, so the reply carries no stage.
		int[] asked = {0};
		server.route("api/iCornClimatTime", r -> {
			asked[0]++;
			return org.json.JSONObject.quote("{}");
		});
		fixAt(CHANGCHUN);
		DisasterIndexActivity disaster = open(DisasterIndexActivity.class, new Intent());
		// The disaster screen still shows its warning and heat sum even though the stage was
		// missing.
		waitFor(() -> asked[0] == 1 && "严重倒伏".equals(text(disaster, R.id.weather_warning_txt)));
		waitFor(() -> "3050".equals(text(disaster, R.id.temperature_index_txt)));
		PlantIndexActivity plant = open(PlantIndexActivity.class, new Intent().putExtra("fieldId", String.valueOf(addField(2))));
		waitFor(() -> asked[0] == 2);
		// Waits a further 300 ms, so that any delayed finish has had time to happen before the
		// assertions.
		long end = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(disaster.isFinishing());
		assertEquals("", text(plant, R.id.soil_condition_txt));
	}

	@Test
	public void aPeriodWithoutRainIsSevereDrought() {
		// Zero rain at the 哈尔滨 station turns the light drought (轻旱) otherwise shown there into
		// severe drought.
		server.store.find("climateStations", "station", "哈尔滨").put("rain", 0);
		fixAt(HARBIN);
		InsuranceIndexActivity activity = open(InsuranceIndexActivity.class, new Intent());
		waitFor(() -> "严重旱".equals(text(activity, R.id.drought_txt)));
	}

	@Test
	public void anUnknownFieldShowsTheServersMessage() {
		fixAt(HARBIN);
		// Field id 999 is not stored, so the server's error message is toasted and the loading
		// dialog is dismissed.
		open(PlantIndexActivity.class, new Intent().putExtra("fieldId", "999"));
		waitFor(() -> "地块不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ProgressDialog.getDialog());
	}

	@Test
	public void aClimateServiceFailureSaysTheNetworkIsPoor() {
		// A throwing route makes the climate request fail; the plant screen then toasts the
		// network message and leaves the soil empty.
		server.route("api/iCornClimatTime", r -> {
			throw new IllegalStateException("down");
		});
		fixAt(HARBIN);
		PlantIndexActivity activity = open(PlantIndexActivity.class, new Intent().putExtra("fieldId", String.valueOf(addField(1))));
		waitFor(() -> "网络不给力，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ProgressDialog.getDialog());
		assertEquals("", text(activity, R.id.soil_condition_txt));
	}
}
