/*
 * Builds and sends the order web-service requests. Each method appends an endpoint path to the
 * server URL and fills RequestParams with the logged-in user id from UserInfo, the call-specific
 * fields and an MD5 token. It then hands all of these to a new IAsynHttp with the caller's
 * listener. No state is kept between calls, and results reach the caller only through that
 * listener.
 */
package com.brarovia.ncb.activity.main.mine.view.order.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class OrderModel extends BaseModel {
	
	public OrderModel(Context context) {
		super(context);
	}
	/**
	 * The token is built from the page number alone, so the state filter plays no part in it.
	 */
	public void getOrders(String ys_orderstate,int pageSize,int page,IAsynHttp.OnHttpResultListener onHttpResultListener){
		String methodName = "Order/GetOrder";
		String url = getServerUrl() + methodName;
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("YS_OrderState", ys_orderstate);
		params.put("ProductType", "1");
		params.put("page", page);
		params.put("source", 1);
		// This is string concatenation, not addition: "Order" + page + 1 joins the digits, so page
		// 3 gives "Order31" and page 12 gives "Order121" before hashing.
		String token = "Order"+page+1;
		// The digest is taken over getBytes(), which uses the platform default charset.
		params.put("token", MD5.getMessageDigest((token.trim()).getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
	public void confirmOrder(String order_number,IAsynHttp.OnHttpResultListener onHttpResultListener){
		String methodName = "Order/ConfirmOrder";
		String url = getServerUrl() + methodName;
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("YS_Order_Number", order_number);
		// Throws NullPointerException if order_number is null. The token uses the trimmed number,
		// so " A7 " and "A7" hash alike, while YS_Order_Number is sent untrimmed.
		String token = "Order"+order_number.trim();
		params.put("token", MD5.getMessageDigest((token.trim()).getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
	/**
	 * 删除订单
	 * @param order_number
	 * @param onHttpResultListener
	 */
	public void deleteOrder(String order_number,IAsynHttp.OnHttpResultListener onHttpResultListener){
		String methodName = "Order/DeleteOrderById";
		String url = getServerUrl() + methodName;
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("YS_Order_Number", order_number);
		String token = "Order"+order_number.trim();
		params.put("token", MD5.getMessageDigest((token.trim()).getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
	/**
	 * 取消订单
	 * @param order_number
	 * @param onHttpResultListener
	 */
	public void cancelOrder(String order_number,IAsynHttp.OnHttpResultListener onHttpResultListener){
		String methodName = "Order/CancelOrderById";
		String url = getServerUrl() + methodName;
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("YS_Order_Number", order_number);
		String token = "Order"+order_number.trim();
		params.put("token", MD5.getMessageDigest((token.trim()).getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
	
}
