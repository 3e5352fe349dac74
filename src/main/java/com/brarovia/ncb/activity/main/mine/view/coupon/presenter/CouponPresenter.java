/*
 * Wraps the coupon query with a progress dialog and screens the reply before the caller sees it.
 * The dialog opens before the request and closes when any reply arrives. A null reply gives a
 * network toast; otherwise the JSON becomes a map, which reaches the caller's listener only when
 * RetCode is "0" and otherwise goes to CodeUtils.
 */
package com.brarovia.ncb.activity.main.mine.view.coupon.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.coupon.model.CouponModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 * 
 * 
 */
public class CouponPresenter extends BasePresenter<CouponModel> {

	public CouponPresenter(Context context) {
		super(context);
	}

	@Override
	public CouponModel bindModel() {
		return new CouponModel(getContext());
	}

	/**
	 * 优惠券查询
	 * 
	 * @param onUIThreadListener
	 */
	public void getCoupon(String coupon_State,int pageSize,int page,final BasePresenter.OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		// Shown here and closed first thing in the callback, for every reply including a null one.
		ProgressDialog.showProgressDialog(getContext(), "查询中，请稍候...");
		getModel().getCoupon(coupon_State,pageSize,page, new IAsynHttp.OnHttpResultListener() {
			@Override
			public void onResult(JSONObject jsonObject) {
				ProgressDialog.closeProgressDialog();
				// Both a missing object and one whose text is "null" count as a network failure.
				if (null == jsonObject || "null".equals(jsonObject.toString())) {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
				} else {
					try {
						Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(jsonObject);
						// The caller's listener runs only on RetCode "0", so a failed reply leaves
						// the fragment's page and list untouched.
						if("0".equals(map.get("RetCode").toString())){
							onUIThreadListener.onResult(map);
						}else{
							CodeUtils.analyzeCode(getContext(), map);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
