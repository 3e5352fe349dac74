/*
 * Fetches one page of the current user's subordinate accounts from UserApply/Ditch, filtered by a
 * phone number. The user's identity fields come from UserInfo, and the response goes to the
 * listener through IAsynHttp.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class SubordinateModel extends BaseModel {

	public SubordinateModel(Context context) {
		super(context);
	}

	/** 下线账户 入参：getTypeId:0是下线账户，1是上级账户 userParentId:用户父ID userGuId :用户GUid
	 * userGroupId:用户分组 userTel、user_Id、pageIndex、pageSize 
	 * **/
	public void getSubordinate(String userTel,int pageSize,int pageIndex,IAsynHttp.OnHttpResultListener httpListener) {
		String requestUrl = getServerUrl() + "UserApply/Ditch";
		RequestParams params = new RequestParams();
		// "0" asks for subordinate accounts. SuperiorModel calls the same endpoint with "1" to get
		// the superior account.
		params.put("getTypeId", "0");
		params.put("userParentId", UserInfo.userParentId);
		params.put("userGuId", UserInfo.userGuid);
		params.put("userGroupId", UserInfo.userGroupId);
		params.put("userTel", userTel);
		// The page index and page size are sent as numbers exactly as the caller passed them.
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("user_Id", UserInfo.userId);
		// The token digests "Userapply", the group id and "0": group "5" digests "Userapply50".
		params.put("token", MD5.getMessageDigest(("Userapply"+UserInfo.userGroupId+"0").getBytes()));
		new IAsynHttp(httpListener, requestUrl, params);
	}
}
