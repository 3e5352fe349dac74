/*
 * Wraps the two requests for linking a user to a superior: getSuperior searches by a keyword and
 * relatedSuperior follows the chosen guid, both sent through IAsynHttp with the logged-in user id.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.authentication.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class RelatedSuperiorModel extends BaseModel {
    public RelatedSuperiorModel(Context context) {
        super(context);
    }

    public void getSuperior(String keyWord, IAsynHttp.OnHttpResultListener onHttpResultListener) {
        String url = getServerUrl() + "UserApply/SearchParent";

        RequestParams params = new RequestParams();
        params.put("user_Id", UserInfo.userId);
        params.put("parameter", keyWord);
        // Unlike the apply token, this token digests only the fixed text "UserApply" (capital A),
        // so it is the same on every call and does not depend on the keyword.
        params.put("token", MD5.getMessageDigest("UserApply".getBytes()));

        new IAsynHttp(onHttpResultListener, url, params);
    }

    public void relatedSuperior(String guid, IAsynHttp.OnHttpResultListener onHttpResultListener) {
        String url = getServerUrl() + "UserApply/FollowParent";

        RequestParams params = new RequestParams();
        params.put("user_Id", UserInfo.userId);
        params.put("users_Parentid", guid);
        params.put("token", MD5.getMessageDigest("UserApply".getBytes()));

        new IAsynHttp(onHttpResultListener, url, params);
    }
}
