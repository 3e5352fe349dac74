/*
 * Requests one page of the signed-in user's messages of a given type, taking identity from
 * UserInfo and delivering the result only through the listener handed to IAsynHttp.
 */
package com.brarovia.ncb.activity.main.circle.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.http.IAsynHttp.OnHttpResultListener;
import com.brarovia.ncb.widget.utils.MD5;

public class MessageModel extends BaseModel {

	public MessageModel(Context context) {
		super(context);
	}

	public void getUserMessage(String type, int pageIndex, int pageSize, OnHttpResultListener httpResultListener) {
		String url = getServerUrl() + "PublishInfo/GetUserMessage";

		RequestParams params = new RequestParams();
		params.put("userId", UserInfo.userId);
		params.put("type", type);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("userGuid", UserInfo.userGuid);

		// type is joined untrimmed while userGuid is trimmed. For example, type "1" with guid " ab
		// " hashes "PublishInfo1ab". userGuid must be non-null.
		params.put("token", MD5.getMessageDigest(("PublishInfo" + type + UserInfo.userGuid.trim()).trim().getBytes()));

		new IAsynHttp(httpResultListener, url, params);
	}
}
