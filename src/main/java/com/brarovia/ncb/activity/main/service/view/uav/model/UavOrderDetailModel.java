/*
 * Builds the detail screen's requests: load one order, change its status, or send a cancel request
 * with a reason. Each signs its parameters with an MD5 token of "Uavorders" followed by the order
 * id and any status and reason.
 */
package com.brarovia.ncb.activity.main.service.view.uav.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class UavOrderDetailModel extends BaseModel {
	public UavOrderDetailModel(Context context) {
		super(context);
	}

	// 查询订单详情
	@SuppressWarnings("unused")
	public void getUavOrderDetail(String orderId, IAsynHttp.OnHttpResultListener listener) {
		String url = getServerUrl() + "UavOrders/GetUavOrderDetail";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("order_Id", orderId);
		// The id is trimmed for the token but sent as given in order_Id.
		params.put(
				"token",
				MD5.getMessageDigest(("Uavorders" + orderId.trim()).trim()
						.getBytes()));
		IAsynHttp asynHttp = new IAsynHttp(listener, url, params);
	}

	// 0是删除标志，5是完成标志
	@SuppressWarnings("unused")
	public void modifyOrder(int order_stas, String orderId, IAsynHttp.OnHttpResultListener listener) {
		String url = getServerUrl() + "UavOrders/UpdateUavOrder";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("order_id", orderId);
		params.put("order_stas", order_stas);
		// The status comes first in this method's parameters but after the id in the token. For
		// example, order "15" with status 5 hashes "Uavorders155".
		params.put(
				"token",
				MD5.getMessageDigest(("Uavorders" + orderId.trim()
						+ order_stas).trim().getBytes()));
		IAsynHttp asynHttp = new IAsynHttp(listener, url, params);
	}

	// 6是取消的标志,cancelReason取消的原因
	@SuppressWarnings("unused")
	public void cancelOrderResule(String orderId, int order_stas,
			String cancelReason, IAsynHttp.OnHttpResultListener listener) {
		String url = getServerUrl() + "UavOrders/UpdateUavOrderResule";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("order_id", orderId);
		params.put("order_stas", order_stas);
		params.put(
				"order_result",
				cancelReason);
		// With order "15", status 6 and reason "late", the token hashes "Uavorders156late". The
		// reason is trimmed for the token but sent untrimmed as order_result.
		params.put(
				"token",
				MD5.getMessageDigest(("Uavorders" + orderId.trim()
						+ order_stas + cancelReason.trim()).trim().getBytes()));
		IAsynHttp asynHttp = new IAsynHttp(listener, url, params);
	}

}
