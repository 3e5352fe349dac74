/*
 * Submits the passOrReject request for one user through SubordinateAdapterModel, showing a "处理中"
 * progress dialog meanwhile, and reports a successful reply back to the caller as a map.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.model.SubordinateAdapterModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubordinateAdapterPresenter extends BasePresenter<SubordinateAdapterModel> {

  public SubordinateAdapterPresenter(Context context) {
    super(context);
  }

  @Override public SubordinateAdapterModel bindModel() {
    return new SubordinateAdapterModel(getContext());
  }


  /**
   * userId, stateId and reason reach the model exactly as given. The listener is called only when
   * the parsed reply has RetCode "0", so callers should update their own state inside it and
   * nowhere else.
   */
  public void passOrReject(String userId, String stateId, String reason, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
    ProgressDialog.showProgressDialog(getContext(), "处理中，请稍候...");
    getModel().passOrReject(userId, stateId, reason, new IAsynHttp.OnHttpResultListener() {
      @Override public void onResult(JSONObject result) {
        // Closed before the reply is examined, so the dialog goes away even when parsing fails.
        ProgressDialog.closeProgressDialog();
        if (result != null && !"null".equals(result.toString())) {
          try {
            Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(result);
            if ("0".equals(map.get("RetCode").toString())) {
              onUIThreadListener.onResult(map);
            } else {
              // Any non-zero code is handed, with the whole map, to CodeUtils.analyzeCode rather
              // than to the listener.
              CodeUtils.analyzeCode(getContext(), map);
            }
          } catch (JSONException e) {
            // Parse failures are only logged, so the caller is never told the request ended.
            e.printStackTrace();
          }
        } else {
          ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
        }

      }
    });
  }
}
