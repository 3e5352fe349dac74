package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * My orders, their comments and my coupons, on the orders, comments and coupons that
 * ProductRoutes keeps.
 */
public class OrderRoutes implements StubServer.Routes {

	@Override
	public void register(final StubServer server) {
		final Store store = server.store;
		server.route("Order/GetOrder", r -> {
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> order : store.where("orders", "user_Id", r.param("user_Id"))) {
				if ("0".equals(r.param("YS_OrderState")) || order.get("YS_OrderState_ID").equals(r.param("YS_OrderState"))) {
					found.add(order);
				}
			}
			Collections.reverse(found);
			int page = Integer.parseInt(r.param("page"));
			Map<String, Object> answer = StubServer.ok();
			answer.put("Orders", found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10)));
			return answer;
		});
		server.route("Order/CancelOrderById", r -> {
			Object order = mine(store, r);
			if (!(order instanceof Map)) {
				return order;
			}
			Map<?, ?> o = (Map<?, ?>) order;
			if (!"1".equals(o.get("YS_OrderState_ID")) && !"5".equals(o.get("YS_OrderState_ID"))) {
				return StubServer.fail("该订单已确认，不能取消");
			}
			store.table("orders").remove(o);
			Map<String, Object> p = store.find("products", "Product_ID", o.get("YS_Product_ID"));
			p.put("Product_Inventory", ProductRoutes.num(p.get("Product_Inventory")) + ProductRoutes.num(o.get("YS_Order_Count")));
			for (String id : String.valueOf(o.get("DiscountCouponID")).split(",")) {
				if (!id.trim().isEmpty()) {
					store.find("coupons", "DiscountCouponID", id.trim()).put("coupon_State", "未使用");
				}
			}
			return StubServer.ok();
		});
		server.route("Order/ConfirmOrder", r -> {
			Object order = mine(store, r);
			if (!(order instanceof Map)) {
				return order;
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> o = (Map<String, Object>) order;
			Map<String, Object> answer = StubServer.ok();
			if ("3".equals(o.get("YS_OrderState_ID"))) {
				o.put("YS_OrderState_ID", "4");
				answer.put("Result", "ok");
				answer.put("Message", "确认收货成功");
			} else {
				answer.put("Result", "fail");
				answer.put("Message", "订单尚未发货");
			}
			return answer;
		});
		server.route("Comment/InsertComment", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			Map<String, Object> order = store.find("orders", "YS_Order_Number", r.param("Order_Number"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			if (order == null || !String.valueOf(order.get("user_Id")).equals(r.param("user_Id")) || !"4".equals(order.get("YS_OrderState_ID"))) {
				return StubServer.fail("该订单不能评价");
			}
			Map<String, Object> comment = new LinkedHashMap<String, Object>();
			comment.put("Product_ID", order.get("YS_Product_ID"));
			comment.put("Order_Number", order.get("YS_Order_Number"));
			comment.put("CommentUserNickName", "1".equals(r.param("anonymity")) ? "匿名用户" : user.get("users_Staffname"));
			comment.put("CommentDetail", r.param("Comment"));
			comment.put("CommentUserIco", user.get("users_Icon"));
			comment.put("CommentTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
			comment.put("CommentLevel", Integer.valueOf(r.param("CommentLevel")));
			store.insert("productComments", "CommentID", comment);
			order.put("YS_OrderState_ID", "7");
			Map<String, Object> answer = StubServer.ok();
			answer.put("CommentID", String.valueOf(comment.get("CommentID")));
			return answer;
		});
		server.route("DiscountCoupon/GetUserDiscountCoupons", r -> {
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : store.where("coupons", "user_Id", r.param("user_Id"))) {
				if (ProductRoutes.state(c).equals(r.param("coupon_State"))) {
					Map<String, Object> row = ProductRoutes.coupon(store, c);
					row.put("CanOverlay", "1".equals(c.get("IsOverlay")) ? "true" : "false");
					found.add(row);
				}
			}
			int page = Integer.parseInt(r.param("page")), size = Integer.parseInt(r.param("pageSize"));
			Map<String, Object> answer = StubServer.ok();
			answer.put("Coupons", found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
			return answer;
		});
	}

	/** The posted user's order YS_Order_Number, or the refusal. */
	private static Object mine(Store store, StubServer.Request r) {
		if (UserRoutes.user(store, r.param("user_Id")) == null) {
			return StubServer.unknownUser();
		}
		Map<String, Object> order = store.find("orders", "YS_Order_Number", r.param("YS_Order_Number"));
		if (order == null || !String.valueOf(order.get("user_Id")).equals(r.param("user_Id"))) {
			return StubServer.fail("订单不存在");
		}
		return order;
	}
}
