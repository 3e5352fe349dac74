/*
 * Runs the detail screen's product and comment requests through LocomotiveDetailModel and turns
 * each JSON reply into a map. A RetCode of "0" sends the map to the caller's listener, any other
 * code goes to CodeUtils.analyzeCode, and a null or "null" reply shows a network-error toast. Only
 * the product request shows a loading dialog, which is closed as soon as its reply arrives;
 * comment pages load with no dialog.
 */
package com.brarovia.ncb.activity.main.service.view.locomotive.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.locomotive.model.LocomotiveDetailModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocomotiveDetailPresenter extends BasePresenter<LocomotiveDetailModel> {

	public LocomotiveDetailPresenter(Context context) {
		super(context);
	}

	@Override
	public LocomotiveDetailModel bindModel() {
		return new LocomotiveDetailModel(getContext());
	}
	
	public void getProduct(int Product_ID,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
		
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		
		getModel().getProductDetail(Product_ID, new IAsynHttp.OnHttpResultListener() {
			
			@Override
			public void onResult(JSONObject json) {
				// Closed before the reply is checked, so the dialog goes away on success, on an
				// error code and on an empty reply alike.
				ProgressDialog.closeProgressDialog();
				
				// A reply whose text is "null" is treated the same as no reply.
				if(json != null && !"null".equals(json.toString())){	
					try {		
						Map<Object, Object> object = JSONUtils.jsonObjectToHashMap(json);
						
						// RetCode is compared by its text form, so only a value that prints as "0"
						// counts as success.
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
	
	public void getComment(int product_Id,int page,final OnUIThreadListener<Map<Object,Object>> onUIThreadListener){
		
		
		// No loading dialog is shown for comment requests, unlike getProduct.
		getModel().getComment(product_Id, page, new IAsynHttp.OnHttpResultListener() {
			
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
