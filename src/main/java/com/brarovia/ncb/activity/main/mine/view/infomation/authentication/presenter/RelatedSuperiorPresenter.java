/*
 * Validates the user's input before calling RelatedSuperiorModel to search for a superior or to
 * link to one, and shows a progress dialog while each request runs. Both replies are handled the
 * same way: the dialog is closed, a null reply shows a network toast, RetCode "0" passes the
 * parsed map to the caller's listener, and any other code is handed to CodeUtils.analyzeCode.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.authentication.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.model.RelatedSuperiorModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedSuperiorPresenter extends BasePresenter<RelatedSuperiorModel> {
    public RelatedSuperiorPresenter(Context context) {
        super(context);
    }

    @Override
    public RelatedSuperiorModel bindModel() {
        return new RelatedSuperiorModel(getContext());
    }

    public void getSuperior(String keyWord, final BasePresenter.OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // An empty keyword is rejected before the self check, and neither rejection shows a
        // progress dialog.
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showToastS(getContext(), "请先输入手机号或农场号");
            return;
        }

        // A keyword equal to the user's own guid is refused, so users cannot link to themselves by
        // farm number; a search by phone number is not compared here.
        if (TextUtils.equals(UserInfo.userGuid, keyWord)) {
            ToastUtils.showToastS(getContext(), "不能关联自己！");
            return;
        }

        ProgressDialog.showProgressDialog(getContext(), "查询中，请稍候...");
        getModel().getSuperior(keyWord, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                ProgressDialog.closeProgressDialog();
                if (jsonObject == null || "null".equals(jsonObject.toString())) {
                    ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
                    return;
                }
                try {
                    Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(jsonObject);
                    if ("0".equals(map.get("RetCode").toString())) {
                        onUIThreadListener.onResult(map);
                    } else {
                        CodeUtils.analyzeCode(getContext(), map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void relatedSuperior(String btnText, String guid, final BasePresenter.OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // The request is sent only while the button reads "关联他"; any other label, such as the
        // "关联成功" the activity sets after success, makes this call do nothing, with no toast.
        if (TextUtils.equals("关联他", btnText)) {
            ProgressDialog.showProgressDialog(getContext(), "关联中，请稍候...");
            // The guid is passed as given; the caller strips its display prefix.
            getModel().relatedSuperior(guid, new IAsynHttp.OnHttpResultListener() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    ProgressDialog.closeProgressDialog();
                    if (jsonObject == null || "null".equals(jsonObject.toString())) {
                        ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
                        return;
                    }
                    try {
                        Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(jsonObject);
                        if ("0".equals(map.get("RetCode").toString())) {
                            onUIThreadListener.onResult(map);
                        } else {
                            CodeUtils.analyzeCode(getContext(), map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
