/*
 * Fetches the field list through AllFieldModel and passes a successful reply, converted to a map,
 * to the caller's listener. A reply with a non-zero RetCode goes to CodeUtils.analyzeCode, a
 * missing reply shows a network-failure toast, and no progress dialog is shown.
 */
package com.brarovia.ncb.activity.main.service.view.uav.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.uav.model.AllFieldModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllFieldPresenter extends BasePresenter<AllFieldModel> {

    public AllFieldPresenter(Context context) {
        super(context);
    }

    @Override
    public AllFieldModel bindModel() {
        return new AllFieldModel(getContext());
    }

    /**
     * The listener is called only when RetCode reads "0", so callers get no callback for error
     * codes or conversion failures.
     */
    public void getUavField(final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        getModel().getUavField(new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject json) {
                if (null != json && !"null".equals(json.toString())){
                    try {
                        Map<Object,Object> map= JSONUtils.jsonObjectToHashMap(json);
                        // Comparing toString() output lets both the number 0 and the string "0"
                        // pass.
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
