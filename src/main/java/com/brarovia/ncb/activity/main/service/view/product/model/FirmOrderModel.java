/*
 * Sends the requests behind placing an order: loading the user's addresses, asking the server for
 * a total price, and creating the order, each with or without coupon ids. Every method builds
 * RequestParams with UserInfo.userId and an MD5 token, then passes them with the listener to a new
 * IAsynHttp. The coupon overloads send the same fields plus DiscountCouponID, with the same token
 * as their plain counterparts.
 */
package com.brarovia.ncb.activity.main.service.view.product.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.http.IAsynHttp.OnHttpResultListener;
import com.brarovia.ncb.widget.utils.MD5;

public class FirmOrderModel extends BaseModel {
	public FirmOrderModel(Context context) {
		super(context);
	}

	public void getAddress(OnHttpResultListener listener) {
		String url = getServerUrl() + "Address/GetAddress";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		// The token is the digest of "Address" alone, so it is the same on every call.
		params.put("token", MD5.getMessageDigest("Address".getBytes()));
		new IAsynHttp(listener, url, params);
	}

	public void insertOrder(int Id, String quantityEdt, String yunfei, int address_ID, String keyboardEdt, String activeId, OnHttpResultListener listener) {
		String url = getServerUrl() + "Order/InsertOrder";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("YS_Product_ID", Id);
		params.put("YS_Order_Count", quantityEdt);
		params.put("YS_Order_ExpressFee", yunfei);
		params.put("YS_Address_ID", address_ID);
		params.put("YS_Order_Note", keyboardEdt);
		// Every order is created with YS_OrderState "1".
		params.put("YS_OrderState", "1");
		params.put("productactiveID", activeId);
		// The token covers "Order" plus Id, the trimmed quantity and the address id. The fee, note
		// and activeId are not part of it. For example, Id 7, quantity " 2 " and address 15 give
		// the digest of "Order7215", while YS_Order_Count still carries " 2 ". quantityEdt must
		// not be null.
		params.put("token", MD5.getMessageDigest(("Order" + Id + quantityEdt.trim() + address_ID).trim().getBytes()));
		new IAsynHttp(listener, url, params);
	}

	/**
	 * 下单（含优惠券）
	 * 
	 * @param Id
	 * @param quantityEdt
	 * @param yunfei
	 * @param address_ID
	 * @param keyboardEdt
	 * @param activeId
	 * @param strIds
	 * @param listener
	 */
	public void insertOrder(int Id, String quantityEdt, String yunfei, int address_ID, String keyboardEdt, String activeId, String strIds, OnHttpResultListener listener) {
		String url = getServerUrl() + "Order/InsertOrder";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("YS_Product_ID", Id);
		params.put("YS_Order_Count", quantityEdt);
		params.put("YS_Order_ExpressFee", yunfei);
		params.put("YS_Address_ID", address_ID);
		params.put("YS_Order_Note", keyboardEdt);
		params.put("YS_OrderState", "1");
		params.put("productactiveID", activeId);
		// strIds is sent as one string, and the caller decides its format.
		params.put("DiscountCouponID", strIds);
		// The coupon ids are not in the token, so the token matches the one from the overload
		// without coupons.
		params.put("token", MD5.getMessageDigest(("Order" + Id + quantityEdt.trim() + address_ID).trim().getBytes()));
		new IAsynHttp(listener, url, params);
	}

	public void getTotalPrice(int Id, String quantityStr, OnHttpResultListener listener) {
		String url = getServerUrl() + "Order/GetTotalPrice";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("ProductID", Id);
		params.put("Count", quantityStr);
		// The token is "Order" plus Id plus the trimmed quantity. For example, Id 7 and "3" give
		// the digest of "Order73".
		params.put("token", MD5.getMessageDigest(("Order" + Id + quantityStr.trim()).trim().getBytes()));
		new IAsynHttp(listener, url, params);
	}

	public void getTotalPrice(int Id, String quantityStr, String strCoupuds, OnHttpResultListener listener) {
		String url = getServerUrl() + "Order/GetTotalPrice";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("ProductID", Id);
		params.put("Count", quantityStr);
		// The token is the same as in the plain overload, and only DiscountCouponID is added.
		params.put("DiscountCouponID", strCoupuds);
		params.put("token", MD5.getMessageDigest(("Order" + Id + quantityStr.trim()).trim().getBytes()));
		new IAsynHttp(listener, url, params);
	}
}
