/*
 * Validates the three password fields and, only if all pass, asks the model to send the change,
 * showing a progress dialog until the reply arrives. Results reach the view only through the
 * listener, and only when the server's RetCode is "0". Other codes go to a shared code handler,
 * and a missing reply shows a network toast.
 */
package com.brarovia.ncb.activity.main.mine.view.password.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.password.model.UpdatePasswordModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码（重置密码） Presenter
 * 
 */
public class UpdatePasswordPresenter extends BasePresenter<UpdatePasswordModel> {

	public UpdatePasswordPresenter(Context context) {
		super(context);
	}

	@Override
	public UpdatePasswordModel bindModel() {
		return new UpdatePasswordModel(getContext());
	}

	public void updatePassword(String oldPassword, String newPassword, String confirmPassword, final OnUIThreadListener<Map<Object, Object>> mOnUIThreadListener) {
		// Checks run in this order, and the first failure shows its toast and ends the call with
		// no request. For example, a new password of "ab c" with a matching confirmation fails the
		// space check before the length check.
		if (TextUtils.isEmpty(oldPassword)) 
			ToastUtils.showToastS(getContext(), "请输入当前登录密码");
		else if (TextUtils.isEmpty(newPassword)) 
			ToastUtils.showToastS(getContext(), "请输入新密码");
		else if (!newPassword.equals(confirmPassword)) 
			ToastUtils.showToastS(getContext(), "两次新密码不一致");
		else if (newPassword.indexOf(" ") != -1) 
			ToastUtils.showToastS(getContext(), "新密码中不能包含空格");
		else if (newPassword.length() < 6) 
			ToastUtils.showToastS(getContext(), "新密码长度不能少于6位");
		else {
			ProgressDialog.showProgressDialog(getContext(), "修改中，请稍候...");
			getModel().updatePassword(oldPassword, newPassword, new IAsynHttp.OnHttpResultListener() {
				@Override
				public void onResult(JSONObject result) {
					// Closed before anything else so the dialog goes away on every reply path,
					// including the early network-failure return.
					ProgressDialog.closeProgressDialog();
					Map<Object, Object> resultMap = null;
					if (result == null || "null".equals(result.toString())) {
						ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
						return;
					}
					try {
						resultMap = JSONUtils.jsonObjectToHashMap(result);
						String RetCode = resultMap.get("RetCode").toString();
						if ("0".equals(RetCode)) 
							mOnUIThreadListener.onResult(resultMap);
						else
							CodeUtils.analyzeCode(getContext(), resultMap);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
