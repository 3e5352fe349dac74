package stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Products and ordering: products, their types, dealers and comments (seeded in product.json),
 * the user's addresses, orders (placing, totals, activation by QR, sales) and coupons for an
 * order. Tables: products, productTypes, dealers, productComments (Product_ID), addresses, orders,
 * coupons; each with the answer's key names, owner key user_Id.
 */
public class ProductRoutes implements StubServer.Routes {

	static final int PAGE_SIZE = 6;

	@Override
	public void register(final StubServer server) {
		final Store store = server.store;
		server.route("Product/GetProduct", r -> {
			Map<String, Object> machines = ServiceRoutes.machineProducts(store, r);
			if (machines != null) {
				return machines;
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			String typeClass = r.param("ProductType_Class");
			String keyWord = r.param("KeyWord");
			for (Map<String, Object> p : store.table("products")) {
				if (!"-1".equals(typeClass) && !String.valueOf(p.get("ProductType_Class")).equals(typeClass)
						|| r.param("ProductType_ID") != null && !String.valueOf(p.get("ProductType_ID")).equals(r.param("ProductType_ID"))
						|| keyWord != null && !String.valueOf(p.get("Product_Name")).contains(keyWord)
						|| r.param("PriceRangeStart") != null && num(p.get("Product_Price")) < num(r.param("PriceRangeStart"))
						|| r.param("PriceRangeEnd") != null && num(p.get("Product_Price")) > num(r.param("PriceRangeEnd"))) {
					continue;
				}
				found.add(p);
			}
			final boolean byPrice = "2".equals(r.param("orderBy"));
			final boolean down = "true".equals(r.param("isPriceDown"));
			Collections.sort(found, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return byPrice ? Double.compare(num(a.get("Product_Price")), num(b.get("Product_Price"))) * (down ? -1 : 1)
							: Double.compare(num(b.get("Product_Sales")), num(a.get("Product_Sales")));
				}
			});
			int page = Integer.parseInt(r.param("page"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
				Map<String, Object> p = found.get(i);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("Product_ID", p.get("Product_ID"));
				row.put("ProductIcon", p.get("ProductIcon"));
				row.put("Product_IsMain", p.get("Product_IsMain"));
				row.put("product_Type", p.get("product_Type"));
				row.put("product_Destine", money(num(p.get("Product_Destine"))));
				row.put("Product_Unit", p.get("Product_Unit"));
				row.put("Product_Name", p.get("Product_Name"));
				row.put("Product_Price", "￥" + money(num(p.get("Product_Price"))));
				row.put("Product_Order_Total_Count", p.get("Product_Sales"));
				rows.add(row);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("PageCount", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			answer.put("Products", rows);
			return answer;
		});
		server.route("type/GetType", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			Map<String, Object> all = new LinkedHashMap<String, Object>();
			all.put("ProductType_ID", 0);
			all.put("ProductType_Name", "所有种类");
			rows.add(all);
			rows.addAll(store.where("productTypes", "ProductType", r.param("ProductType")));
			Map<String, Object> answer = StubServer.ok();
			answer.put("rows", rows);
			return answer;
		});
		server.route("Product/GetProductDetail", r -> {
			Map<String, Object> machine = ServiceRoutes.machineDetail(store, r);
			if (machine != null) {
				return machine;
			}
			Map<String, Object> p = store.find("products", "Product_ID", r.param("Product_ID"));
			return p == null ? StubServer.fail("该商品不存在") : detail(store, p);
		});
		server.route("Product/GetProductActiveDetail", r -> {
			Map<String, Object> p = store.find("products", "Product_Active_Id", r.param("productactiveID"));
			return p == null ? StubServer.fail("该活动商品不存在") : detail(store, p);
		});
		server.route("Address/GetAddress", r -> {
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("Address", store.where("addresses", "user_Id", r.param("user_Id")));
			return answer;
		});
		server.route("Address/InsertAddress", r -> {
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> area = store.find("areas", "AREA_ID", r.param("AreaId"));
			if (area == null) {
				return StubServer.fail("请选择所在地区");
			}
			Map<String, Object> address = new LinkedHashMap<String, Object>();
			address.put("user_Id", Integer.valueOf(r.param("user_Id")));
			address.put("YS_IsDefault", store.where("addresses", "user_Id", r.param("user_Id")).isEmpty() ? "1" : "0");
			fill(address, r, area);
			store.insert("addresses", "Address_ID", address);
			return StubServer.ok();
		});
		server.route("Address/UpdateAddress", r -> {
			Map<String, Object> address = store.find("addresses", "Address_ID", r.param("Address_ID"));
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			if (address == null || !String.valueOf(address.get("user_Id")).equals(r.param("user_Id"))) {
				return StubServer.fail("收货地址不存在");
			}
			if ("1".equals(r.param("Flag"))) {
				store.table("addresses").remove(address);
				return StubServer.ok();
			}
			Map<String, Object> area = store.find("areas", "AREA_ID", r.param("AreaId"));
			if (area == null) {
				return StubServer.fail("请选择所在地区");
			}
			fill(address, r, area);
			if ("1".equals(r.param("DefaultFlag"))) {
				for (Map<String, Object> other : store.where("addresses", "user_Id", r.param("user_Id"))) {
					other.put("YS_IsDefault", other == address ? "1" : "0");
				}
			} else if ("0".equals(r.param("DefaultFlag"))) {
				address.put("YS_IsDefault", "0");
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("Address_Detail", address.get("Address_Detail"));
			return answer;
		});
		server.route("DiscountCoupon/GetUserProductsDiscountCoupons", r -> {
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> p = store.find("products", "Product_ID", r.param("ProductID"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : store.where("coupons", "user_Id", r.param("user_Id"))) {
				if (p != null && "未使用".equals(state(c)) && String.valueOf(c.get("Dealer_ID")).equals(String.valueOf(p.get("Dealer_ID")))
						&& String.valueOf(c.get("IsOverlay")).equals(r.param("IsOverlay"))
						&& num(c.get("UseCondition")) <= num(r.param("totalPrice"))) {
					Map<String, Object> row = coupon(store, c);
					row.put("CanOverlay", c.get("IsOverlay"));
					rows.add(row);
				}
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("Coupons", rows);
			return answer;
		});
		server.route("Order/GetTotalPrice", r -> {
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> p = store.find("products", "Product_ID", r.param("ProductID"));
			if (p == null) {
				return StubServer.fail("该商品不存在");
			}
			Object coupons = coupons(store, r, p);
			if (coupons instanceof String) {
				return StubServer.fail((String) coupons);
			}
			return total(p, Integer.parseInt(r.param("Count").trim()), (Double) coupons);
		});
		server.route("Order/InsertOrder", r -> {
			Map<String, Object> user = UserRoutes.user(store, r.param("user_Id"));
			if (user == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> p = store.find("products", "Product_ID", r.param("YS_Product_ID"));
			Map<String, Object> address = store.find("addresses", "Address_ID", r.param("YS_Address_ID"));
			int count = Integer.parseInt(r.param("YS_Order_Count").trim());
			if (p == null || !"1".equals(p.get("Product_State"))) {
				return StubServer.fail("该商品已下架");
			}
			if (address == null || !String.valueOf(address.get("user_Id")).equals(r.param("user_Id"))) {
				return StubServer.fail("请选择收货地址!");
			}
			if (count <= 0 || count > num(p.get("Product_Inventory"))) {
				return StubServer.fail("库存不足！");
			}
			Object discount = coupons(store, r, p);
			if (discount instanceof String) {
				return StubServer.fail((String) discount);
			}
			Map<String, Object> total = total(p, count, (Double) discount);
			String ids = r.param("DiscountCouponID") == null ? "" : r.param("DiscountCouponID");
			for (String id : ids.split(",")) {
				if (!id.trim().isEmpty()) {
					store.find("coupons", "DiscountCouponID", id.trim()).put("coupon_State", "已使用");
				}
			}
			p.put("Product_Inventory", num(p.get("Product_Inventory")) - count);
			p.put("Product_Sales", (int) num(p.get("Product_Sales")) + count);
			Map<String, Object> dealer = store.find("dealers", "Dealer_ID", p.get("Dealer_ID"));
			boolean reserve = Arrays.asList(String.valueOf(p.get("product_Type")).split(",")).contains("1");
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("user_Id", user.get("user_Id"));
			order.put("YS_OrderState_ID", "1");
			order.put("Orders_Sellway", reserve ? "1" : "0");
			order.put("Product_Type", p.get("product_Type"));
			order.put("YS_Order_Image", p.get("ProductIcon"));
			order.put("YS_Product_ID", p.get("Product_ID"));
			order.put("YS_Product_Name", p.get("Product_Name"));
			order.put("YS_Product_Code", p.get("Product_Code"));
			order.put("Product_Price", money(num(p.get("Product_Price"))));
			order.put("Product_Destine", money(num(p.get("Product_Destine"))));
			order.put("YS_Order_Count", String.valueOf(count));
			order.put("YS_Order_Total", money(num(p.get("Product_Price")) * count));
			order.put("Orders_Deposit", money(reserve ? num(p.get("Product_Destine")) * count : 0));
			order.put("Orders_Cash", total.get("Orders_Cash"));
			order.put("Orders_Facttotal", total.get("EndTotalPrice"));
			order.put("YS_Order_ExpressFee", total.get("ExpressFee"));
			order.put("Orders_Productactiveid", String.valueOf(p.get("Product_Active_Id")));
			order.put("DiscountCouponID", ids);
			order.put("YS_Dealer_Name", dealer.get("Dealer_Name"));
			order.put("YS_Dealer_Tel", dealer.get("Dealer_Tel"));
			order.put("YS_Address_Name", address.get("Address_Name"));
			order.put("YS_Address_Tel", address.get("Address_Tel"));
			order.put("YS_Address_Detail", address.get("FullName") + " " + address.get("Address_Detail"));
			order.put("YS_Order_Note", r.param("YS_Order_Note") == null ? "" : r.param("YS_Order_Note"));
			order.put("YS_Order_ServiceTime", "");
			order.put("YS_Para_Description", "");
			order.put("Orders_Createtime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
			order.put("Orders_Activefulltel", "");
			order.put("Orders_Activedestinetel", "");
			order.put("Orders_Activecashtel", "");
			order.put("Seller_Id", "");
			store.insert("orders", "Order_ID", order);
			order.put("YS_Order_Number", String.format("NCB%s%05d", new SimpleDateFormat("yyyyMMdd").format(new Date()), order.get("Order_ID")));
			Map<String, Object> answer = StubServer.ok();
			answer.putAll(order);
			return answer;
		});
		server.route("Order/GetOrderDetails", r -> {
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> order = store.find("orders", "YS_Order_Number", r.param("Orders_Number").trim());
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			Map<String, Object> buyer = UserRoutes.user(store, order.get("user_Id"));
			Map<String, Object> answer = StubServer.ok();
			answer.put("Orders_Number", order.get("YS_Order_Number"));
			answer.put("Orders_Createtime", order.get("Orders_Createtime"));
			answer.put("Orders_Users_Staffname", buyer.get("users_Staffname"));
			answer.put("Orders_Users_Tel", buyer.get("TELEPHONE"));
			answer.put("Product_Name", order.get("YS_Product_Name"));
			answer.put("ProductType", order.get("Product_Type"));
			answer.put("Orders_Sellway", order.get("Orders_Sellway"));
			answer.put("Orders_Count", order.get("YS_Order_Count") + ".00");
			answer.put("Orders_Deposit", order.get("Orders_Deposit"));
			answer.put("Orders_Cash", order.get("Orders_Cash"));
			answer.put("Orders_Facttotal", order.get("Orders_Facttotal"));
			answer.put("Orders_Notes", order.get("YS_Order_Note"));
			answer.put("Address_Name", order.get("YS_Address_Name"));
			answer.put("Address_Tel", order.get("YS_Address_Tel"));
			answer.put("Address_Details", order.get("YS_Address_Detail"));
			answer.put("Orders_Activedestinetel", order.get("Orders_Activedestinetel"));
			answer.put("Orders_Activecashtel", order.get("Orders_Activecashtel"));
			answer.put("Orders_Activefulltel", order.get("Orders_Activefulltel"));
			return answer;
		});
		server.route("Order/ConfirmQRCode", r -> {
			Map<String, Object> seller = UserRoutes.user(store, r.param("user_Id"));
			if (seller == null) {
				return StubServer.unknownUser();
			}
			Map<String, Object> order = store.find("orders", "YS_Order_Number", r.param("orderNumber"));
			if (order == null) {
				return StubServer.fail("订单不存在");
			}
			if ("5".equals(String.valueOf(seller.get("users_GroupId")))) {
				return StubServer.fail("没有激活订单的权限");
			}
			String activeId = r.param("productactiveID");
			String tel = String.valueOf(seller.get("TELEPHONE"));
			if ("2".equals(r.param("count"))) {
				// 兑现单：预定单激活之后，付清余款
				if (!"2".equals(order.get("Orders_Sellway")) || !"".equals(order.get("Orders_Activecashtel"))) {
					return StubServer.fail("该订单不能兑现");
				}
				order.put("Orders_Activecashtel", tel);
			} else if (activeId == null || activeId.isEmpty() || "0".equals(activeId)) {
				if (!"".equals(order.get("Orders_Activefulltel"))) {
					return StubServer.fail("该订单已激活");
				}
				order.put("Orders_Activefulltel", tel);
			} else {
				if (!"1".equals(order.get("Orders_Sellway"))) {
					return StubServer.fail("该订单已激活");
				}
				order.put("Orders_Activedestinetel", tel);
				order.put("Orders_Sellway", "2");
			}
			order.put("YS_OrderState_ID", "2");
			order.put("Seller_Id", seller.get("user_Id"));
			return StubServer.ok();
		});
		server.route("Order/GetSaleOrder", r -> {
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			List<Map<String, Object>> mine = store.where("orders", "Seller_Id", r.param("user_Id"));
			Collections.reverse(mine);
			int page = Integer.parseInt(r.param("page"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (int i = (page - 1) * 10; i < Math.min(mine.size(), page * 10); i++) {
				Map<String, Object> order = mine.get(i);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("userOrder_Staffname", UserRoutes.user(store, order.get("user_Id")).get("users_Staffname"));
				row.put("Orders_Number", order.get("YS_Order_Number"));
				row.put("Orders_Sellway", order.get("Orders_Sellway"));
				row.put("Orders_Createtime", order.get("Orders_Createtime"));
				rows.add(row);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("orders", rows);
			return answer;
		});
		server.route("UserCount/GetJuniorOfMine", r -> {
			if (UserRoutes.user(store, r.param("user_Id")) == null) {
				return StubServer.unknownUser();
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> junior : store.where("users", "users_parentid", r.param("userGuid"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("Users_Icon", junior.get("users_Icon"));
				row.put("Users_Staffname", junior.get("users_Staffname"));
				row.put("Users_Realname", junior.containsKey("Users_Realname") ? junior.get("Users_Realname") : "");
				row.put("Users_Guid", junior.get("users_guid"));
				rows.add(row);
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("JuniorList", rows);
			return answer;
		});
		server.route("UserCount/GetProductDetails", r -> {
			Map<String, Object> seller = store.find("users", "users_guid", r.param("userGuid"));
			if (UserRoutes.user(store, r.param("user_Id")) == null || seller == null) {
				return StubServer.unknownUser();
			}
			Map<Object, Map<String, Object>> sums = new LinkedHashMap<Object, Map<String, Object>>();
			for (Map<String, Object> order : store.where("orders", "Seller_Id", seller.get("user_Id"))) {
				Map<String, Object> sum = sums.get(order.get("YS_Product_ID"));
				if (sum == null) {
					Map<String, Object> p = store.find("products", "Product_ID", order.get("YS_Product_ID"));
					sum = new LinkedHashMap<String, Object>();
					sum.put("Product_Samllpic", p.get("ProductIcon"));
					sum.put("Product_Name", p.get("Product_Name"));
					sum.put("Product_Unit", p.get("Product_Unit"));
					sum.put("Product_Type", p.get("product_Type"));
					sum.put("Product_Sales_Volume", "0.00");
					sums.put(order.get("YS_Product_ID"), sum);
				}
				sum.put("Product_Sales_Volume", money(num(sum.get("Product_Sales_Volume")) + num(order.get("YS_Order_Count"))));
			}
			Map<String, Object> answer = StubServer.ok();
			answer.put("ProSum", new ArrayList<Map<String, Object>>(sums.values()));
			return answer;
		});
		server.route("Comment/GetComment", r -> {
			Map<String, Object> machineComments = ServiceRoutes.machineComments(store, r);
			if (machineComments != null) {
				return machineComments;
			}
			List<Map<String, Object>> found = r.param("YS_Order_Number") != null
					? store.where("productComments", "Order_Number", r.param("YS_Order_Number"))
					: store.where("productComments", "Product_ID", r.param("Product_ID"));
			int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
			Map<String, Object> answer = StubServer.ok();
			answer.put("Comments", found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10)));
			return answer;
		});
	}

	/** Product/GetProductDetail's answer. */
	private static Map<String, Object> detail(Store store, Map<String, Object> p) {
		Map<String, Object> dealer = store.find("dealers", "Dealer_ID", p.get("Dealer_ID"));
		Map<String, Object> answer = StubServer.ok();
		answer.put("YS_Product_ID", p.get("Product_ID"));
		answer.put("YS_Product_Name", p.get("Product_Name"));
		answer.put("YS_Product_Price", money(num(p.get("Product_Price"))));
		answer.put("YS_Product_Unit", p.get("Product_Unit"));
		answer.put("YS_Product_Code", p.get("Product_Code"));
		answer.put("YS_Product_ExpressFee", money(num(p.get("Product_ExpressFee"))));
		answer.put("YS_Product_Sales", money(num(p.get("Product_Sales"))));
		answer.put("YS_Product_Inventory", money(num(p.get("Product_Inventory"))));
		answer.put("YS_Product_Online", p.get("Product_Online"));
		answer.put("YS_Product_State", p.get("Product_State"));
		answer.put("YS_Product_Detail", p.get("Product_Detail"));
		answer.put("YS_Product_Pic", p.get("Pics"));
		answer.put("YS_Dealer_Name", dealer.get("Dealer_Name"));
		answer.put("YS_Dealer_Tel", dealer.get("Dealer_Tel"));
		answer.put("product_Type", p.get("product_Type"));
		answer.put("product_Destine", money(num(p.get("Product_Destine"))));
		answer.put("Product_Active_Id", String.valueOf(p.get("Product_Active_Id")));
		return answer;
	}

	/** The totals of count items of the product, less the coupons' discount. */
	private static Map<String, Object> total(Map<String, Object> p, int count, double discount) {
		double price = num(p.get("Product_Price")) * count;
		double destine = num(p.get("Product_Destine")) * count;
		boolean reserve = Arrays.asList(String.valueOf(p.get("product_Type")).split(",")).contains("1");
		double fee = num(p.get("Product_ExpressFee"));
		Map<String, Object> answer = StubServer.ok();
		answer.put("BeginTotalPrice", price);
		answer.put("Product_Destine", destine);
		answer.put("ExpressFee", money(fee));
		answer.put("EndTotalPrice", money(Math.max(0, (reserve ? destine : price) + fee - discount)));
		answer.put("CouponDescription", discount > 0 ? "已优惠" + money(discount) + "元" : "");
		answer.put("Orders_Cash", money(reserve ? price - destine : 0));
		return answer;
	}

	/** The sum of the posted coupons (DiscountCouponID "12,15,"), or the refusal's message. */
	private static Object coupons(Store store, StubServer.Request r, Map<String, Object> p) {
		double sum = 0;
		String ids = r.param("DiscountCouponID");
		for (String id : (ids == null ? "" : ids).split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			Map<String, Object> c = store.find("coupons", "DiscountCouponID", id.trim());
			if (c == null || !String.valueOf(c.get("user_Id")).equals(r.param("user_Id")) || !"未使用".equals(state(c))
					|| !String.valueOf(c.get("Dealer_ID")).equals(String.valueOf(p.get("Dealer_ID")))) {
				return "优惠券不可用";
			}
			sum += num(c.get("CouponValue"));
		}
		return sum;
	}

	/** A coupon row as the coupon lists read it. */
	static Map<String, Object> coupon(Store store, Map<String, Object> c) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(c);
		Map<String, Object> dealer = store.find("dealers", "Dealer_ID", c.get("Dealer_ID"));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("Dealer_ID", dealer.get("Dealer_ID"));
		d.put("Dealer_Name", dealer.get("Dealer_Name"));
		List<Object> dealers = new ArrayList<Object>();
		dealers.add(d);
		row.put("Dealers", dealers);
		return row;
	}

	/** 未使用, 已使用 or 已过期 (an unused coupon past its ExpireDdate). */
	static String state(Map<String, Object> c) {
		String state = String.valueOf(c.get("coupon_State"));
		if ("未使用".equals(state) && String.valueOf(c.get("ExpireDdate")).compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
			return "已过期";
		}
		return state;
	}

	private static void fill(Map<String, Object> address, StubServer.Request r, Map<String, Object> area) {
		address.put("Address_Name", r.param("Address_Name"));
		address.put("Address_Tel", r.param("Address_Tel"));
		address.put("Address_ZipCode", r.param("Address_ZipCode"));
		address.put("Address_Detail", r.param("Address_Detail"));
		address.put("AreaId", area.get("AREA_ID"));
		address.put("FullName", area.get("FULL_NAME"));
	}

	static double num(Object value) {
		return value == null || String.valueOf(value).trim().isEmpty() ? 0 : Double.parseDouble(String.valueOf(value).trim());
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}
}
