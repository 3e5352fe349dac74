/*
 * Builds the two network requests for the mine screen. Each appends a path to the server URL from
 * BaseModel and fills RequestParams from the static UserInfo fields. It then hands url, params and
 * the caller's listener to a new IAsynHttp, so results come back only through that listener.
 */
package com.brarovia.ncb.activity.main.mine.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class MineModel extends BaseModel{

    public MineModel(Context context){
        super(context);
    }

    //获取用户信息
    public void getUserInfo( IAsynHttp.OnHttpResultListener onHttpResultListener){
        String url=getServerUrl()+"user/Login";

        //创建请求参数
        RequestParams params=new RequestParams();
        params.put("user_Id",UserInfo.userId);
        // The token does not depend on the user: it is the digest of the same fixed bytes on every
        // call.
        params.put("token", MD5.getMessageDigest("User".getBytes()));
        //请求网络数据,并返回
        new IAsynHttp(onHttpResultListener,url,params);

    }
    //头像上传
    public void uploadPhoto(int type,String photo, IAsynHttp.OnHttpResultListener onHttpResultListener){
        String url=getServerUrl()+"Index/GetPathByDirectoryOfGuid";

        //创建请求参数
        RequestParams params=new RequestParams();
        params.put("userguid",UserInfo.userGuid);
        params.put("Type",type);
        params.put("photo",photo);

        //请求网络数据,并返回
        new IAsynHttp(onHttpResultListener,url,params);

    }




}
