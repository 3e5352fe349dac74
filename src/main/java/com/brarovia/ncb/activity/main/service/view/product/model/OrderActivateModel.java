/*
 * Requests an order's details by order number and confirms use of an order through the QR-code
 * endpoint. Both requests are signed with an MD5 token built from "Order" and the order number.
 */
package com.brarovia.ncb.activity.main.service.view.product.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.http.IAsynHttp.OnHttpResultListener;
import com.brarovia.ncb.widget.utils.MD5;

public class OrderActivateModel extends BaseModel {
	public OrderActivateModel(Context context) {
		super(context);
	}

	public void getOrderDetail(String order_Number, OnHttpResultListener listener) {
		String url = getServerUrl() + "Order/GetOrderDetails";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("Orders_Number", order_Number);
		// The token uses the trimmed order number, but the raw number is what gets sent.
		params.put("token", MD5.getMessageDigest(("Order" + order_Number.trim()).trim().getBytes()));
		new IAsynHttp(listener, url, params);
	}

	/**
	 * 使用订单
	 * 
	 * @param orders_Number
	 * @param productactiveID
	 * @param count
	 * @param listener
	 */
	public void useOrder(String orders_Number, String productactiveID, String count, OnHttpResultListener listener) {
		String url = getServerUrl() + "Order/ConfirmQRCode";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("orderNumber", orders_Number);
		params.put("productactiveID", productactiveID);
		params.put("count", count);
		// Unlike getOrderDetail, this does not trim the order number. productactiveID and count
		// are left out of the token.
		params.put("token", MD5.getMessageDigest(("Order" + orders_Number).getBytes()));
		new IAsynHttp(listener, url, params);
	}
}
