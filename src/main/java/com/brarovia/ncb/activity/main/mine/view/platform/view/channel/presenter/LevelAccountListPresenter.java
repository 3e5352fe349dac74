/*
 * Requests the subordinate list for one user group through LevelAccountListModel, showing a "查询中"
 * progress dialog meanwhile and handing a successful reply to the caller as a map.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.model.LevelAccountListModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelAccountListPresenter extends BasePresenter<LevelAccountListModel> {

  public LevelAccountListPresenter(Context context) {
    super(context);
  }

  @Override public LevelAccountListModel bindModel() {
    return new LevelAccountListModel(getContext());
  }

  /**
   * userGroupId goes to the model unchanged. The listener gets the whole converted reply, but only
   * when RetCode is "0". On any other code, an empty reply or a parse error, it is never called.
   */
  public void getUserSubordinate(String userGroupId, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
    ProgressDialog.showProgressDialog(getContext(),"查询中，请稍候...");
    getModel().getUserSubordinate(userGroupId, new IAsynHttp.OnHttpResultListener() {
      @Override public void onResult(JSONObject result) {
        // This runs before any branch, so the dialog closes on success and on every failure path
        // alike.
        ProgressDialog.closeProgressDialog();
        // A reply whose text is the literal "null" is treated the same as no reply at all, and
        // both show the network toast.
        if (result != null && !"null".equals(result.toString())) {
          try {
            Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(result);
            if ("0".equals(map.get("RetCode").toString())) {
              onUIThreadListener.onResult(map);
            } else {
              // Non-zero codes are passed with the full map to CodeUtils.analyzeCode instead of
              // the caller.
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
}
