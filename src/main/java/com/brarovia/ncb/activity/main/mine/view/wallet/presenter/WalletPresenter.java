/*
 * Wraps the wallet request with UI handling. It shows a progress dialog, asks WalletModel for the
 * wallet and closes the dialog on reply. It then converts the JSON to a map and passes it to the
 * caller only when RetCode is 0. Other codes go to CodeUtils, and a missing reply shows a network
 * toast.
 */
package com.brarovia.ncb.activity.main.mine.view.wallet.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.wallet.model.WalletModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额控制层
 **/
public class WalletPresenter extends BasePresenter<WalletModel>{
	
	public WalletPresenter(Context context) {
		super(context);
	}

	@Override
	public WalletModel bindModel() {
		return new WalletModel(getContext());
	}
	
	/**
	 * 获取用户钱包信息 */
	public void getUserWallet(final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		getModel().getUserInfo(new IAsynHttp.OnHttpResultListener(){
			@Override
			public void onResult(JSONObject result) {
				ProgressDialog.closeProgressDialog();
				// A null reply, or one whose text is the literal word null, is treated as a
				// network failure.
				if (result != null && !"null".equals(result.toString())) {
					try {
						Map<Object, Object> map = JSONUtils
								.jsonObjectToHashMap(result);
						// Expects RetCode in every reply; the string 0 is the only success value,
						// e.g. RetCode 3 goes to CodeUtils.analyzeCode instead of the listener.
						if ("0".equals(map.get("RetCode").toString())) {
							onUIThreadListener.onResult(map);
						} else {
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
