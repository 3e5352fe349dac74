/*
 * Lists UAV orders page by page and changes the status of orders identified by order_ids, via
 * UavOrderModel. Each request follows the same sequence: an optional progress dialog, an
 * asynchronous model call, and the dialog closed in the callback. The reply is then checked: null
 * or "null" gives a network-failure toast, RetCode "0" is passed to the caller's listener as a
 * map, other codes go to CodeUtils.analyzeCode, and a JSONException is only printed.
 */
package com.brarovia.ncb.activity.main.service.view.uav.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.uav.model.UavOrderModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UavOrderPresenter extends BasePresenter<UavOrderModel> {

    public UavOrderPresenter(Context context) {
        super(context);
    }

    @Override
    public UavOrderModel bindModel() {
        return new UavOrderModel(getContext());
    }


    /**
     * order_stas is a String here but an int in the update methods. It and page go to the model as
     * given, so the caller chooses which page and status to request.
     */
    public void getUavOrderList(String order_stas, int page, final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        ProgressDialog.showProgressDialog(getContext(),"加载中，请稍候...");
        getModel().getUavOrderList(order_stas, page, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject json) {
                ProgressDialog.closeProgressDialog();
                if (null != json && !"null".equals(json.toString())){
                    try {
                        Map<Object,Object> map= JSONUtils.jsonObjectToHashMap(json);
                        // For example, a reply whose RetCode is the number 0 or the string "0"
                        // gives "0" from toString() and reaches the listener, while "1" or "-1"
                        // goes to analyzeCode.
                        if ("0".equals(map.get("RetCode").toString())){
                            onUIThreadListener.onResult(map);
                        }else{
                            CodeUtils.analyzeCode(getContext(),map);
                        }
                    } catch (JSONException e) {
                        // When conversion fails, the listener is not called and no toast appears,
                        // so the screen gets no feedback beyond the closed dialog.
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
                }
            }
        });
    }
    /**
     * This method always shows the cancelling message, whatever order_stas is. contend is sent
     * together with order_ids and order_stas in one request.
     */
    public void updateUavOrderResule(String order_ids, int order_stas, String contend, final OnUIThreadListener<Map<Object,Object>> onUIThreadListener) {
        ProgressDialog.showProgressDialog(getContext(),"取消中，请稍候...");
        getModel().updateUavOrderResule(order_ids, order_stas, contend, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject json) {
                ProgressDialog.closeProgressDialog();
                if (null != json && !"null".equals(json.toString())) {
                    try {
                        Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(json);
                        if ("0".equals(map.get("RetCode").toString())) {
                            onUIThreadListener.onResult(map);
                        } else {
                            CodeUtils.analyzeCode(getContext(), map);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
                }
            }
        });
    }
    public void updateUavOrder(String order_ids, int order_stas, final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // Only statuses 0 and 5 get a dialog, with the deleting and completing messages. For other
        // statuses the callback's closeProgressDialog still runs, although nothing was opened
        // here.
        if (order_stas==0){
            ProgressDialog.showProgressDialog(getContext(),"删除中，请稍候...");
        }else if (order_stas==5){
            ProgressDialog.showProgressDialog(getContext(),"完成中，请稍候...");
        }

        getModel().updateUavOrder(order_ids, order_stas, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject json) {
                // Closing the dialog first keeps it from staying on screen when the reply is an
                // error code or cannot be converted.
                ProgressDialog.closeProgressDialog();
                if (null != json && !"null".equals(json.toString())){
                    try {
                        Map<Object, Object> map= JSONUtils.jsonObjectToHashMap(json);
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
}
