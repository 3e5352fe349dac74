/*
 * Sends address list and address update requests for the current UserInfo.userId, each through a
 * new IAsynHttp carrying the caller's listener. Every request carries a token that starts from the
 * word "Address". Reads use the word alone; updates append id, name and phone. The two
 * updateAddress overloads post the same fields to the same endpoint. They differ only in the Flag
 * value and in whether DefaultFlag is sent.
 */
package com.brarovia.ncb.activity.main.service.view.product.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class SelectReceivingAddressModel extends BaseModel {
	
	public SelectReceivingAddressModel(Context presenter) {
		super(presenter);
	}
	/**
	 * 获取收货地址
	 * @param onHttpResultListener
	 */
	public void getAddress(IAsynHttp.OnHttpResultListener onHttpResultListener){
		String url=getServerUrl() + "Address/GetAddress";
		RequestParams params = new RequestParams();
		String a="Address";
		params.put("user_Id",UserInfo.userId);
		// The token input is the constant "Address", so every getAddress call sends the same token
		// whichever user is set.
		params.put("token",MD5.getMessageDigest(a.getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
	public void updateAddress(String addressId, String name, String phone,String postcode, String addressDetail, String countyId, IAsynHttp.OnHttpResultListener onHttpResultListener) {
		String url = getServerUrl() + "Address/UpdateAddress";
		RequestParams params = new RequestParams();
		String a="Address";
		params.put("user_Id", UserInfo.userId);
		params.put("Address_ID", addressId);
		params.put("Address_Name", name);
		params.put("Address_Tel", phone);
		params.put("Address_ZipCode", postcode);
		params.put("Address_Detail", addressDetail);
		params.put("AreaId", countyId);
		// This overload always sends Flag 1 and no DefaultFlag field.
		params.put("Flag", 1);
		// Only "Address" + addressId + name + phone go into the token. Postcode, detail and area
		// can change without changing it. A null argument is concatenated as the text "null".
		params.put("token", MD5.getMessageDigest((a+addressId+name+phone).getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
	public void updateAddress(String addressId, String name, String phone,String postcode, String addressDetail, String countyId,int defaultFlag, IAsynHttp.OnHttpResultListener onHttpResultListener) {
		String url = getServerUrl() + "Address/UpdateAddress";
		RequestParams params = new RequestParams();
		String a="Address";
		params.put("user_Id", UserInfo.userId);
		params.put("Address_ID", addressId);
		params.put("Address_Name", name);
		params.put("Address_Tel", phone);
		params.put("Address_ZipCode", postcode);
		params.put("Address_Detail", addressDetail);
		params.put("AreaId", countyId);
		// The eight-argument overload sends Flag 0 plus the caller's DefaultFlag. Its token is
		// built exactly like the other overload's.
		params.put("Flag", 0);
		params.put("DefaultFlag", defaultFlag);
		params.put("token", MD5.getMessageDigest((a+addressId+name+phone).getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
}
