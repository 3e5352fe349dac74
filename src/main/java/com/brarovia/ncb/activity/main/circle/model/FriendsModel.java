/*
 * Sends friend requests to the server: listing friends, searching for new ones, sending and
 * confirming friend requests, and matching phone contacts. Each method adds UserInfo.userId and a
 * token. The token is the MD5 digest of "Userfriends", followed in some calls by one argument. The
 * listener, URL and params are then handed to a new IAsynHttp, so results arrive only through the
 * listener. No value in these calls is trimmed before hashing.
 */
package com.brarovia.ncb.activity.main.circle.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.http.IAsynHttp.OnHttpResultListener;
import com.brarovia.ncb.widget.utils.MD5;

public class FriendsModel extends BaseModel {

	public FriendsModel(Context context) {
		super(context);
	}
	
	public void getFriendsList(OnHttpResultListener httpResultListener){
		String url = getServerUrl() + "UserFriends/GetFriendsList";

		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		// The token is a fixed string, the same for every user. getNewFriends reuses it.
		params.put("token", MD5.getMessageDigest("Userfriends".getBytes()));

		new IAsynHttp(httpResultListener, url, params);
	}

	/**
	 * 搜索新朋友
	 * 
	 * @param userName
	 * @param httpResultListener
	 */
	public void getNewFriends(String userName, int pageIndex,int pageSize , OnHttpResultListener httpResultListener) {
		String url = getServerUrl() + "UserFriends/GetNewFriends";

		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		// The search text and paging values are sent but not covered by the token.
		params.put("search", userName);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("token", MD5.getMessageDigest("Userfriends".getBytes()));
		new IAsynHttp(httpResultListener, url, params);

	}

	/**
	 * 向用户发送好友申请
	 * 
	 * @param atId
	 * @param httpResultListener
	 */
	public void addFriends(String atId, OnHttpResultListener httpResultListener) {
		String url = getServerUrl() + "UserFriends/AddFriends";

		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("friendId", atId);
		// atId is concatenated without trimming. A null atId gives the digest of "Userfriendsnull"
		// rather than an exception.
		params.put("token", MD5.getMessageDigest(("Userfriends"+atId).getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}

	/**
	 * 
	 * 确认好友申请
	 * 
	 * @param atId
	 * @param httpResultListener
	 */
	public void confirmFriend(String atId, OnHttpResultListener httpResultListener) {
		// Same params and token as addFriends; only the endpoint differs.
		String url = getServerUrl() + "UserFriends/ConfirmFriends";

		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("friendId", atId);
		params.put("token", MD5.getMessageDigest(("Userfriends"+atId).getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}
	
	/**
	 * 获取用户手机通信录信息
	 * @param properties
	 * @param httpResultListener
	 */
	public void getTelFriends(String properties,OnHttpResultListener httpResultListener) {
		String url = getServerUrl() + "UserFriends/GetTelFriends";

		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("Properties", properties);
		// properties is sent and hashed verbatim, so any surrounding whitespace changes the token.
		params.put("token", MD5.getMessageDigest(("Userfriends"+properties).getBytes()));
		new IAsynHttp(httpResultListener, url, params);
	}
}
