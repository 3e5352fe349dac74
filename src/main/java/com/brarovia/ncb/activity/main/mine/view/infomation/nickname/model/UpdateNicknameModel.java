/*
 * Sends a request to change the user's display name: it appends User/UpdateUserStaffName to the
 * server URL, puts the stored user id, the new name and a token into the params, and passes them
 * with the caller's listener to a new IAsynHttp.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.nickname.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class UpdateNicknameModel extends BaseModel {

	public UpdateNicknameModel(Context context) {
		super(context);
	}

	public void updateNickname(String nickName,IAsynHttp.OnHttpResultListener onHttpResultListener) {
		String url = getServerUrl()+ "User/UpdateUserStaffName";
		RequestParams params = new RequestParams();
		params.put("user_Id",UserInfo.userId);
		params.put("New_StaffName", nickName);
		// The token is the MD5 digest of "User" followed by the nickname, so it changes with the
		// name and not with the user.
		params.put("token", MD5.getMessageDigest(("User" + nickName).getBytes()));
		new IAsynHttp (onHttpResultListener,url, params);
	}
}
