/*
 * Fetches the current user's superior account from UserApply/Ditch by sending getTypeId "1". It
 * sends no phone filter or paging values. Identity fields are read from UserInfo at call time, and
 * the response goes to the listener through IAsynHttp.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class SuperiorModel extends BaseModel {

	public SuperiorModel(Context context) {
		super(context);
	}

	/** 上级账户 入参：getTypeId:0是下线账户，1是上级账户 userParentId:用户父ID userGuId :用户GUid
	 * userGroupId:用户分组 user_Id **/
	public void getSuperior(IAsynHttp.OnHttpResultListener httpListener) {
		String requestUrl = getServerUrl() + "UserApply/Ditch";
		RequestParams params = new RequestParams();
		// "1" asks for the superior account, where SubordinateModel sends "0" to the same
		// endpoint.
		params.put("getTypeId", "1");
		params.put("userParentId", UserInfo.userParentId);
		params.put("userGuId", UserInfo.userGuid);
		params.put("userGroupId", UserInfo.userGroupId);
		params.put("user_Id", UserInfo.userId);
		// The token ends in "1" to match the type id: group "5" digests "Userapply51".
		params.put("token", MD5.getMessageDigest(("Userapply"+UserInfo.userGroupId+"1").getBytes()));
		new IAsynHttp(httpListener, requestUrl, params);
	}
}
