/*
 * Fetches the per-group user counts through LevelAccountModel, showing a progress dialog while the
 * request runs, and forwards a successful reply to the caller as a map.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.model.LevelAccountModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelAccountPresenter extends BasePresenter<LevelAccountModel> {

  public LevelAccountPresenter(Context context) {
    super(context);
  }

  @Override public LevelAccountModel bindModel() {
    return new LevelAccountModel(getContext());
  }

  /**
   * Takes no query arguments. The listener fires only for RetCode "0". Other codes go to
   * CodeUtils.analyzeCode, and an empty or "null" reply shows a network toast.
   */
  public void getUserCount(final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
    ProgressDialog.showProgressDialog(getContext(),"查询中，请稍候...");
    getModel().getUserCount(new IAsynHttp.OnHttpResultListener() {
      @Override public void onResult(JSONObject result) {
        // Closing first guarantees the dialog never stays open, whichever branch follows.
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
            // A JSONException from converting the reply is only logged, so the caller gets neither
            // a callback nor a message.
            e.printStackTrace();
          }
        } else {
          ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
        }

      }
    });
  }
}
