/*
 * Wraps the subordinate-count request in a progress dialog and turns the JSON reply into a map for
 * the screen. The request goes through the bound AccountingModel. The callback closes the dialog
 * and then routes the reply: RetCode "0" goes to the UI listener, any other code goes to
 * CodeUtils.analyzeCode, and an empty reply shows a network toast.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.platform.view.sale.model.AccountingModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountingPresenter extends BasePresenter<AccountingModel> {

    public AccountingPresenter(Context context) {
        super(context);
    }

    @Override
    public AccountingModel bindModel() {
        // Creates the model with this presenter's own context, so requests run against the same
        // context as the dialog and toasts.
        return new AccountingModel(getContext());
    }

    public void getJuniorOfMine(final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
        // The dialog opens before the request starts and is closed first in the callback, so each
        // branch below, including a parse failure, leaves it dismissed.
        ProgressDialog.showProgressDialog(getContext(),"查询中，请稍候...");
        getModel().getJuniorOfMine(new IAsynHttp.OnHttpResultListener() {
            @Override
            public void onResult(JSONObject response) {
                ProgressDialog.closeProgressDialog();
                // A reply that is null or prints as the text "null" is treated as a network
                // failure, not as a server answer.
                if (response!=null&& !"null".equals(response.toString())){
                    try {
                        Map<Object ,Object > map= JSONUtils.jsonObjectToHashMap(response);
                        if ("0".equals(map.get("RetCode").toString())){
                            onUIThreadListener.onResult(map);
                        }else{
                            CodeUtils.analyzeCode(getContext(),map);
                        }
                    } catch (JSONException e) {
                        // On a JSONException only the stack trace is printed; the UI listener is
                        // not called and no message is shown.
                        e.printStackTrace();
                    }
                }else {
                    ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
                }
            }
        });
    }
}
