package com.brarovia.ncb.activity.main.situation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.situation.view.farmland.MyFarmlandActivity;
import com.brarovia.ncb.activity.main.situation.view.AgriculturalSituationFragment;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The farm-situation part's tests: the device's GPS, a signed-in farmer with an area of interest
 * and a superior, and fields stored on the server.
 */
public abstract class SituationTestCase extends AppTestCase {

	/** A ring of 12 points around a field near 农安. */
	protected static final String RING = "[[125.18,44.43],[125.181,44.43],[125.182,44.43],[125.183,44.43],[125.183,44.431],"
			+ "[125.183,44.432],[125.182,44.432],[125.181,44.432],[125.18,44.432],[125.18,44.431],[125.18,44.4305],[125.18,44.43]]";

	@Before
	public void resetStatics() {
		AgriculturalSituationFragment.isRefreshField = false;
		AgriculturalSituationFragment.todayMap = null;
		MyFarmlandActivity.POS = -1;
		MyFarmlandActivity.POS2 = -1;
		MyFarmlandActivity.isMyFarmRefresh = false;
	}

	/** Lets the answers still on their way (weather, auto sign-in) arrive in this test, not the next. */
	@After
	public void drainAnswers() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The device's GPS reports this position, 3 s (the apps' interval) after the last. */
	protected static void fix(double latitude, double longitude) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in a farmer (group 5) who follows an area and has a superior; returns the user. */
	protected Map<String, Object> signInFarmer() {
		Map<String, Object> user = addUser("13800000001", "secret1", 5);
		user.put("AreaID", 3);
		user.put("users_parentid", 7);
		signIn("13800000001", "secret1");
		return user;
	}

	/** Stores a field of the user's, as field/InsertField would; returns it. */
	protected Map<String, Object> addField(Map<String, Object> user, String name, String gps, double area) {
		Map<String, Object> field = new LinkedHashMap<String, Object>();
		field.put("user_Id", user.get("user_Id"));
		field.put("FieldType", "2");
		field.put("GPS", gps);
		field.put("User_Filed_Staffname", name);
		field.put("Data_UserData_Field_PlantTime", "2026-05-01T00:00:00");
		field.put("Data_UserData_Field_FieldArea", area);
		field.put("Data_SoilType_ID", "1");
		field.put("Data_Variety_ID", 1);
		field.put("Data_Variety_Name", "先玉335");
		field.put("Data_Variety_Type_Name", "玉米");
		return server.store.insert("fields", "Data_UserData_Field_ID", field);
	}

	protected List<Map<String, Object>> fields() {
		return server.store.table("fields");
	}

	protected static TencentMap map(Activity activity, int id) {
		return ((MapView) activity.findViewById(id)).getMap();
	}

	/** The shown markers on the map with this icon. */
	protected static List<Marker> markers(Activity activity, int icon) {
		List<Marker> found = new ArrayList<Marker>();
		for (Marker marker : map(activity, R.id.map_view).getMarkers()) {
			if (marker.isVisible() && marker.getIcon().getResourceId() == icon) {
				found.add(marker);
			}
		}
		return found;
	}
}
