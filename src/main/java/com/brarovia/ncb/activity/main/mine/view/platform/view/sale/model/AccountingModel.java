/*
 * Sends the request that counts the current user's subordinate users. Every parameter and the
 * token come from the static UserInfo fields, and the reply goes back to the caller only through
 * the given listener.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class AccountingModel extends BaseModel {

    public AccountingModel(Context context) {
        super(context);
    }

    /**
     * 查询下级用户量
     */
    public void getJuniorOfMine(IAsynHttp.OnHttpResultListener onHttpResultListener){
        String url = getServerUrl()+"UserCount/GetJuniorOfMine";
        RequestParams params = new RequestParams();
        params.put("userGroup", UserInfo.userGroupId);
        params.put("userGuid", UserInfo.userGuid);
        params.put("user_Id", UserInfo.userId);
        // The token hashes "Usercount" plus the trimmed group id and guid, while the params above
        // send the untrimmed values. For example, group " 7" and guid "ab" are hashed as
        // "Usercount7ab".
        params.put("token", MD5.getMessageDigest(("Usercount"+UserInfo.userGroupId.trim()+UserInfo.userGuid.trim()).getBytes()));
        new IAsynHttp(onHttpResultListener, url, params);
    }
}
