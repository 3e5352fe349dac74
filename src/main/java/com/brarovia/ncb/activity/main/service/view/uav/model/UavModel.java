/*
 * Builds requests for the drone-order form: the address, team count, chosen fields and order
 * submission. Each method builds a URL from getServerUrl(), sets user_Id from UserInfo.userId plus
 * a token made by MD5 of a text, and gives the parameters and listener to a new IAsynHttp.
 */
package com.brarovia.ncb.activity.main.service.view.uav.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class UavModel extends BaseModel {
	public UavModel(Context context) {
		super(context);
	}

	// 获取收货地址所需要的属性：userId
	@SuppressWarnings("unused")
	public void getAddress(IAsynHttp.OnHttpResultListener listener) {
		String url = getServerUrl() + "Address/GetAddress";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		// This token hashes only the word "Address", with no user data.
		params.put("token", MD5.getMessageDigest("Address".getBytes()));
		IAsynHttp asynHttp = new IAsynHttp(listener, url, params);
	}

	// 获取无人机团队数
	@SuppressWarnings("unused")
	public void getUavTemasCount(IAsynHttp.OnHttpResultListener listener) {
		String url = getServerUrl() + "UavOrders/GetUvaTemasCount";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("token", MD5.getMessageDigest("Uavorders".trim().getBytes()));
		IAsynHttp asynHttp = new IAsynHttp(listener, url, params);
	}

	// 查询用户指定的土地
	@SuppressWarnings("unused")
	public void getUavUserField(String ids, IAsynHttp.OnHttpResultListener listener) {
		String url = getServerUrl() + "UavOrders/GetUavUserField";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("field_id", ids);
		// field_id is sent untrimmed, but the token hashes the trimmed ids. For example, ids "3,4"
		// give the digest of "Uavorders3,4".
		params.put("token", MD5.getMessageDigest(("Uavorders" + ids.trim())
				.trim().getBytes()));
		IAsynHttp asynHttp = new IAsynHttp(listener, url, params);
	}

	// 提交订单
	@SuppressWarnings("unused")
	public void addUavOrder(String name, String tel,
			String addr, String workPeriod, String ids,
			String price, String area, String remark,
			IAsynHttp.OnHttpResultListener listener) {
		String url = getServerUrl() + "UavOrders/AddUavOrder";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);// id
		params.put("name", name);// 接收者姓名
		params.put("tel", tel);// 联系方式
		params.put("addr", addr);// 联系地址
		// The service type is always sent as 3, whatever the caller chose.
		params.put("type", 3);// 服务类型
		// Turns the displayed "至" back into the "~" the server uses, the reverse of what
		// UavOrderAdapter shows.
		params.put("workPeriod", workPeriod.replaceAll("至", "~"));// 时间段("至"转换成~)
		params.put("landIds", ids);// 地块Ids（“，”分隔）
		params.put("price", price);// 总价格
		params.put("area", area);// 总面积
		params.put("remark", remark);// 备注
		// Only the phone number goes into the token; for example, tel "123" hashes "Uavorders123".
		params.put("token", MD5.getMessageDigest(("Uavorders" + tel)
				.trim().getBytes()));
		IAsynHttp asynHttp = new IAsynHttp(listener, url, params);
	}

}
