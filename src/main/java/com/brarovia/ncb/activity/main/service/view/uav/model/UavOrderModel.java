/*
 * Builds the order-list requests: the paged list by status, the cancel request with a reason, and
 * delete or finish through a status change. These are the calls UavOrderAdapter reaches through
 * UavOrderPresenter, and each is signed with an MD5 token of "Uavorders" plus some of its values.
 */
package com.brarovia.ncb.activity.main.service.view.uav.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class UavOrderModel extends BaseModel {
	public UavOrderModel(Context context) {
		super(context);
	}

	// 按订单状态分页查询订单列表
	@SuppressWarnings("unused")
	public void getUavOrderList(String order_stas, int page,
			IAsynHttp.OnHttpResultListener listener) {
		String url = getServerUrl() + "UavOrders/GetUavOrderList";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("order_stas", order_stas);
		params.put("pageIndex", page);
		// pageIndex is sent but left out of the token, so every page of one status uses the same
		// token, such as the digest of "Uavorders2" for status "2".
		params.put(
				"token",
				MD5.getMessageDigest(("Uavorders" + order_stas).trim()
						.getBytes()));
		IAsynHttp asynHttp = new IAsynHttp(listener, url, params);
	}

	// 6是取消的标志,cancelReason取消的原因
	@SuppressWarnings("unused")
	public void updateUavOrderResule(String orderNumber, int order_stas,
			String cancelReason, IAsynHttp.OnHttpResultListener listener) {
		String url = getServerUrl() + "UavOrders/UpdateUavOrderResule";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("order_id", orderNumber);
		params.put("order_stas", order_stas);
		params.put(
				"order_result",
				cancelReason);
		// The token joins the trimmed order number, the status and the trimmed reason: "15", 6 and
		// "late" hash "Uavorders156late".
		params.put(
				"token",
				MD5.getMessageDigest(("Uavorders" + orderNumber.trim()
						+ order_stas + cancelReason.trim()).trim().getBytes()));
		IAsynHttp asynHttp = new IAsynHttp(listener, url, params);
	}

	// 更新订单状态，0删除，5完成
	@SuppressWarnings("unused")
	public void updateUavOrder(String orderNumber, int order_stas,
			IAsynHttp.OnHttpResultListener listener) {
		String url = getServerUrl() + "UavOrders/UpdateUavOrder";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("order_id", orderNumber);
		params.put("order_stas", order_stas);
		// The same token rule as UavOrderDetailModel.modifyOrder, so order "15" finishing with 5
		// hashes "Uavorders155" and deleting with 0 hashes "Uavorders150".
		params.put(
				"token",
				MD5.getMessageDigest(("Uavorders" + orderNumber.trim()
						+ order_stas).trim().getBytes()));
		IAsynHttp asynHttp = new IAsynHttp(listener, url, params);
	}

}
