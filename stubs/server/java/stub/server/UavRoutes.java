package stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Drone spraying orders (table uav_orders, id key "id"), priced from the user's fields (table
 * fields: Data_UserData_Field_ID, User_Filed_Staffname, Data_UserData_Field_FieldArea in mu) and
 * the seeded price per mu; orders go to the seeded drone teams in turn.
 */
public class UavRoutes implements StubServer.Routes {

	/** Rows of one page of GetUavOrderList. */
	static final int PAGE_SIZE = 10;
	/** Square metres in one mu. */
	private static final double MU = 666.67;

	@Override
	public void register(final StubServer server) {
		final Store store = server.store;
		route(server, "UavOrders/GetUvaTemasCount", r -> {
			double area = 0;
			Set<Object> farmers = new HashSet<Object>();
			for (Map<String, Object> order : store.table("uav_orders")) {
				farmers.add(String.valueOf(order.get("user_Id")));
				if ("5".equals(order.get("status"))) {
					area += Double.parseDouble(String.valueOf(order.get("area")));
				}
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("TemasCount", store.table("uav_teams").size());
			answer.put("AreaSum", num(area));
			answer.put("UsersCounts", farmers.size());
			return answer;
		});
		route(server, "UavOrders/GetUavField", r -> {
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> field : store.where("fields", "user_Id", r.param("user_Id"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("user_field_id", field.get("Data_UserData_Field_ID"));
				row.put("user_filed_staffname", field.get("User_Filed_Staffname"));
				result.add(row);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result", result);
			return answer;
		});
		route(server, "UavOrders/GetUavUserField", r -> {
			List<Map<String, Object>> fields = fields(store, r.param("user_Id"), r.param("field_id"));
			if (fields.isEmpty()) {
				return StubServer.fail("请选择服务田块");
			}
			double mu = 0;
			for (Map<String, Object> field : fields) {
				mu += Double.parseDouble(String.valueOf(field.get("Data_UserData_Field_FieldArea")));
			}
			double perMu = ((Number) store.find("uav_prices", "type", 3).get("pricePerMu")).doubleValue();
			// 只有一项：所选田块的总面积（㎡）和总价
			Map<String, Object> total = new LinkedHashMap<String, Object>();
			total.put("user_field_filedarea", num(mu * MU));
			total.put("user_field_filedprice", num(mu * perMu));
			Map<String, Object> answer = StubServer.ok();
			answer.put("result", Collections.singletonList(total));
			return answer;
		});
		route(server, "UavOrders/AddUavOrder", r -> {
			List<Map<String, Object>> fields = fields(store, r.param("user_Id"), r.param("landIds"));
			if (fields.isEmpty()) {
				return StubServer.fail("请选择服务田块");
			}
			if (r.param("workPeriod") == null || !r.param("workPeriod").contains("~")) {
				return StubServer.fail("请选择服务时间");
			}
			String names = "";
			for (Map<String, Object> field : fields) {
				names += field.get("User_Filed_Staffname") + ",";
			}
			List<Map<String, Object>> teams = store.table("uav_teams");
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("user_Id", r.param("user_Id"));
			order.put("status", "1");
			for (String key : new String[]{"name", "tel", "addr", "type", "workPeriod", "landIds", "price", "area", "remark"}) {
				order.put(key, r.param(key));
			}
			order.put("landIds_name", names);
			store.insert("uav_orders", "id", order);
			int id = (Integer) order.get("id");
			order.put("uavTeamName", teams.get((id - 1) % teams.size()).get("uavTeamName"));
			return StubServer.ok();
		});
		route(server, "UavOrders/GetUavOrderList", r -> {
			String state = r.param("order_stas");
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> order : store.where("uav_orders", "user_Id", r.param("user_Id"))) {
				if ("8".equals(state) || state.equals(order.get("status"))) {
					mine.add(0, order);
				}
			}
			int from = (Integer.parseInt(r.param("pageIndex")) - 1) * PAGE_SIZE;
			List<Map<String, Object>> page = mine.subList(Math.min(from, mine.size()), Math.min(from + PAGE_SIZE, mine.size()));
			Map<String, Object> answer = StubServer.ok();
			answer.put("result", new ArrayList<Map<String, Object>>(page));
			return answer;
		});
		route(server, "UavOrders/GetUavOrderDetail", r -> {
			Map<String, Object> order = order(store, r.param("user_Id"), r.param("order_Id"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result", Collections.singletonList(order));
			return answer;
		});
		route(server, "UavOrders/UpdateUavOrder", r -> {
			Map<String, Object> order = order(store, r.param("user_Id"), r.param("order_id"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			if ("0".equals(r.param("order_stas"))) {
				store.table("uav_orders").remove(order);
			} else if ("5".equals(r.param("order_stas")) && "4".equals(order.get("status"))) {
				order.put("status", "5");
			} else {
				return StubServer.fail("订单状态已变更，请刷新");
			}
			return StubServer.ok();
		});
		route(server, "UavOrders/UpdateUavOrderResule", r -> {
			Map<String, Object> order = order(store, r.param("user_Id"), r.param("order_id"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			if (!"6".equals(r.param("order_stas")) || !"1".equals(order.get("status"))) {
				return StubServer.fail("订单已调度，无法取消");
			}
			order.put("status", "6");
			order.put("order_result", r.param("order_result"));
			return StubServer.ok();
		});
	}

	/** Registers a path whose handler runs only for a stored user. */
	private static void route(StubServer server, String path, StubServer.Handler handler) {
		server.route(path, r -> UserRoutes.user(server.store, r.param("user_Id")) == null ? StubServer.unknownUser() : handler.handle(r));
	}

	/** The user's fields among the comma-separated ids, in the order given. */
	private static List<Map<String, Object>> fields(Store store, String userId, String ids) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (String id : (ids == null ? "" : ids).split(",")) {
			for (Map<String, Object> field : store.where("fields", "Data_UserData_Field_ID", id.trim())) {
				if (String.valueOf(field.get("user_Id")).equals(userId)) {
					found.add(field);
				}
			}
		}
		return found;
	}

	/** The user's order with this id, or null. */
	private static Map<String, Object> order(Store store, String userId, String id) {
		Map<String, Object> order = store.find("uav_orders", "id", id);
		return order != null && String.valueOf(order.get("user_Id")).equals(userId) ? order : null;
	}

	/** A number as plain text with at most two decimals: 1333.34, 16. */
	static String num(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
