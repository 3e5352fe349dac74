/*
 * Gathers data for placing a UAV order and submits it through UavModel: an address lookup, a team
 * count, the user's fields for given ids, and the order submission itself. All four methods parse
 * the reply the same way. They pass the map to the listener only when RetCode is "0", route other
 * codes to CodeUtils.analyzeCode, and show a network-failure toast when no reply object arrives.
 * getAddress runs without a progress dialog, while the other three show one before the request and
 * close it when the callback starts. The class holds no fields, so any combining of results
 * happens in the callers' listeners.
 */
package com.brarovia.ncb.activity.main.service.view.uav.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.uav.model.UavModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UavPresenter extends BasePresenter<UavModel> {

    public UavPresenter(Context context) {
        super(context);
    }

    @Override
    public UavModel bindModel() {
        return new UavModel(getContext());
    }

    /**
     * No dialog is opened here, so the callback closes none. A failed lookup is reported only
     * through the toast or analyzeCode.
     */
    public void getAddress(final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        getModel().getAddress(new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject json) {
                if (null != json && !"null".equals(json.toString())){
                    try {
                        Map<Object,Object> map= JSONUtils.jsonObjectToHashMap(json);
                        if ("0".equals(map.get("RetCode").toString())){
                            onUIThreadListener.onResult(map);
                        }else{
                            CodeUtils.analyzeCode(getContext(),map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
                }
            }
        });
    }
    /**
     * Shows the loading message, and the reply map goes to the listener unchanged, so the caller
     * picks out the values it needs.
     */
    public void getUavTemasCount(final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        ProgressDialog.showProgressDialog(getContext(),"加载中，请稍候...");
        getModel().getUavTemasCount(new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject json) {
                ProgressDialog.closeProgressDialog();
                if (null != json && !"null".equals(json.toString())){
                    try {
                        Map<Object,Object> map= JSONUtils.jsonObjectToHashMap(json);
                        if ("0".equals(map.get("RetCode").toString())){
                            onUIThreadListener.onResult(map);
                        }else{
                            CodeUtils.analyzeCode(getContext(),map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
                }
            }
        });
    }
    /**
     * ids is passed through as a single string; any splitting or format checking is left to the
     * model.
     */
    public void getUavUserField(String ids, final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        ProgressDialog.showProgressDialog(getContext(),"加载中，请稍候...");
        getModel().getUavUserField(ids, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject json) {
                ProgressDialog.closeProgressDialog();
                if (null != json && !"null".equals(json.toString())){
                    try {
                        Map<Object,Object> map= JSONUtils.jsonObjectToHashMap(json);
                        if ("0".equals(map.get("RetCode").toString())){
                            onUIThreadListener.onResult(map);
                        }else{
                            CodeUtils.analyzeCode(getContext(),map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
                }
            }
        });
    }

    /**
     * All eight form values go to the model as strings in this order, so unitPrice and productCnt
     * are neither checked nor converted here. Callers must keep the argument order, because
     * neighbouring parameters share the String type and a swap would still compile.
     */
    public void addUavOrder(String contact, String phone, String address, String businessPeriod, String userField, String unitPrice, String productCnt, String contend, final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        ProgressDialog.showProgressDialog(getContext(),"提交中，请稍候...");
        getModel().addUavOrder(contact, phone, address, businessPeriod, userField, unitPrice, productCnt, contend, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject json) {
                // Closing first keeps the submitting dialog from staying up when the reply carries
                // an error code or cannot be converted.
                ProgressDialog.closeProgressDialog();
                if (null != json && !"null".equals(json.toString())){
                    try {
                        Map<Object,Object> map= JSONUtils.jsonObjectToHashMap(json);
                        // A caller that reacts to a completed submission does so only when the
                        // server returned RetCode "0"; on any other outcome the listener stays
                        // silent.
                        if ("0".equals(map.get("RetCode").toString())){
                            onUIThreadListener.onResult(map);
                        }else{
                            CodeUtils.analyzeCode(getContext(),map);
                        }
                    } catch (JSONException e) {
                        // Only JSONException is caught, so the reply must contain RetCode for the
                        // comparison above to run without an unchecked exception.
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
                }
            }
        });
    }

}
