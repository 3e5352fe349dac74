/*
 * Posts a password change to the server: the user id and phone come from the shared UserInfo
 * state, and the JSON reply goes asynchronously to the caller's listener.
 */
package com.brarovia.ncb.activity.main.mine.view.password.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

/**
 * 修改密码（重置密码） Model
 * 
 */
public class UpdatePasswordModel extends BaseModel {

	public UpdatePasswordModel(Context context) {
		super(context);
	}

	public void updatePassword(String oldPassword, String newPassword, IAsynHttp.OnHttpResultListener mOnHttpResultListener) {
		String url = getServerUrl() + "User/EditPasswrod";

		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("telephone", UserInfo.userTelephone);
		params.put("password", oldPassword);
		params.put("password_new", newPassword);
		// The token is the MD5 digest of "User", phone, old password and new password joined in
		// that order, so any change in content or order gives a different token.
		params.put("token", MD5.getMessageDigest(("User" + UserInfo.userTelephone + oldPassword + newPassword).getBytes()));
		new IAsynHttp(mOnHttpResultListener, url, params);
	}

}
