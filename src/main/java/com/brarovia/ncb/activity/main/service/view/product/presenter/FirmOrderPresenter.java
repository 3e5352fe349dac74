/*
 * Drives the order confirmation requests through FirmOrderModel: loading the receiving address,
 * submitting the order and fetching the total price. insertOrder and getTotalPrice each pick one
 * of two model overloads, depending on whether coupons apply, and attach identical reply handlers.
 * Each handler turns a non-null reply into a map and passes RetCode "0" to the caller's listener.
 * Other codes go to CodeUtils.analyzeCode. A null reply, or one whose text is "null", shows a
 * network toast.
 */
package com.brarovia.ncb.activity.main.service.view.product.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.product.model.FirmOrderModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirmOrderPresenter extends BasePresenter<FirmOrderModel> {

	public FirmOrderPresenter(Context context) {
		super(context);
	}

	@Override
	public FirmOrderModel bindModel() {
		return new FirmOrderModel(getContext());
	}
	/**
	 * 获取收货地址
	 * @param onUIThreadListener
	 */
	public void getAddress(final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
		// This dialog is closed first thing in the callback, so any reply, parsed or not,
		// dismisses it.
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		getModel().getAddress(new IAsynHttp.OnHttpResultListener() {
			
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
	/**
	 * 确认订单
	 * @param onUIThreadListener
	 */
	public void insertOrder(int product_Id, String seedNum, String seedFare,int address_Id,String messageEdt,String productactiveID,String couponIdsStr, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		// The dialog opens before the branch, and each branch's callback closes it.
		ProgressDialog.showProgressDialog(getContext(), "提交中，请稍候...");
		// A null or empty couponIdsStr selects the model overload without coupon ids. Any
		// non-empty string, even whitespace, is passed through as the coupon argument.
		if(!TextUtils.isEmpty(couponIdsStr)){
			getModel().insertOrder(product_Id, seedNum, seedFare,address_Id,messageEdt,productactiveID,couponIdsStr,new IAsynHttp.OnHttpResultListener() {
				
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
							// A JSONException is only printed. The dialog has already closed, but
							// the listener is not called and no toast appears.
							e.printStackTrace();
						}
					}else{
						ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
					}
				}
			});
		}else{
			// This branch sends the same order fields minus the coupon ids and handles the reply
			// identically.
			getModel().insertOrder(product_Id, seedNum, seedFare,address_Id,messageEdt,productactiveID, new IAsynHttp.OnHttpResultListener() {
				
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

	public void getTotalPrice(int couponValue,int product_Id,String seedNum,final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		// A positive couponValue makes the request include coupon ids, which are read from
		// SharedPreferenceUtil rather than passed in. Zero or a negative value omits them.
		if(couponValue>0){
			ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
			// Only this coupon branch shows a progress dialog, and its callback closes it.
			getModel().getTotalPrice(product_Id,seedNum,SharedPreferenceUtil.getCouponIdsStr(getContext()), new IAsynHttp.OnHttpResultListener() {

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
		}else{
			// No dialog is opened in this branch, and its callback closes none.
			getModel().getTotalPrice(product_Id,seedNum, new IAsynHttp.OnHttpResultListener() {

				@Override
				public void onResult(JSONObject result) {
					// Same handling as the coupon branch. A JSONException here is printed and
					// nothing reaches the listener.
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
}
