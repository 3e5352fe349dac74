/*
 * Builds and sends the activity request for the current user. It reads identity from the static
 * UserInfo fields at call time and adds the app's version code and an MD5 token derived from the
 * group id.
 */
package com.brarovia.ncb.activity.main.service.view.active.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

/**
 * 活动
 */
public class ActiveAreaModel extends BaseModel{

	public ActiveAreaModel(Context context) {
		super(context);
	}

	/**获取活动 */
	public void getActivity(IAsynHttp.OnHttpResultListener onHttpResultListener)
	{
		String url = getServerUrl() + "Activity/GetActivity";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("user_Guid", UserInfo.userGuid);	
		params.put("user_GroupId", UserInfo.userGroupId);	
		params.put("users_Parentid", UserInfo.userParentId);	
		try {			
			// Looks up this app's own package to read its version code. If that lookup fails, the
			// method returns before any request exists, so the listener is never called.
			PackageInfo pinfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
			int vCode = pinfo.versionCode;
			params.put("Version", vCode); //版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// The token input is "Activity" followed by the trimmed group id; a group id of " 7 "
		// gives "Activity7".
		String user_GroupId = new StringBuilder("Activity").append(UserInfo.userGroupId.trim()).toString().trim();
		params.put("token", MD5.getMessageDigest(user_GroupId.getBytes()));
		new IAsynHttp(onHttpResultListener,url,params);  
	}
	 
	 
}
