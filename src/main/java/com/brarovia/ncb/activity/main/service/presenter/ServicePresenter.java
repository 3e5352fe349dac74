/*
 * Puts a modal progress dialog around ServiceModel's message request and unpacks the reply for the
 * view. The dialog opens before the request and closes as soon as any result arrives. A reply is
 * turned into a map and passed to the UI listener only when its RetCode is "0"; other codes go to
 * CodeUtils.analyzeCode. A missing reply yields a null result plus a toast. bindModel supplies the
 * model that getModel returns.
 */
package com.brarovia.ncb.activity.main.service.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.model.ServiceModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServicePresenter extends BasePresenter<ServiceModel> {

    public ServicePresenter(Context context) {
        super(context);
    }

    @Override
    public ServiceModel bindModel() {
        return new ServiceModel(getContext());
    }

    /**
     * 获取消息
     *
     * @param page
     * @param onUIThreadListener
     */
    public void getMessage(int page, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
        getModel().getMessage(page, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject jObject) {
                ProgressDialog.closeProgressDialog();
                // A reply counts as missing when it is null or its text is exactly "null".
                if (jObject != null && !"null".equals(jObject.toString())) {
                    try {
                        Map<Object, Object> temp_map = JSONUtils.jsonObjectToHashMap(jObject);
                        // Only RetCode "0" reaches the caller. For other codes, or when the JSON
                        // conversion throws, the UI listener is not called at all, so callers get
                        // no callback in those cases.
                        if ("0".equals(temp_map.get("RetCode").toString())) {
                            onUIThreadListener.onResult(temp_map);
                        } else {
                            CodeUtils.analyzeCode(getContext(), temp_map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null result is how callers learn the request failed; ServiceFragment still
                    // rebuilds its list on it.
                    onUIThreadListener.onResult(null);
                    ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
                }
            }
        });
    }
}
