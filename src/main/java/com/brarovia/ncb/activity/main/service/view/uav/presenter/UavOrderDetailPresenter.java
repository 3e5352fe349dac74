/*
 * Loads one UAV order's details and changes an order's status, each through UavOrderDetailModel
 * with an asynchronous callback. Each method shows a progress dialog before the request
 * (modifyOrder only for some statuses) and closes it first thing in the callback. It then unwraps
 * the JSON reply the same way: a null or "null" reply shows a network-failure toast, RetCode "0"
 * hands the converted map to the listener, and any other code goes to CodeUtils.analyzeCode. The
 * class declares no fields of its own.
 */
package com.brarovia.ncb.activity.main.service.view.uav.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.uav.model.UavOrderDetailModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UavOrderDetailPresenter extends BasePresenter<UavOrderDetailModel> {

    public UavOrderDetailPresenter(Context context) {
        super(context);
    }

    @Override
    public UavOrderDetailModel bindModel() {
        return new UavOrderDetailModel(getContext());
    }
    /**
     * id is passed to the model unchanged, and the listener receives the whole reply map, RetCode
     * included, not just the order data.
     */
    public void getUavOrderDetail(String id, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        ProgressDialog.showProgressDialog(getContext(),"加载中，请稍候...");
        getModel().getUavOrderDetail(id, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject json) {
                // Closing the dialog before parsing means it goes away on every path, including
                // error codes and conversion failures.
                ProgressDialog.closeProgressDialog();
                if (null != json && !"null".equals(json.toString())){
                    try {
                        Map<Object, Object> map= JSONUtils.jsonObjectToHashMap(json);
                        // The reply must carry RetCode, because only JSONException is caught here;
                        // a missing key would end the callback with an unchecked exception
                        // instead.
                        if ("0".equals(map.get("RetCode").toString())){
                            onUIThreadListener.onResult(map);
                        }else{
                            CodeUtils.analyzeCode(getContext(),map);
                        }
                    } catch (JSONException e) {
                        // A conversion failure is only printed, so neither the listener nor a
                        // toast reports it.
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
                }
            }
        });
    }
    public void modifyOrder(int order_stas, String orderNumber, final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // Status 0 shows the deleting message and 5 the completing message. Any other status sends
        // the request with no dialog, though the callback still calls closeProgressDialog.
        if (order_stas==0){
            ProgressDialog.showProgressDialog(getContext(),"删除中，请稍候...");
        }else if (order_stas==5){
            ProgressDialog.showProgressDialog(getContext(),"完成中，请稍候...");
        }

        getModel().modifyOrder(order_stas,orderNumber, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject json) {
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
    /**
     * The argument order here is orderNumber then order_stas, the reverse of modifyOrder.
     * cancelReason is forwarded unchanged, and the cancelling message is shown for every status.
     */
    public void cancelOrderResule(String orderNumber,int order_stas, String cancelReason, final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        ProgressDialog.showProgressDialog(getContext(),"取消中，请稍候...");
        getModel().cancelOrderResule(orderNumber, order_stas,cancelReason, new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject json) {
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
