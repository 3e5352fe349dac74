/*
 * Wraps ShakeModel's two requests, the draw count and the draw itself, with the same progress
 * dialog and RetCode check. A reply whose RetCode is "0" reaches the caller as a map, and other
 * codes go to CodeUtils.analyzeCode. On a network failure, getExtractCount stays silent toward the
 * caller, while startExtract calls the listener with null. Callers of startExtract must therefore
 * handle a null map.
 */
package com.brarovia.ncb.activity.main.service.view.active.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.active.model.ShakeModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇控制类
 */
public class ShakePresenter extends BasePresenter<ShakeModel>{
 
	public ShakePresenter(Context context) {
		super(context);  
	}
	 

	@Override
	public ShakeModel bindModel() {
		return new ShakeModel(getContext());
	}

	/**获取抽奖次数 */
	public void getExtractCount(final OnUIThreadListener<Map<Object, Object>> onUIThreadListener)
	{
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");  
		getModel().getExtractCount(new IAsynHttp.OnHttpResultListener() {
			@Override
			public void onResult(JSONObject result) {
				// The dialog closes before any check, so every outcome of the count request
				// dismisses it.
				ProgressDialog.closeProgressDialog(); 
				// For the count request, an empty or "null" reply shows a toast and does not call
				// the listener.
				if (result==null || "null".equals(result.toString())) {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
					return;
				}
				Map<Object,Object> map;
				try { 
					map = JSONUtils.jsonObjectToHashMap(result);
					// RetCode is read as text and compared with "0"; a numeric 0 passes too.
					if ("0".equals(map.get("RetCode").toString())) {//交易成功 
						onUIThreadListener.onResult(map);
					}else {//交易失败
						CodeUtils.analyzeCode(getContext(), map); 
					} 
				} catch (JSONException e) { 
					e.printStackTrace();
				}  
			}
		});	 
	}
	 
	/**开始提取 */
	public void startExtract(final OnUIThreadListener<Map<Object, Object>> onUIThreadListener)
	{
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");  
		getModel().startExtract(new IAsynHttp.OnHttpResultListener() {
			@Override
			public void onResult(JSONObject result) {
				// Closing the dialog first keeps it from staying open after a failed draw.
				ProgressDialog.closeProgressDialog(); 
				if (result==null || "null".equals(result.toString())) {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
					// Unlike getExtractCount, the draw reports a network failure by calling the
					// listener with null, so the caller can react to it, for example by resetting
					// its shake state.
					onUIThreadListener.onResult(null);
					return;
				}
				Map<Object,Object> map;
				try { 
					map = JSONUtils.jsonObjectToHashMap(result);
					// The map goes to the caller only on RetCode "0"; other codes are handled by
					// CodeUtils.analyzeCode without a callback.
					if ("0".equals(map.get("RetCode").toString())) {//交易成功 
						onUIThreadListener.onResult(map);
					}else {//交易失败
						CodeUtils.analyzeCode(getContext(), map); 
					} 
				} catch (JSONException e) { 
					e.printStackTrace();
				}  
			}
		});	 
	}
	
}
