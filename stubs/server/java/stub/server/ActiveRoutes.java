package stub.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The activity area and its pages (linking the products on offer: rows of products by
 * Product_Active_Id, detailed by Product/GetProductActiveDetail), and the prize shake: each user has a number
 * of draws; a draw gives a coupon (table coupons, keyed as the coupon answers) or cash (table
 * money_records, keyed as the wallet's records, Record "1" = 摇一摇).
 */
public class ActiveRoutes implements StubServer.Routes {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String HOST = "http://ncb-api.example:8090/";

	@Override
	public void register(StubServer server) {
		final Store store = server.store;
		server.route("Activity/GetActivity", r -> {
			String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> activity : store.table("activities")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(activity);
				row.put("YS_Activity_Image", ServiceRoutes.IMAGES + "activity/" + activity.get("YS_Activity_ID") + ".png");
				row.put("IsOverdue", String.valueOf(activity.get("YS_Activity_EndDate").toString().compareTo(now) < 0));
				row.put("Activity_Url", HOST + "Activity/Page?activeId=" + activity.get("YS_Activity_ID"));
				result.add(row);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("result", result);
			return answer;
		});
		server.route("Activity/Page", r -> {
			StringBuilder page = new StringBuilder("<html><body>");
			for (Map<String, Object> offer : store.where("active_products", "activeId", r.param("activeId"))) {
				Map<String, Object> product = store.find("products", "Product_Active_Id", offer.get("productactiveID"));
				page.append("<a href=\"").append(HOST).append("Activity/Page?activeId=").append(offer.get("activeId"))
						.append("&productactiveID=").append(offer.get("productactiveID")).append("&token=")
						.append(token(offer)).append("\">").append(product.get("Product_Name")).append("</a><br/>");
			}
			return page.append("</body></html>").toString();
		});
		server.route("Shake/GetCount", r -> {
			Map<String, Object> draws = draws(store, r.param("user_Id"));
			if (draws == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("count", draws.get("YYY_Number_Value"));
			return answer;
		});
		server.route("Shake/GetCoupon", r -> {
			Map<String, Object> draws = draws(store, r.param("user_Id"));
			if (draws == null) {
				return StubServer.unknownUser();
			}
			int left = ((Number) draws.get("YYY_Number_Value")).intValue();
			if (left <= 0) {
				return StubServer.fail("您的摇奖次数已用完");
			}
			draws.put("YYY_Number_Value", left - 1);
			List<Map<String, Object>> prizes = store.table("shake_prizes");
			Map<String, Object> prize = prizes.get(RANDOM.nextInt(prizes.size()));
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			Map<String, Object> answer = StubServer.ok();
			answer.put("type", prize.get("type"));
			if ("1".equals(prize.get("type"))) {
				int days = ((Number) store.table("shake_rules").get(0).get("CouponDays")).intValue();
				Map<String, Object> coupon = new LinkedHashMap<String, Object>();
				coupon.put("user_Id", draws.get("user_Id"));
				coupon.put("CouponValue", prize.get("CouponValue"));
				coupon.put("IDCard", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
				coupon.put("CanOverlay", prize.get("CanOverlay"));
				coupon.put("UseCondition", prize.get("UseCondition"));
				coupon.put("Description2", "满" + prize.get("UseCondition") + "可用");
				coupon.put("Universality", prize.get("Universality"));
				coupon.put("ExpireDdate", new SimpleDateFormat("yyyy-MM-dd'T'00:00:00").format(new Date(System.currentTimeMillis() + days * 86400000L)));
				coupon.put("coupon_State", "未使用");
				coupon.put("Source", "摇一摇");
				coupon.put("GetDate", day);
				store.insert("coupons", "DiscountCouponID", coupon);
				answer.put("CouponValue", prize.get("CouponValue"));
			} else {
				Map<String, Object> record = new LinkedHashMap<String, Object>();
				record.put("user_Id", draws.get("user_Id"));
				record.put("Record", "1");
				record.put("Money", prize.get("Price"));
				record.put("DateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
				store.insert("money_records", "Record_ID", record);
				answer.put("Price", prize.get("Price"));
			}
			answer.put("YYY_Number_Value", String.valueOf(left - 1));
			return answer;
		});
		server.route("Shake/GetPrize", r -> {
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> coupon : store.where("coupons", "user_Id", r.param("user_Id"))) {
				if ("摇一摇".equals(coupon.get("Source"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("CouponValue", coupon.get("CouponValue"));
					row.put("Coupon_user_guid", coupon.get("IDCard"));
					row.put("CanOverlay", coupon.get("CanOverlay"));
					row.put("UseCondition", coupon.get("UseCondition"));
					row.put("Universality", coupon.get("Universality"));
					row.put("ExpireDdate", coupon.get("ExpireDdate"));
					coupons.add(row);
				}
			}
			List<Map<String, Object>> redPackets = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> record : store.where("money_records", "user_Id", r.param("user_Id"))) {
				if ("1".equals(record.get("Record"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("RedPacketValue", "￥" + record.get("Money") + "现金红包");
					redPackets.add(row);
				}
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("coupons", coupons);
			answer.put("redPackets", redPackets);
			return answer;
		});
	}

	/** The user's draws left, made from the rules the first time; null for an unknown user. */
	static Map<String, Object> draws(Store store, String userId) {
		Map<String, Object> user = UserRoutes.user(store, userId);
		if (user == null) {
			return null;
		}
		Map<String, Object> draws = store.find("shake_draws", "user_Id", user.get("user_Id"));
		if (draws == null) {
			draws = new LinkedHashMap<String, Object>();
			draws.put("user_Id", user.get("user_Id"));
			draws.put("YYY_Number_Value", store.table("shake_rules").get(0).get("Draws"));
			store.table("shake_draws").add(draws);
		}
		return draws;
	}

	/** The token an activity page gives with a product on offer. */
	static String token(Map<String, Object> offer) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(("Activity" + offer.get("activeId") + offer.get("productactiveID")).getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
