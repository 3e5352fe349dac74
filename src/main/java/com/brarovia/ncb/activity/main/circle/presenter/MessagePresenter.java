/*
 * Fetches a page of user messages through MessageModel and passes the reply map to the caller's
 * OnUIThreadListener only when RetCode reads "0". The static ProgressDialog is closed first on
 * every path. Other codes go to CodeUtils.analyzeCode, conversion errors are printed, and a
 * missing reply shows a toast through ToastUtils.showToastS.
 */
package com.brarovia.ncb.activity.main.circle.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.circle.model.MessageModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePresenter extends BasePresenter<MessageModel> {
    public MessagePresenter(Context context) {
        super(context);
    }

    @Override
    public MessageModel bindModel() {
        return new MessageModel(getContext());
    }

    //获取消息列表
    public void getUserMessage(String messageType,int pageIndex,int pageSize,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // messageType and the paging values pass through unchanged; for RetCode 0 or "0" the full
        // map is delivered, and for any other value CodeUtils handles it.
        getModel().getUserMessage(messageType,pageIndex,pageSize,new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                if(response != null && !"null".equals(response.toString())){
                    try {
                        Map<Object,Object> resultMap = JSONUtils.jsonObjectToHashMap(response);
                        if("0".equals(resultMap.get("RetCode").toString())){
                            onUIThreadListener.onResult(resultMap);
                        }else{
                            CodeUtils.analyzeCode(getContext(),resultMap);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
                }
            }
        });
    }
    
}
