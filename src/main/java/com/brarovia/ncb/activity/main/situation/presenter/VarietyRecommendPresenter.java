/*
 * Loads recommended crop varieties through VarietyRecommendModel and hands the reply to the caller
 * as a map. getVariety shows a loading dialog and sends the request. When the reply arrives, it
 * closes the dialog and treats a null reply or "null" text as no network. Otherwise it converts
 * the JSON and forwards it only when RetCode is "0"; other codes go to CodeUtils.analyzeCode.
 */
package com.brarovia.ncb.activity.main.situation.presenter;

import android.content.Context;
import android.widget.Toast;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.situation.model.VarietyRecommendModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品种推荐
 *
 * @file VarietyRecommendPresenter
 */
public class VarietyRecommendPresenter extends BasePresenter<VarietyRecommendModel> {

    public VarietyRecommendPresenter(Context context) {
        super(context);
    }

    @Override
    public VarietyRecommendModel bindModel() {
        return new VarietyRecommendModel(getContext());
    }

    //    获取推荐品种
    public void getVariety(final OnUIThreadListener<Map<Object,Object>> onUIThreadListener) {
        ProgressDialog.showProgressDialog(getContext(), "品种加载中...");
        getModel().getVariety(new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject mJSONObject) {
                // Closing comes first, so the dialog shown above goes away on every outcome,
                // including the network and parse-error paths.
                ProgressDialog.closeProgressDialog();
                if (mJSONObject != null && !"null".equals(mJSONObject.toString())) {

                    try {
                        Map<Object,Object> mRetMap = JSONUtils.jsonObjectToHashMap(mJSONObject);
                        String mRetCode = mRetMap.get("RetCode").toString();
                        if ("0".equals(mRetCode)) {
                            onUIThreadListener.onResult(mRetMap);
                        } else {
                            CodeUtils.analyzeCode(getContext(), mRetMap);
                        }

                    } catch (JSONException e) {
                        // A parse failure is only printed; the listener is never told.
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getContext(), "网络不给力，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
