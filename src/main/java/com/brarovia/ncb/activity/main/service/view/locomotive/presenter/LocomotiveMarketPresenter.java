/*
 * Sends the market screen's product-list and type requests through LocomotiveMarketModel and hands
 * each successful reply to the caller as a map. All three methods check the reply the same way. A
 * null or "null" reply shows a network-error toast, a RetCode of "0" calls the caller's listener,
 * and any other code is passed to CodeUtils.analyzeCode. getProduct and getProduct1 show a loading
 * dialog that their reply closes, while getType shows none. The request parameters come
 * ready-built from the caller and are passed on unchanged.
 */
package com.brarovia.ncb.activity.main.service.view.locomotive.presenter;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.locomotive.model.LocomotiveMarketModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocomotiveMarketPresenter extends BasePresenter<LocomotiveMarketModel> {

	public LocomotiveMarketPresenter(Context context) {
		super(context);
	}

	@Override
	public LocomotiveMarketModel bindModel() {
		return new LocomotiveMarketModel(getContext());
	}
	
	public void getProduct(RequestParams params,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
		
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		
		getModel().getProduct(params, new IAsynHttp.OnHttpResultListener() {
			
			@Override
			public void onResult(JSONObject json) {
				// Closing comes before any check, so the dialog also closes on an error code, an
				// empty reply or a failed conversion.
				ProgressDialog.closeProgressDialog();
				
				if(json != null && !"null".equals(json.toString())){	
					try {		
						Map<Object, Object> object = JSONUtils.jsonObjectToHashMap(json);
						
						// The comparison is on text, so only a RetCode that prints as "0" reaches
						// the listener.
						if("0".equals(object.get("RetCode").toString())){												
							onUIThreadListener.onResult(object);											
						}else{					
							CodeUtils.analyzeCode(getContext(), object);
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
	 * Same endpoint and reply handling as getProduct, sent through the model's getProduct1.
	 */
	public void getProduct1(RequestParams params,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
		
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		
		getModel().getProduct1(params, new IAsynHttp.OnHttpResultListener() {
			
			@Override
			public void onResult(JSONObject json) {
				ProgressDialog.closeProgressDialog();
				
				if(json != null && !"null".equals(json.toString())){	
					try {		
						Map<Object, Object> object = JSONUtils.jsonObjectToHashMap(json);
						
						if("0".equals(object.get("RetCode").toString())){												
							onUIThreadListener.onResult(object);											
						}else{					
							CodeUtils.analyzeCode(getContext(), object);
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
	 * No loading dialog is shown or closed for type requests.
	 */
	public void getType(RequestParams params,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
		
		getModel().getType(params, new IAsynHttp.OnHttpResultListener() {
			
			@Override
			public void onResult(JSONObject json) {
				
				if(json != null && !"null".equals(json.toString())){	
					try {		
						Map<Object, Object> object = JSONUtils.jsonObjectToHashMap(json);
						
						if("0".equals(object.get("RetCode").toString())){												
							onUIThreadListener.onResult(object);											
						}else{					
							CodeUtils.analyzeCode(getContext(), object);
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
