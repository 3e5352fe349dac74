/*
 * Drives the comment-details request for the details screen. bindModel supplies the model that
 * BasePresenter returns from getModel. getEvaluation shows a progress dialog, runs the model
 * request and closes the dialog when the reply arrives. A reply with RetCode "0" is converted to a
 * map and passed to the caller's listener; other codes go to CodeUtils.analyzeCode, and a missing
 * reply shows a network toast.
 */
package com.brarovia.ncb.activity.main.mine.view.comment.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.comment.model.CommentDetailsModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论详情 Presenter
 */
public class CommentDetailsPresenter extends BasePresenter<CommentDetailsModel> {
    public CommentDetailsPresenter(Context context) {
        super(context);
    }

    @Override
    public CommentDetailsModel bindModel() {
        return new CommentDetailsModel(getContext());
    }

    public void getEvaluation(String orderNumber, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
        ProgressDialog.showProgressDialog(getContext(), "评论中，请稍候...");
        getModel().getEvaluation(orderNumber, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                ProgressDialog.closeProgressDialog();
                // A null object and one whose text is "null" are both treated as no reply at all.
                if (null != jsonObject && !"null".equals(jsonObject.toString())){
                    try {
                        Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(jsonObject);
                        // Only RetCode "0" reaches the caller, so the screen's listener never sees
                        // error replies.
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
    }

}
