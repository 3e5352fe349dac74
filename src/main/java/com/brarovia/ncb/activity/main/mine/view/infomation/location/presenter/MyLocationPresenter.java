/*
 * Wraps each model request in a progress dialog and a shared reply check, and hands only
 * successful replies to the UI listener. Both methods take the same path: show the dialog, send
 * the request, close the dialog when the reply arrives, then convert the JSON to a map and branch
 * on its RetCode.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.location.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.infomation.location.model.MyLocationModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationPresenter extends BasePresenter<MyLocationModel> {

    public MyLocationPresenter(Context context) {
        super(context);
    }

    @Override
    public MyLocationModel bindModel() {
        return new MyLocationModel(getContext());
    }

    /**
     * 新地址的显示
     *
     * @param areaId
     * @param onUIThreadListener
     */
    public void initNewAddr(String areaId,
                            final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // The dialog stays up until a reply arrives. It is closed first in the callback, so every
        // branch below leaves it shut.
        ProgressDialog.showProgressDialog(getContext(), "数据加载中，请稍候...");
        getModel().initNewAddr(areaId, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject result) {
                ProgressDialog.closeProgressDialog();
                // A missing reply, or one whose text is the literal "null", counts as a network
                // failure: a toast is shown and the listener is not called.
                if (result == null || "null".equals(result.toString())) {
                    ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
                    return;
                }
                try {
                    Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(result);
                    // RetCode must be present in every reply. The value "0" means success and
                    // passes the whole map on; any other code goes to CodeUtils.analyzeCode.
                    if ("0".equals(map.get("RetCode").toString())) {//成功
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

    /**
     * 插入地址我的，全地址栏的数据
     *
     * @param province
     * @param city
     * @param area
     * @param street
     * @param specificAddr
     * @param onUIThreadListener
     */
    public void insertAddress(String province, String city, String area,String street ,String specificAddr,final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
        // Same flow as initNewAddr; on success the listener receives the server's reply to the
        // inserted address.
        ProgressDialog.showProgressDialog(getContext(), "数据加载中，请稍候...");
        getModel().insertAddress(province,city,area,street,specificAddr,new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject result) {
                ProgressDialog.closeProgressDialog();
                if (result == null || "null".equals(result.toString())) {
                    ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
                    return;
                }
                try {
                    Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(result);
                    if ("0".equals(map.get("RetCode").toString())) {//成功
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
