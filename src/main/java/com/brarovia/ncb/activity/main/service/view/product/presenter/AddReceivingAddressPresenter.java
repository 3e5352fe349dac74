/*
 * Checks new-address input on the UI side, then delegates to AddReceivingAddressModel. Every reply
 * goes through the same handler. A non-null reply is turned into a map. RetCode "0" reaches the
 * caller's listener, and other codes go to CodeUtils.analyzeCode. A null reply, or one whose text
 * is "null", shows a network toast. Only insertAddress shows and closes a progress dialog; the
 * area lookups run without one. The listener is called only on success.
 */
package com.brarovia.ncb.activity.main.service.view.product.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.product.model.AddReceivingAddressModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReceivingAddressPresenter extends BasePresenter<AddReceivingAddressModel> {

	public AddReceivingAddressPresenter(Context context) {
		super(context);
	}

	@Override
	public AddReceivingAddressModel bindModel() {
		// The model created here is what getModel() returns for every request below.
		return new AddReceivingAddressModel(getContext());
	}
	/**
	 * 添加地址
	 */
	public void insertAddress(String addressName, String addressTel, String addressZip, String address, String addressDetail, int areadId, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		// Checks run in order and stop at the first failure, showing one toast and sending no
		// request. For example, a 10-digit phone fails the length check before the postcode is
		// looked at.
		if (TextUtils.isEmpty(addressName)) {
			ToastUtils.showToastS(getContext(), "收货人不能为空！");
		} else if (TextUtils.isEmpty(addressTel)) {
			ToastUtils.showToastS(getContext(), "手机号不能为空！");
		} else if (addressTel.length() < 11) {
			ToastUtils.showToastS(getContext(), "手机号少于11位！");
		} else if (TextUtils.isEmpty(addressZip)) {
			ToastUtils.showToastS(getContext(),"邮政编码不能为空！");
		} else if (addressZip.length() < 6) {
			ToastUtils.showToastS(getContext(), "邮政编码少于6位！");
		} else if (TextUtils.isEmpty(address)) {
			ToastUtils.showToastS(getContext(), "所在地区不能为空！");
		} else if (TextUtils.isEmpty(addressDetail)) {
			ToastUtils.showToastS(getContext(), "详细地址不能为空！");
		} else if (addressDetail.indexOf(",") != -1) {
			ToastUtils.showToastS(getContext(), "详细地址不能输入特殊字符");
		}else{
			// The dialog opens only after every check passes, so a rejected input never leaves one
			// showing.
			ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
			// The address argument is only validated, not sent; the area is passed to the model as
			// areadId instead.
			getModel().insertAddress(addressName, addressTel, addressZip, addressDetail,areadId, new IAsynHttp.OnHttpResultListener() {
			
			@Override
			public void onResult(JSONObject result) {
				// Closing the dialog first dismisses it on every reply path, including a reply
				// that fails to parse.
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

	/**
	 * Same reply handling as insertAddress, but no progress dialog is shown or closed.
	 */
	public void getAreaByParentId(final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
		getModel().getAreaByParentId(new IAsynHttp.OnHttpResultListener() {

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
	 * Passes the three area ids straight to the model. The reply is handled exactly like the
	 * no-argument overload's.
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
}
