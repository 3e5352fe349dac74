/*
 * Fetches the stored comment for one order. It builds the endpoint from the base server URL and
 * sends the current user id, the order number and an MD5 digest token through IAsynHttp. IAsynHttp
 * delivers the JSON reply to the caller's listener.
 */
package com.brarovia.ncb.activity.main.mine.view.comment.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

/**
 * 评论详情 Model
 */
public class CommentDetailsModel extends BaseModel {
    public CommentDetailsModel(Context context) {
        super(context);
    }

    public void getEvaluation(String orderNumber, IAsynHttp.OnHttpResultListener onHttpResultListener){
        String url = getServerUrl()+"Comment/GetComment";

        // The digest covers "Comment" plus the trimmed order number, so " A12 " hashes
        // "CommentA12", while the YS_Order_Number parameter itself is sent untrimmed.
        String getComment = "Comment"+orderNumber.trim();
        getComment = getComment.trim();

        RequestParams params = new RequestParams();
        params.put("user_Id",UserInfo.userId);
        params.put("YS_Order_Number",orderNumber);
        params.put("token",MD5.getMessageDigest(getComment.getBytes()));

        new IAsynHttp(onHttpResultListener,url,params);
    }

}
