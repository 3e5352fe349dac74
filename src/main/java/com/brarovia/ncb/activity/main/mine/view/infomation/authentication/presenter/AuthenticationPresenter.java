/*
 * Checks the authentication form, asks the user to confirm in a custom dialog, and only then sends
 * the application through AuthenticationModel. The reply is turned into a map: a RetCode of "0"
 * goes to the caller's listener, any other code goes to CodeUtils.analyzeCode, and a null reply
 * shows a network toast. The context passed in must be an Activity, since the dialog sizing casts
 * it to one.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.authentication.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.model.AuthenticationModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.dialog.AuthenticationDialog;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationPresenter extends BasePresenter<AuthenticationModel> {
    public AuthenticationPresenter(Context context) {
        super(context);
    }

    @Override
    public AuthenticationModel bindModel() {
        return new AuthenticationModel(getContext());
    }

    @SuppressLint("NewApi")
    public void apply(final String groupId, final String superiorMerchantCode, final String name, final String merchantName, final String businessScope, final String detailAddr,final BasePresenter.OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
        // Only the superior merchant code and the name are required, and they are checked in that
        // order, so an empty code is reported first; merchant name, scope and address may be
        // empty.
        if (TextUtils.isEmpty(superiorMerchantCode)) {
            ToastUtils.showToastS(getContext(), "上级商户编码不能为空");
            return;
        } else if (TextUtils.isEmpty(name)) {
            ToastUtils.showToastS(getContext(), "姓名不能为空");
            return;
        }

        // Nothing is sent until the dialog calls back(); the back(String) variant is empty, so
        // that path sends no request.
        Dialog customDialog = new AuthenticationDialog(getContext(), R.style.MyDialog, new OnCustomDialogListener() {
            @Override
            public void back() {
                ProgressDialog.showProgressDialog(getContext(), "申请中，请稍候...");
                getModel().apply(groupId, superiorMerchantCode, name, merchantName, businessScope, detailAddr, new IAsynHttp.OnHttpResultListener() {
                    @Override
                    public void onResult(JSONObject jsonObject) {
                        // The progress dialog is closed before any check, so it closes on every
                        // reply path.
                        ProgressDialog.closeProgressDialog();
                        if (jsonObject == null || "null".equals(jsonObject.toString())) {
                            ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
                            return;
                        }
                        try {
                            Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(jsonObject);
                            if ("0".equals(map.get("RetCode").toString())) {
                                onUIThreadListener.onResult(map);
                            } else {
                                CodeUtils.analyzeCode(getContext(), map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void back(String msg) {

            }
        });
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();

        // The width is set after show() to 85% of the display width, e.g. 1080 px gives 918; the
        // cast fails unless the context is an Activity.
        WindowManager wm = ((Activity) getContext()).getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.width = (int) (size.x * 0.85);
        customDialog.getWindow().setAttributes(lp);
    }
}
