/*
 * Requests product details for a guid the caller chooses, sent together with the logged-in user's
 * id and group from UserInfo. The reply comes back only through the listener.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class DetailAccountingModel extends BaseModel {

    public DetailAccountingModel(Context context) {
        super(context);
    }

    /**
     *查询用户产品信息
     * @param Users_Guid
     * @param onHttpResultListener
     */
    public void getProductDetails(String Users_Guid,IAsynHttp.OnHttpResultListener onHttpResultListener){
        String url = getServerUrl()+"UserCount/GetProductDetails";
        RequestParams params = new RequestParams();
        // Both this param and the token use the caller's guid rather than UserInfo.userGuid, and
        // the group id goes under the key "userGroupId".
        params.put("userGuid",Users_Guid);
        params.put("user_Id", UserInfo.userId);
        params.put("userGroupId", UserInfo.userGroupId);
        // Nothing is trimmed, so guid "g1" is hashed as "Usercountg1" and "g1 " keeps its trailing
        // space in the hash.
        params.put("token", MD5.getMessageDigest(("Usercount"+Users_Guid).getBytes()));
        new IAsynHttp(onHttpResultListener, url, params);
    }
}
