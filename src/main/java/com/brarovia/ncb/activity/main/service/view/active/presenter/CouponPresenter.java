/*
 * Wraps CouponModel's prize request with a progress dialog and reply checks. A reply with RetCode
 * "0" is converted to a map and given to the caller. An empty reply shows a network toast, other
 * codes go to CodeUtils.analyzeCode, and a conversion error is only logged, so the caller hears
 * back only on success.
 */
package com.brarovia.ncb.activity.main.service.view.active.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.active.model.CouponModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠卡控制类
 */
public class CouponPresenter extends BasePresenter<CouponModel>{
 
	public CouponPresenter(Context context) {
		super(context);  
	}
	 

	@Override
	public CouponModel bindModel() {
		return new CouponModel(getContext());
	}

	/**获取优惠卷 */
	public void getPrize(final OnUIThreadListener<Map<Object, Object>> onUIThreadListener)
	{
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");  
		getModel().getPrize(new IAsynHttp.OnHttpResultListener() {
			@Override
			public void onResult(JSONObject result) {
				// Dismissed before the checks, so the dialog never stays open after a reply
				// arrives.
				ProgressDialog.closeProgressDialog(); 
				// An absent reply or one whose text is "null" ends here with a toast and no
				// callback to the caller.
				if (result==null || "null".equals(result.toString())) {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
					return;
				}
				Map<Object,Object> map;
				try { 
					map = JSONUtils.jsonObjectToHashMap(result);
					// The string form of RetCode is compared with "0", which accepts it whether
					// the server sent a number or a string.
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
