/*
 * Validates and submits a new comment for CommentActivity. insertComment checks the text length
 * first and only then shows a progress dialog and calls the model. The reply is handled like the
 * details request: RetCode "0" goes to the listener, other codes to CodeUtils, and no reply to a
 * network toast.
 */
package com.brarovia.ncb.activity.main.mine.view.comment.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.comment.model.CommentModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论 Presenter
 */
public class CommentPresenter extends BasePresenter<CommentModel> {
    public CommentPresenter(Context context) {
        super(context);
    }

    @Override
    public CommentModel bindModel() {
        return new CommentModel(getContext());
    }

    public void insertComment(String orderNumber, String productId, String cmt, int levelId, int ismyname, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
        // Three outcomes by length: 0 shows the "fill in a comment" toast, 10 to 130 inclusive is
        // sent, anything else shows the range toast. For example, 5 or 131 characters are rejected
        // and 10 or 130 are accepted.
        if (cmt.length() <= 0){
            ToastUtils.showToastS(getContext(), "请填写评论");
        }else if (cmt.length() >= 10 && cmt.length() <= 130){
            // The dialog opens only after validation passes, so rejected input never leaves a
            // dialog waiting to be closed.
            ProgressDialog.showProgressDialog(getContext(), "评论中，请稍候...");
            getModel().insertComment(orderNumber, productId, cmt, levelId, ismyname, new IAsynHttp.OnHttpResultListener() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    ProgressDialog.closeProgressDialog();
                    // Null and the literal "null" text both count as a failed network call.
                    if (null != jsonObject && !"null".equals(jsonObject.toString())){
                        try {
                            Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(jsonObject);
                            // A non-"0" RetCode is handed to CodeUtils instead of the caller, so
                            // the activity's success handler runs only on success.
                            if ("0".equals(map.get("RetCode").toString())){
                                onUIThreadListener.onResult(map);
                            }else {
                                CodeUtils.analyzeCode(getContext(), map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
                    }
                }
            });
        }else {
            ToastUtils.showToastS(getContext(), "产品感受在10-130个字之间");
        }
    }

}
