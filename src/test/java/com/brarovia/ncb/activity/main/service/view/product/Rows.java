/*
 * Builds rows directly in the stub server's store, so screens under test load them as server data.
 * Each builder fills a LinkedHashMap using the server's field names and inserts it into its table
 * under an id column. Tests keep the returned maps and read the app's changes from them, such as a
 * coupon's state or an order's activation fields.
 */
package com.brarovia.ncb.activity.main.service.view.product;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.Store;

/** Rows of this part's tables (addresses, coupons, orders), keyed as the server answers them. */
public class Rows {

	/**
	 * The default flag is stored exactly as given; the confirmation test passes "1" and then
	 * expects this address's name on screen without choosing one.
	 */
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
		// Address_ID is the id column handed to insert, and callers get whatever map insert
		// returns.
		return store.insert("addresses", "Address_ID", row);
	}

	/** A coupon of the dealer; overlay "1" for a stackable one, state 未使用 or 已使用. */
	public static Map<String, Object> coupon(Store store, Object userId, int value, String overlay, int dealer, String expire, String state) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("user_Id", userId);
		row.put("CouponValue", value);
		// The card text joins value, overlay and dealer, so a value-10, non-stackable coupon of
		// dealer 1 becomes NCB-Q1001.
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

	/**
	 * An order of count bags of 郑单958 (reserve product 2, active id 3) or 先玉335 (product 1),
	 * as Order/InsertOrder stores it; state "1" (待确认).
	 */
	public static Map<String, Object> order(Store store, Object buyerId, boolean reserve, int count) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		// Reserve orders use a price of 38 and a deposit of 10 per bag, others 45 and no deposit;
		// every money field below is formatted to two decimals.
		double price = reserve ? 38 : 45, destine = reserve ? 10 : 0;
		row.put("user_Id", buyerId);
		row.put("YS_OrderState_ID", "1");
		row.put("Orders_Sellway", reserve ? "1" : "0");
		row.put("Product_Type", reserve ? "1" : "");
		row.put("YS_Order_Image", "http://ncb-api.example:8090/img/p1.png");
		row.put("YS_Product_ID", reserve ? 2 : 1);
		row.put("YS_Product_Name", reserve ? "郑单958" : "先玉335");
		row.put("YS_Product_Code", "吉审玉2001");
		row.put("Product_Price", String.format("%.2f", price));
		row.put("Product_Destine", String.format("%.2f", destine));
		row.put("YS_Order_Count", String.valueOf(count));
		// For five reserve bags: total 190.00, deposit 50.00, cash (38 − 10) × 5 = 140.00, fact
		// total 50.00 + 10.00 fee = 60.00. For five plain bags: total 225.00, cash 0.00, fact
		// total 225.00 + 10.00 = 235.00.
		row.put("YS_Order_Total", String.format("%.2f", price * count));
		row.put("Orders_Deposit", String.format("%.2f", destine * count));
		row.put("Orders_Cash", String.format("%.2f", reserve ? (price - destine) * count : 0));
		row.put("Orders_Facttotal", String.format("%.2f", (reserve ? destine : price) * count + 10));
		row.put("YS_Order_ExpressFee", "10.00");
		row.put("Orders_Productactiveid", reserve ? "3" : "0");
		row.put("DiscountCouponID", "");
		row.put("YS_Dealer_Name", "农安丰收种业");
		row.put("YS_Dealer_Tel", "043112345678");
		row.put("YS_Address_Name", "张三");
		row.put("YS_Address_Tel", "13900000000");
		row.put("YS_Address_Detail", "吉林省长春市农安县 张三家门口");
		row.put("YS_Order_Note", "请尽快发货");
		row.put("YS_Order_ServiceTime", "");
		row.put("YS_Para_Description", "");
		row.put("Orders_Createtime", "2026-06-01T09:30:00");
		// The activation phone fields start empty; activation tests wait for the full-payment or
		// cash field to hold the activator's phone.
		row.put("Orders_Activefulltel", "");
		row.put("Orders_Activedestinetel", "");
		row.put("Orders_Activecashtel", "");
		row.put("Seller_Id", "");
		// The insert's return value is ignored and row itself is returned. The order number below
		// reads Order_ID back from row, which this method never puts, so that step must come after
		// the insert.
		store.insert("orders", "Order_ID", row);
		row.put("YS_Order_Number", "NCB20260601" + row.get("Order_ID"));
		return row;
	}
}
