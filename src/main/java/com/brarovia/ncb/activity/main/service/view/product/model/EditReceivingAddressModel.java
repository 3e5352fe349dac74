/*
 * Sends the area lookups and the address update used when editing an address. It uses the same
 * endpoint paths, user id parameter and token scheme as the add-address model.
 */
package com.brarovia.ncb.activity.main.service.view.product.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.http.IAsynHttp.OnHttpResultListener;
import com.brarovia.ncb.widget.utils.MD5;

public class EditReceivingAddressModel extends BaseModel {
	public EditReceivingAddressModel(Context context) {
		super(context);
	}

	public void getAddress(OnHttpResultListener listener) {
		// This calls the area endpoint, not an address endpoint, with no parent id. The request is
		// the same as AddReceivingAddressModel.getAreaByParentId(listener).
		String url = getServerUrl() + "area/GetAreaByParentId";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("querysheng", "querysheng");
		params.put("token", MD5.getMessageDigest(("Area").trim().getBytes()));
		new IAsynHttp(listener, url, params);
	}
	
	public void getAreaByParentId(int flag,int province,int provinceId,OnHttpResultListener listener){
		String url = getServerUrl() + "area/GetAreaByParentId";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("querysheng", "querysheng");
		// flag 0 sends province and any other flag sends provinceId. The same value is appended to
		// "Area" to build the token.
		params.put("parent_areaid", flag == 0 ? province : provinceId);
		params.put("token", MD5.getMessageDigest(("Area" + (flag == 0 ? province : provinceId)).trim().getBytes()));
		new IAsynHttp(listener, url, params);
	}

	public void updateAddress(RequestParams params, OnHttpResultListener listener) {
		// Nothing is added to params, so the caller must supply user_Id, the address fields and
		// the token.
		String url = getServerUrl() + "Address/UpdateAddress";
		new IAsynHttp(listener, url, params);
	}
}
