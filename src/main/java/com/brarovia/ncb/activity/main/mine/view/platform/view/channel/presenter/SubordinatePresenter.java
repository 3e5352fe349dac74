/*
 * Requests one page of subordinates through SubordinateModel, with a progress dialog shown
 * meanwhile, and forwards a successful reply to the caller as a map.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.model.SubordinateModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubordinatePresenter extends BasePresenter<SubordinateModel> {

  public SubordinatePresenter(Context context) {
    super(context);
  }

  @Override public SubordinateModel bindModel() {
    return new SubordinateModel(getContext());
  }

  /**
   * No paging arithmetic happens here, because tel, pageSize and page go to the model as received.
   * Each call yields at most one callback, and only for RetCode "0".
   */
  public void getSubordinate(String tel, int pageSize, int page,
      final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
    ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
    getModel().getSubordinate(tel, pageSize, page, new IAsynHttp.OnHttpResultListener() {
      @Override public void onResult(JSONObject result) {
        ProgressDialog.closeProgressDialog();
        // An absent reply and one whose text is "null" both end in the network toast.
        if (result != null && !"null".equals(result.toString())) {
          try {
            Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(result);
            if ("0".equals(map.get("RetCode").toString())) {
              onUIThreadListener.onResult(map);
            } else {
              // Non-zero codes are handed with the full map to CodeUtils.analyzeCode instead of
              // the listener.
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
