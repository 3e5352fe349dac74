/*
 * Requests the current user's fields, signing the request with an MD5 digest of a fixed word.
 */
package com.brarovia.ncb.activity.main.service.view.uav.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class AllFieldModel extends BaseModel {
	public AllFieldModel(Context context) {
		super(context);
	}

	// 获取自己的所有土地
	@SuppressWarnings("unused")
	public void getUavField(IAsynHttp.OnHttpResultListener listener) {
		// The URL is the server base from BaseModel plus the endpoint path, and the user comes
		// from UserInfo.userId.
		String url = getServerUrl() + "UavOrders/GetUavField";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("token", MD5.getMessageDigest("Uavorders".trim().getBytes()));

		IAsynHttp asynHttp = new IAsynHttp(listener, url, params);
	}
}
