/*
 * Builds and sends the authentication application request. apply puts the form values and the
 * logged-in user id from UserInfo into form parameters, signs them with an MD5 token and hands
 * them to IAsynHttp, whose listener gets the server's JSON reply.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.authentication.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class AuthenticationModel extends BaseModel {
    public AuthenticationModel(Context context) {
        super(context);
    }

    public void apply(String groupId, String superiorMerchantCode, String name, String merchantName, String businessScope, String detailAddr, IAsynHttp.OnHttpResultListener onHttpResultListener) {
        String url = getServerUrl() + "UserApply/Apply";

        RequestParams params = new RequestParams();
        params.put("userId", UserInfo.userId);
        params.put("applyGroupId", groupId);
        params.put("applyGuid", superiorMerchantCode);
        params.put("userRealname", name);
        params.put("userSellername", merchantName);
        params.put("userSellScope", businessScope);
        params.put("userDetailAddress", detailAddr);

        // The token is the MD5 digest of "Userapply" followed by groupId and superiorMerchantCode,
        // e.g. "2" and "A1" digest "Userapply2A1"; a null groupId appends the text "null".
        StringBuilder token = new StringBuilder();
        token.append("Userapply");
        token.append(groupId);
        token.append(superiorMerchantCode);
        params.put("token", MD5.getMessageDigest(token.toString().getBytes()));

        new IAsynHttp(onHttpResultListener, url, params);
    }
}
