/*
 * Sends the address requests: saving a new receiving address and fetching area lists, either
 * top-level or by parent id. Each method forms the URL from getServerUrl and fills RequestParams
 * with the static UserInfo.userId, the request fields and an MD5 token. It then hands these,
 * together with the listener, to a new IAsynHttp, and no reference to that object is kept.
 */
package com.brarovia.ncb.activity.main.service.view.product.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.http.IAsynHttp.OnHttpResultListener;
import com.brarovia.ncb.widget.utils.MD5;

public class AddReceivingAddressModel extends BaseModel {
	public AddReceivingAddressModel(Context context) {
		super(context);
	}

	/**
	 * 增加收货地址
	 * 
	 * @param recipientNameStr
	 * @param mobilePhoneNumberStr
	 * @param postalCodeStr
	 * @param detailedAddressStr
	 * @param county
	 * @param listener
	 */
	public void insertAddress(String recipientNameStr, String mobilePhoneNumberStr, String postalCodeStr, String detailedAddressStr, int county, OnHttpResultListener listener) {
		String url = getServerUrl() + "Address/InsertAddress";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("Address_Name", recipientNameStr);
		params.put("Address_Tel", mobilePhoneNumberStr);
		params.put("Address_ZipCode", postalCodeStr);
		params.put("Address_Detail", detailedAddressStr);
		params.put("AreaId", county);
		// The token covers only the "Address" prefix plus the trimmed name, phone and postal code.
		// The detailed address and AreaId are not part of it, and the fields themselves are sent
		// untrimmed. None of these three strings may be null, because trim is called on each.
		params.put("token", MD5.getMessageDigest(("Address" + recipientNameStr.trim() + mobilePhoneNumberStr.trim() + postalCodeStr.trim()).getBytes()));
		new IAsynHttp(listener, url, params);
	}

	public void getAreaByParentId(OnHttpResultListener listener) {
		String url = getServerUrl() + "area/GetAreaByParentId";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("querysheng", "querysheng");
		// No parent_areaid is sent, and the token is the digest of "Area" alone.
		params.put("token", MD5.getMessageDigest(("Area").trim().getBytes()));
		new IAsynHttp(listener, url, params);
		
	}
	public void getAreaByParentId(int flag,int province,int provinceId,OnHttpResultListener listener){
		String url = getServerUrl() + "area/GetAreaByParentId";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("querysheng", "querysheng");
		// flag 0 picks province and any other flag picks provinceId, for both the parameter and
		// the token. For example, flag 0 with province 11 gives parent_areaid 11 and a digest of
		// "Area11".
		params.put("parent_areaid", flag == 0 ? province : provinceId);
		params.put("token", MD5.getMessageDigest(("Area" + (flag == 0 ? province : provinceId)).trim().getBytes()));
		new IAsynHttp(listener, url, params);
	}
}
