/*
 * Requests variety recommendations for the parent and group ids stored in UserInfo. The request
 * carries a token, the MD5 of "Index" plus both ids, and the response goes to the listener.
 */
package com.brarovia.ncb.activity.main.situation.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class VarietyRecommendModel  extends BaseModel{

	public VarietyRecommendModel(Context context) {
		super(context);
	}

	/**
	 *获取品种推荐信息
	 */
	public void getVariety(IAsynHttp.OnHttpResultListener onHttpResultListener){
		String url = getServerUrl()+ "Index/GetVariety";
		RequestParams params = new RequestParams();
		params.put("parentId", UserInfo.userParentId);
		params.put("groupid", UserInfo.userGroupId);
		// Both ids are trimmed for the token but sent untrimmed, so parent "5" with group "2"
		// hashes "Index52". A null id throws here, before any request is made.
		String token = MD5.getMessageDigest(("Index"+UserInfo.userParentId.trim() + UserInfo.userGroupId.trim()).getBytes());
		params.put("token", token);
		new IAsynHttp(onHttpResultListener, url,params);
	}
}
