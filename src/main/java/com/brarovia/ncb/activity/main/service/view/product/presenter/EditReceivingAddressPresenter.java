/*
 * Loads an address, looks up areas for three ids, and submits caller-built update params, all
 * through EditReceivingAddressModel. The three replies are handled the same way. A non-null reply
 * is turned into a map. RetCode "0" reaches the caller's listener, and other codes go to
 * CodeUtils.analyzeCode. A null reply, or one whose text is "null", shows a network toast. A
 * JSONException is only printed.
 */
package com.brarovia.ncb.activity.main.service.view.product.presenter;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.product.model.EditReceivingAddressModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditReceivingAddressPresenter extends BasePresenter<EditReceivingAddressModel> {

	public EditReceivingAddressPresenter(Context context) {
		super(context);
	}

	@Override
	public EditReceivingAddressModel bindModel() {
		// getModel() returns this instance for every request in this presenter.
		return new EditReceivingAddressModel(getContext());
	}
	/**
	 * 获取地址
	 * @param onUIThreadListener
	 */
	public void getAddress(final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
		getModel().getAddress(new IAsynHttp.OnHttpResultListener() {
			
			@Override
			public void onResult(JSONObject result) {
				// getAddress closes the static progress dialog on reply but does not open one
				// itself.
				ProgressDialog.closeProgressDialog();
				if(result!=null&&!"null".equals(result.toString())){
					Map<Object, Object> resultMap;
					try {
						resultMap = JSONUtils.jsonObjectToHashMap(result);
						if("0".equals(resultMap.get("RetCode").toString())){
							onUIThreadListener.onResult(resultMap);
						}else{
							CodeUtils.analyzeCode(getContext(), resultMap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
				}
			}
		});
	}

	/**
	 * The area lookup neither shows nor closes a progress dialog.
	 */
	public void getAreaByParentId(int areaId,int cityId,int countyId,final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
		getModel().getAreaByParentId(areaId,cityId,countyId, new IAsynHttp.OnHttpResultListener() {

			@Override
			public void onResult(JSONObject result) {
				if(result!=null&&!"null".equals(result.toString())){
					Map<Object, Object> resultMap;
					try {
						resultMap = JSONUtils.jsonObjectToHashMap(result);
						if("0".equals(resultMap.get("RetCode").toString())){
							onUIThreadListener.onResult(resultMap);
						}else{
							CodeUtils.analyzeCode(getContext(), resultMap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
				}			
			}
		});
	}
	/**
	 * 更新地址
	 * @param params
	 * @param onUIThreadListener
	 */
	public void updateAddress(RequestParams params,final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		// The dialog opens before the request and closes first in the callback, so every reply
		// path dismisses it.
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		// The params are forwarded as given, with no field checks here, unlike the add-address
		// flow.
		getModel().updateAddress(params,new IAsynHttp.OnHttpResultListener() {
			
			@Override
			public void onResult(JSONObject result) {
				ProgressDialog.closeProgressDialog();
				if(result!=null&&!"null".equals(result.toString())){
					Map<Object, Object> resultMap;
					try {
						resultMap = JSONUtils.jsonObjectToHashMap(result);
						if("0".equals(resultMap.get("RetCode").toString())){
							onUIThreadListener.onResult(resultMap);
						}else{
							CodeUtils.analyzeCode(getContext(), resultMap);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
				}				
			}
		});
		
	}
}
