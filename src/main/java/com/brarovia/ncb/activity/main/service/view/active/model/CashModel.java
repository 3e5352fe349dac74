/*
 * Sends the cash prize request to Shake/GetPrize, carrying only the current user's id and a token.
 */
package com.brarovia.ncb.activity.main.service.view.active.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

/**
 * 现金红包
 */
public class CashModel extends BaseModel{

	public CashModel(Context context) {
		super(context);
	}

	/**获取奖品 */
	public void getPrize(IAsynHttp.OnHttpResultListener onHttpResultListener)
	{
		String url = getServerUrl() + "Shake/GetPrize";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		String str = "Shake";
		// The token is the MD5 digest of the fixed string "Shake", so it is the same for every
		// user and call. Constructing IAsynHttp hands the request off, and the instance is not
		// kept.
		params.put("token", MD5.getMessageDigest(str.trim().getBytes()));
		new IAsynHttp(onHttpResultListener,url,params);  
	}
	 
	 
}
