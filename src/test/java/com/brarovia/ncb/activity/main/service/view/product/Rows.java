package com.brarovia.ncb.activity.main.service.view.product;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.Store;

/** Rows of this part's tables (addresses, coupons, orders), keyed as the server answers them. */
public class Rows {

	public static Map<String, Object> address(Store store, Object userId, String name, String isDefault) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("user_Id", userId);
		row.put("Address_Name", name);
		row.put("Address_Tel", "13900000000");
		row.put("Address_ZipCode", "130200");
		row.put("Address_Detail", name + "家门口");
		row.put("AreaId", 3);
		row.put("FullName", "吉林省长春市农安县");
		row.put("YS_IsDefault", isDefault);
		return store.insert("addresses", "Address_ID", row);
	}

	/** A coupon of the dealer; overlay "1" for a stackable one, state 未使用 or 已使用. */
	public static Map<String, Object> coupon(Store store, Object userId, int value, String overlay, int dealer, String expire, String state) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("user_Id", userId);
		row.put("CouponValue", value);
		row.put("IDCard", "NCB-Q" + value + overlay + dealer);
		row.put("IsOverlay", overlay);
		row.put("Description2", "满50元可用");
		row.put("UseCondition", "50.00");
		row.put("Dealer_ID", dealer);
		row.put("ExpireDdate", expire);
		row.put("coupon_State", state);
		row.put("type", "0");
		return store.insert("coupons", "DiscountCouponID", row);
	}
}
