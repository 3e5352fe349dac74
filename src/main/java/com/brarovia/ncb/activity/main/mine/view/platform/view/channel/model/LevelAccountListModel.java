/*
 * Requests the current user's subordinate accounts within one group from
 * UserCount/GetUserSubordinate. IAsynHttp sends the request and hands the response to the caller's
 * listener. The user id comes from the static UserInfo, so it must be set before this call.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

/**
 * 下级账户列表Model
 */
public class LevelAccountListModel extends BaseModel {

	public LevelAccountListModel(Context context) {
		super(context);
	}
	
	/** 入参：用户ID、用户分组 **/
	public void getUserSubordinate(String group, IAsynHttp.OnHttpResultListener httpListener) {
		String requestUrl = getServerUrl() + "UserCount/GetUserSubordinate";
		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("users_Group_id", group);
		// The token is the MD5 digest of the fixed text "Usercount", which is the same for every
		// user and group.
		params.put("token", MD5.getMessageDigest("Usercount".getBytes()));
		new IAsynHttp(httpListener, requestUrl, params);
	}
}
