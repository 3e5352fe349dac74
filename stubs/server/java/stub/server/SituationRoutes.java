/*
 * Registers the weather and field paths. Weather/GetWeather picks the "weather" row with the
 * smallest squared degree distance to the posted position. It moves the row's today_ keys into a
 * one-item today_weather list and copies the other keys except the coordinates. Update and delete
 * reach a field only through ownField, which needs both the field id and the user's user_Id to
 * match. InsertField takes the posted area or computes one from the ring in mu, rounded to
 * hundredths, and names the field after the user's field count. UpdateField edits a copy and
 * writes it back only after every check passes, so a refused update leaves the stored row
 * unchanged.
 */
package stub.server;

import org.json.JSONArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The farm-situation part: the weather of the seeded place nearest the posted position (table
 * "weather"), the users' fields (table "fields", rows keyed as field/GetField answers, owner
 * user_Id). A field's crop is a seed (class 1) of the products part's tables "productTypes" and
 * "products"; the crop picker's list (Index/GetVariety) is the index part's.
 */
public class SituationRoutes implements StubServer.Routes {

	/** Square metres in one mu. */
	private static final double MU = 2000.0 / 3;

	@Override
	public void register(StubServer server) {
		final Store store = server.store;
		server.route("Weather/GetWeather", r -> {
			Map<String, Object> place = nearestPlace(store, r.param("Longitude"), r.param("Latitude"));
			if (place == null) {
				return StubServer.fail("获取天气失败");
			}
			Map<String, Object> answer = StubServer.ok();
			Map<String, Object> today = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> entry : place.entrySet()) {
				if (entry.getKey().startsWith("today_")) {
					today.put(entry.getKey(), entry.getValue());
				} else if (!entry.getKey().equals("Longitude") && !entry.getKey().equals("Latitude")) {
					answer.put(entry.getKey(), entry.getValue());
				}
			}
			List<Object> todayList = new ArrayList<Object>();
			todayList.add(today);
			answer.put("today_weather", todayList);
			return answer;
		});
		server.route("field/InsertField", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			JSONArray ring = points(r.param("coordinate"));
			if (ring == null) {
				return StubServer.fail("请先选择农田位置");
			}
			Double area = r.param("Data_UserData_Field_FieldArea") == null ? ringArea(ring) : number(r.param("Data_UserData_Field_FieldArea"));
			if (area == null) {
				return StubServer.fail("农田面积有误");
			}
			Map<String, Object> field = new LinkedHashMap<String, Object>();
			field.put("user_Id", user.get("user_Id"));
			field.put("FieldType", r.param("FieldType"));
			field.put("GPS", ring.toString());
			field.put("User_Filed_Staffname", "农田" + (store.where("fields", "user_Id", user.get("user_Id")).size() + 1));
			field.put("Data_UserData_Field_PlantTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "T00:00:00");
			field.put("Data_UserData_Field_FieldArea", area);
			field.put("Data_SoilType_ID", "1");
			if (!setVariety(store, field, r.param("Data_Variety_ID"))) {
				return StubServer.fail("请选择种植作物");
			}
			store.insert("fields", "Data_UserData_Field_ID", field);
			return StubServer.ok();
		});
		server.route("field/GetField", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			List<Map<String, Object>> result = store.where("fields", "user_Id", user.get("user_Id"));
			String fieldId = r.param("Data_UserData_Field_ID");
			if (fieldId != null) {
				result.retainAll(store.where("fields", "Data_UserData_Field_ID", fieldId));
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result", result);
			return answer;
		});
		server.route("field/UpdateField", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> field = ownField(store, user, r.param("Data_UserData_Field_ID"));
			if (field == null) {
				return StubServer.fail("农田不存在");
			}
			Double area = number(r.param("Data_UserField_Info_FieldArea"));
			String time = r.param("Data_UserData_Field_PlantTime");
			if (area == null) {
				return StubServer.fail("农田面积有误");
			}
			if (time == null || !time.matches("\\d{4}/\\d{1,2}/\\d{1,2}")) {
				return StubServer.fail("种植时间有误");
			}
			Map<String, Object> updated = new LinkedHashMap<String, Object>(field);
			if (!setVariety(store, updated, r.param("Data_Variety_ID"))) {
				return StubServer.fail("请选择种植作物");
			}
			String[] ymd = time.split("/");
			updated.put("User_Filed_Staffname", r.param("User_Filed_Staffname"));
			updated.put("Data_UserData_Field_PlantTime", String.format("%s-%02d-%02dT00:00:00", ymd[0], Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])));
			updated.put("Data_SoilType_ID", r.param("Data_SoilType_ID"));
			updated.put("Data_UserData_Field_FieldArea", area);
			field.putAll(updated);
			return StubServer.ok();
		});
		server.route("field/DeleteField", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> field = ownField(store, user, r.param("Data_UserData_Field_ID"));
			if (field == null) {
				return StubServer.fail("农田不存在");
			}
			store.table("fields").remove(field);
			return StubServer.ok();
		});
	}

	private static Map<String, Object> nearestPlace(Store store, String lon, String lat) {
		Double x = number(lon);
		Double y = number(lat);
		if (x == null || y == null) {
			return null;
		}
		Map<String, Object> nearest = null;
		double best = Double.MAX_VALUE;
		for (Map<String, Object> place : store.table("weather")) {
			double dx = ((Number) place.get("Longitude")).doubleValue() - x;
			double dy = ((Number) place.get("Latitude")).doubleValue() - y;
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				nearest = place;
			}
		}
		return nearest;
	}

	/** The posted [[lng,lat],…] text as an array of points, or null when it holds none. */
	private static JSONArray points(String coordinate) {
		try {
			JSONArray ring = new JSONArray(coordinate);
			for (int i = 0; i < ring.length(); i++) {
				ring.getJSONArray(i).getDouble(1);
			}
			return ring.length() > 0 ? ring : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The area in mu inside a ring of [lng,lat] points (shoelace on a local flat projection). */
	private static double ringArea(JSONArray ring) throws Exception {
		double lat0 = Math.toRadians(ring.getJSONArray(0).getDouble(1));
		double sum = 0;
		for (int i = 0; i < ring.length(); i++) {
			JSONArray a = ring.getJSONArray(i);
			JSONArray b = ring.getJSONArray((i + 1) % ring.length());
			sum += a.getDouble(0) * b.getDouble(1) - b.getDouble(0) * a.getDouble(1);
		}
		double squareMetres = Math.abs(sum) / 2 * 111320 * Math.cos(lat0) * 110540;
		return Math.round(squareMetres / MU * 100) / 100.0;
	}

	private static Double number(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** Puts the seed's id, name and crop type on the field; false when there is no such seed. */
	private static boolean setVariety(Store store, Map<String, Object> field, String varietyId) {
		Map<String, Object> seed = store.find("products", "Product_ID", varietyId);
		if (seed == null || !"1".equals(String.valueOf(seed.get("ProductType_Class")))) {
			return false;
		}
		Map<String, Object> type = store.find("productTypes", "ProductType_ID", seed.get("ProductType_ID"));
		field.put("Data_Variety_ID", seed.get("Product_ID"));
		field.put("Data_Variety_Name", seed.get("Product_Name"));
		field.put("Data_Variety_Type_Name", type == null ? "" : type.get("ProductType_Name"));
		return true;
	}

	private static Map<String, Object> ownField(Store store, Map<String, Object> user, String fieldId) {
		for (Map<String, Object> field : store.where("fields", "Data_UserData_Field_ID", fieldId)) {
			if (String.valueOf(field.get("user_Id")).equals(String.valueOf(user.get("user_Id")))) {
				return field;
			}
		}
		return null;
	}

}
