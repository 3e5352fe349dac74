/*
 * Asks UserCount/GetUserCount for the current user's team account count and delivers the response
 * to the caller's listener through IAsynHttp. The user id is read from UserInfo when the call is
 * made.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

/**
 * 团队账户数
 */
public class LevelAccountModel extends BaseModel {

	public LevelAccountModel(Context context) {
		super(context);
	}
	
	/** 入参 用户ID **/
	public void getUserCount(IAsynHttp.OnHttpResultListener httpListener) {
		String requestUrl = getServerUrl() + "UserCount/GetUserCount";
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		// The token is a digest of the fixed text "Usercount", with no user data in it.
		params.put("token", MD5.getMessageDigest("Usercount".getBytes()));
		new IAsynHttp(httpListener, requestUrl, params);
	}
}
