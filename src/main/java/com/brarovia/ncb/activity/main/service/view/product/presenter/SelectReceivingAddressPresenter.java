/*
 * Presenter that loads the address list and saves address edits through
 * SelectReceivingAddressModel. Both operations show a progress dialog and close it when the reply
 * arrives. A null reply gets a toast; otherwise the JSON becomes a map that reaches the listener
 * only when RetCode is "0", with other codes passed to CodeUtils.analyzeCode. updateAddress picks
 * one of two model overloads depending on the value of defaultFlag.
 */
package com.brarovia.ncb.activity.main.service.view.product.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.product.model.SelectReceivingAddressModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectReceivingAddressPresenter extends
		BasePresenter<SelectReceivingAddressModel> {

	public SelectReceivingAddressPresenter(Context context) {
		super(context);
	}

	@Override
	public SelectReceivingAddressModel bindModel() {
		return new SelectReceivingAddressModel(getContext());
	}

	public void getAddress(
			final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		// The presenter passes no request parameters of its own here, so the model builds the
		// whole request.
		getModel().getAddress(new IAsynHttp.OnHttpResultListener() {
			public void onResult(final JSONObject result) {
				ProgressDialog.closeProgressDialog();
				if (result == null || "null".equals(result.toString())) {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
					return;
				}
				try {
					Map<Object, Object> retData = JSONUtils
							.jsonObjectToHashMap(result);
					String retCode = retData.get("RetCode").toString();
					// For example, RetCode 0 prints as "0" and the map goes to the listener; any
					// other code goes to analyzeCode, and the listener stays uncalled.
					if ("0".equals(retCode)) {
						onUIThreadListener.onResult(retData);
					} else {
						CodeUtils.analyzeCode(getContext(), retData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void updateAddress(
			String Address_ID,
			String Address_Name,
			String Address_Tel,
			String Address_ZipCode,
			String Address_Detail,
			String AreaId,
			int defaultFlag,
			final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		// The dialog opens before the branch, so the callback of whichever overload runs closes
		// this same dialog.
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		// Only defaultFlag == 1 selects the overload that receives the flag. Any other value, such
		// as 0 or 2, calls the overload without it, so the model never sees those values.
		if (defaultFlag == 1) {
			getModel().updateAddress(Address_ID, Address_Name, Address_Tel,
					Address_ZipCode, Address_Detail, AreaId, defaultFlag, new IAsynHttp.OnHttpResultListener() {
						public void onResult(JSONObject result) {
							ProgressDialog.closeProgressDialog();
							if (result == null
									|| "null".equals(result.toString())) {
								ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
								return;
							}
							try {
								Map<Object, Object> retData = JSONUtils
										.jsonObjectToHashMap(result);
								String retCode = retData.get("RetCode").toString();
								if ("0".equals(retCode)) {
									onUIThreadListener.onResult(retData);
								} else {
									CodeUtils.analyzeCode(getContext(), retData);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			// This callback repeats the first branch's reply handling exactly, so a change to that
			// handling has to be made in both places.
			getModel().updateAddress(Address_ID, Address_Name, Address_Tel,
					Address_ZipCode, Address_Detail, AreaId,
					new IAsynHttp.OnHttpResultListener() {
						public void onResult(JSONObject result) {
							ProgressDialog.closeProgressDialog();
							if (result == null
									|| "null".equals(result.toString())) {
								ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
								return;
							}
							try {
								Map<Object, Object> retData = JSONUtils
										.jsonObjectToHashMap(result);
								String retCode = retData.get("RetCode").toString();
								if ("0".equals(retCode)) {
									onUIThreadListener.onResult(retData);
								} else {
									CodeUtils.analyzeCode(getContext(), retData);
								}
							} catch (JSONException e) {
								// A conversion failure is only printed; the listener is not
								// called.
								e.printStackTrace();
							}
						}
					});
		}
	}

}
