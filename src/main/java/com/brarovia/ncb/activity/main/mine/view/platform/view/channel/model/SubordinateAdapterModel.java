/*
 * Sends one pass or reject decision for a user to UserApply/getReason. The decision is the state
 * id plus a reason text, and the response goes to the given listener through IAsynHttp.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class SubordinateAdapterModel extends BaseModel {

	public SubordinateAdapterModel(Context context) {
		super(context);
	}

	/** 驳回/通过操作 **/
	public void passOrReject(String UserId,String users_stateId,String users_dateils,IAsynHttp.OnHttpResultListener httpListener) {
		String requestUrl = getServerUrl() + "UserApply/getReason";
		RequestParams params = new RequestParams();
		params.put("UserId", UserId);
		params.put("users_stateId", users_stateId);
		// The reason may be empty, which is what a pass sends.
		params.put("users_dateils", users_dateils);
		// The token digests "Userapply" followed by the user id and the state: user "12" with
		// state "2" digests "Userapply122".
		params.put("token", MD5.getMessageDigest(("Userapply"+UserId+users_stateId).getBytes()));
		new IAsynHttp(httpListener, requestUrl, params);
	}
}
