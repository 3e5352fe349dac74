/*
 * Sends the two shake requests for the current user: one reads the draw count from Shake/GetCount,
 * and one performs a draw at Shake/GetCoupon. Both carry the user id from UserInfo and the same
 * fixed-string token.
 */
package com.brarovia.ncb.activity.main.service.view.active.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class ShakeModel extends BaseModel{

	public ShakeModel(Context context) {
		super(context);
	}

	/**获取抽奖次数 */
	public void getExtractCount(IAsynHttp.OnHttpResultListener onHttpResultListener)
	{
		String url = getServerUrl() + "Shake/GetCount";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		String str = "Shake";
		// The token is the MD5 digest of "Shake", the same input used by startExtract and by the
		// prize models.
		params.put("token", MD5.getMessageDigest(str.trim().getBytes()));
		new IAsynHttp(onHttpResultListener,url,params);  
	}
	
	/**开始提取 */
	public void startExtract(IAsynHttp.OnHttpResultListener onHttpResultListener)
	{
		String url = getServerUrl() + "Shake/GetCoupon";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		String str = "Shake";
		params.put("token", MD5.getMessageDigest(str.trim().getBytes()));
		// Constructing IAsynHttp with the listener hands off the request. The instance is not
		// kept, so nothing here holds a handle to it afterward.
		new IAsynHttp(onHttpResultListener,url,params);  
	}
	 
}
