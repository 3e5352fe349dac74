/*
 * Builds the wallet lookup request: the server base URL plus User/GetWallet, sent with the current
 * user id and a token, and hands the reply to the caller's listener through IAsynHttp.
 */
package com.brarovia.ncb.activity.main.mine.view.wallet.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class WalletModel extends BaseModel {
	
	public WalletModel(Context context) {
		super(context);
	}
	/**
	 * 调用用户钱包接口
	 * */
	public void getUserInfo(IAsynHttp.OnHttpResultListener onHttpResultListener){
		String url = getServerUrl() + "User/GetWallet";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		// The token is the MD5 digest of a constant string, so it is the same for every user and
		// every call.
		params.put("token", MD5.getMessageDigest("User".getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
}
