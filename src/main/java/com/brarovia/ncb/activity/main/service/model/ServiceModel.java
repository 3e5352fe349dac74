/*
 * Requests one page of messages for the current user. It sends the server URL plus
 * "Message/GetMessages" with the user id, the page number, the installed app's version code and a
 * page-based MD5 token, and the caller's listener gets the JSON reply.
 */
package com.brarovia.ncb.activity.main.service.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class ServiceModel extends BaseModel {

    public ServiceModel(Context context) {
        super(context);
    }

    /**
     * 获取消息
     *
     * @param page
     * @param onHttpResultListener
     */
    public void getMessage(int page, IAsynHttp.OnHttpResultListener onHttpResultListener) {
        try {
            String locations_url = getServerUrl() + "Message/GetMessages";
            RequestParams params = new RequestParams();
            params.put("user_Id", UserInfo.userId);
            params.put("page", page);
            PackageManager manager = getContext().getPackageManager();
            // The app's own package info is read only for its version code. If this throws, the
            // catch below just prints it, no request is made and the listener is never called.
            PackageInfo info = manager.getPackageInfo(getContext().getPackageName(), 0);
            int Version = info.versionCode;
            params.put("Version", Version);
            // The token depends only on the page: page 2 digests the bytes of "Message2".
            params.put("token", MD5.getMessageDigest(("Message" + page).getBytes()));
            // Nothing else is called on the new instance, so building it is what sends the request
            // and later reports to the listener.
            new IAsynHttp(onHttpResultListener, locations_url, params);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
