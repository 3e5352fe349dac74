/*
 * Makes the getSuperior request through SuperiorModel, which takes no parameters here, and
 * forwards a successful reply to the caller as a map while a progress dialog is shown.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.model.SuperiorModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperiorPresenter extends BasePresenter<SuperiorModel> {

  public SuperiorPresenter(Context context) {
    super(context);
  }

  @Override public SuperiorModel bindModel() {
    return new SuperiorModel(getContext());
  }

  /**
   * The listener fires only for RetCode "0". Other codes go to CodeUtils.analyzeCode, and a
   * missing or "null" reply shows the network toast.
   */
  public void getSuperior(final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
    ProgressDialog.showProgressDialog(getContext(), "查询中，请稍候...");
    getModel().getSuperior(new IAsynHttp.OnHttpResultListener() {
      @Override public void onResult(JSONObject result) {
        // Closed first so the dialog never outlives the request, whatever the outcome.
        ProgressDialog.closeProgressDialog();
        if (result != null && !"null".equals(result.toString())) {
          try {
            Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(result);
            if ("0".equals(map.get("RetCode").toString())) {
              onUIThreadListener.onResult(map);
            } else {
              CodeUtils.analyzeCode(getContext(), map);
            }
          } catch (JSONException e) {
            // A conversion error is only logged, which leaves the caller without a callback.
            e.printStackTrace();
          }
        } else {
          ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
        }
      }
    });
  }
}
