package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The indexes: the climate service (growth stage, heat sums, lodging) and the imagery service
 * (drought), each computed from the seeded climate station nearest the posted position; and the
 * app server's plant proposal, plant disasters and recommended varieties.
 */
public class IndexRoutes implements StubServer.Routes {

	/** Corn growth stages by the heat summed since sowing (°C·d). */
	private static final double[] STAGE_HEAT = {150, 500, 1000, 1400, 1700, 2400};
	private static final String[] STAGES = {"播种期", "出苗期", "拔节期", "抽雄期", "吐丝期", "灌浆期", "成熟期"};
	/** Wind speeds (m/s) starting lodging levels 2 to 5; heavy rain (mm) adds a level. */
	private static final double[] LODGING_WIND = {8.0, 10.8, 13.9, 17.2};
	private static final double HEAVY_RAIN = 50;

	@Override
	public void register(final StubServer server) {
		final Store store = server.store;
		server.route("api/iCornClimatTime", r -> {
			double heat = number(station(store, r).get("seasonHeat"));
			int stage = 0;
			while (stage < STAGE_HEAT.length && heat >= STAGE_HEAT[stage]) {
				stage++;
			}
			return quoted("CornClimateTime", STAGES[stage]);
		});
		server.route("api/iAccumulatedTemperture", r -> {
			List<?> sums = (List<?>) station(store, r).get("heatSums");
			double max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY, total = 0;
			for (Object sum : sums) {
				max = Math.max(max, number(sum));
				min = Math.min(min, number(sum));
				total += number(sum);
			}
			JSONObject answer = new JSONObject();
			answer.put("Maxvalue", String.valueOf(Math.round(max)));
			answer.put("Minvalue", String.valueOf(Math.round(min)));
			answer.put("avrvalue", String.valueOf(Math.round(total / sums.size())));
			return JSONObject.quote(answer.toString());
		});
		server.route("api/iLodging", r -> {
			Map<String, Object> station = station(store, r);
			int level = 1;
			while (level <= LODGING_WIND.length && number(station.get("maxWind")) >= LODGING_WIND[level - 1]) {
				level++;
			}
			if (number(station.get("rain")) >= HEAVY_RAIN) {
				level = Math.min(level + 1, 5);
			}
			return quoted("LodgingLevel", String.valueOf(level));
		});
		server.route("api/GetImgValue", r -> {
			// the drought index of the period: the share of the evaporation that rain did not make up
			Map<String, Object> station = nearest(store, r.param("pLTX"), r.param("pLTY"));
			double drought = Math.max(0, 1 - number(station.get("rain")) / number(station.get("evaporation")));
			JSONObject rls = new JSONObject();
			rls.put("sDT", r.param("sDT"));
			rls.put("iPrd", r.param("iPrd"));
			rls.put("sRltPathName", String.format(java.util.Locale.ROOT, "%.3f", drought));
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("rls", rls.toString());
			return answer;
		});
		server.route("Index/GetPlantPropose", r -> {
			Map<String, Object> field = store.find("fields", "Data_UserData_Field_ID", r.param("Field_ID"));
			if (field == null) {
				return StubServer.fail("地块不存在");
			}
			Map<String, Object> soil = store.find("soilTypes", "Data_SoilType_ID", field.get("Data_SoilType_ID"));
			Map<String, Object> answer = StubServer.ok();
			answer.put("soilType", soil == null ? "未测定" : soil.get("Data_SoilType_Name"));
			return answer;
		});
		server.route("Index/GetPlantDisaster", r -> {
			Map<String, Object> answer = StubServer.ok();
			answer.put("result", store.where("plantDisasters", "GrowthStage", r.param("GrowthStage")));
			return answer;
		});
		server.route("Index/GetVariety", r -> {
			// the stored varieties grouped by crop type, in the order the types first appear
			Map<Object, Map<String, Object>> types = new LinkedHashMap<Object, Map<String, Object>>();
			for (Map<String, Object> variety : store.table("varieties")) {
				Map<String, Object> type = types.get(variety.get("YS_Type_Name"));
				if (type == null) {
					type = new LinkedHashMap<String, Object>();
					type.put("YS_Type_Name", variety.get("YS_Type_Name"));
					type.put("products", new ArrayList<Object>());
					types.put(variety.get("YS_Type_Name"), type);
				}
				// the variety's product as the products part stores it
				Map<String, Object> stored = store.find("products", "Product_ID", variety.get("YS_Product_ID"));
				Map<String, Object> product = new LinkedHashMap<String, Object>();
				product.put("YS_Product_ID", stored.get("Product_ID"));
				product.put("YS_Product_Name", stored.get("Product_Name"));
				product.put("YS_Product_SmallPic", stored.get("ProductIcon"));
				product.put("YS_Product_Price", String.format("%.2f", number(stored.get("Product_Price"))));
				product.put("YS_Product_Sales_Volume", String.valueOf(stored.get("Product_Sales")));
				((List<Object>) type.get("products")).add(product);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result", new ArrayList<Object>(types.values()));
			return answer;
		});
	}

	/** The climate service's answer: a JSON string literal holding the JSON object. */
	private static String quoted(String key, String value) throws Exception {
		return JSONObject.quote(new JSONObject().put(key, value).toString());
	}

	private static Map<String, Object> station(Store store, StubServer.Request r) {
		return nearest(store, r.param("Longitude"), r.param("Latitude"));
	}

	/** The seeded climate station nearest the position (great-circle distance). */
	private static Map<String, Object> nearest(Store store, String lon, String lat) {
		if (lon == null || lat == null) {
			throw new IllegalArgumentException("Longitude and Latitude are required");
		}
		double x = Math.toRadians(Double.parseDouble(lon)), y = Math.toRadians(Double.parseDouble(lat));
		Map<String, Object> best = null;
		double bestAngle = Double.MAX_VALUE;
		for (Map<String, Object> station : store.table("climateStations")) {
			double sx = Math.toRadians(number(station.get("Longitude"))), sy = Math.toRadians(number(station.get("Latitude")));
			double angle = Math.acos(Math.min(1, Math.sin(y) * Math.sin(sy) + Math.cos(y) * Math.cos(sy) * Math.cos(x - sx)));
			if (angle < bestAngle) {
				bestAngle = angle;
				best = station;
			}
		}
		return best;
	}

	private static double number(Object value) {
		return ((Number) value).doubleValue();
	}
}
