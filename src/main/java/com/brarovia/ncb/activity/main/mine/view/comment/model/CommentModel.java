/*
 * Posts a new comment for one product of an order. It sends the user id, the order and product
 * ids, the text, the rating level, the anonymity flag and an MD5 token. The reply goes to the
 * caller's listener through IAsynHttp.
 */
package com.brarovia.ncb.activity.main.mine.view.comment.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

/**
 * 评论 Model
 */
public class CommentModel extends BaseModel {
    public CommentModel(Context context) {
        super(context);
    }

    public void insertComment(String orderNumber, String productId, String cmt, int levelId, int ismyname, IAsynHttp.OnHttpResultListener onHttpResultListener){
        String url = getServerUrl()+"Comment/InsertComment";

        // The order, product and text are joined before trimming, so only the outer ends lose
        // spaces: "Comment"+"A1"+"P9"+"good " hashes "CommentA1P9good", but inner spaces stay.
        String getComment = "Comment"+orderNumber+productId+cmt;
        getComment = getComment.trim();

        RequestParams params = new RequestParams();
        params.put("user_Id",UserInfo.userId);
        params.put("Order_Number",orderNumber);
        params.put("Product_ID",productId);
        params.put("Comment",cmt);
        // CommentActivity passes the truncated star rating as levelId and its anonymity toggle (0
        // or 1) as ismyname, both as ints.
        params.put("CommentLevel",levelId);
        params.put("anonymity",ismyname);
        params.put("token",MD5.getMessageDigest(getComment.getBytes()));

        new IAsynHttp(onHttpResultListener,url,params);
    }

}
