/*
 * Presenter that asks UsableCouponModel for the discount coupons usable on a purchase and returns
 * the reply as a map. The callback closes the request's progress dialog first. A null reply then
 * shows a network toast, RetCode "0" reaches the listener, and any other code goes to
 * CodeUtils.analyzeCode, leaving the listener uncalled.
 */
package com.brarovia.ncb.activity.main.service.view.product.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.product.model.UsableCouponModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UsableCouponPresenter  extends
		BasePresenter<UsableCouponModel> {

	public UsableCouponPresenter(Context context) {
		super(context);
	}

	@Override
	public UsableCouponModel bindModel() {
		return new UsableCouponModel(getContext());
	}

	/**
	 * 获取可用优惠券
	 * 
	 * @param totalPrice
	 * @param productId
	 * @param isOverlay
	 * @param onUIThreadListener
	 */
	public void getUserProductsDiscountCoupons(float totalPrice, int productId,
			String isOverlay,
			final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		// totalPrice, productId and isOverlay are forwarded unchanged. isOverlay is a String, so the
		// model decides how it is read.
		getModel().getUserProductsDiscountCoupons(totalPrice,productId,isOverlay,new IAsynHttp.OnHttpResultListener() {
			
			@Override
			public void onResult(JSONObject result) {
				// Closed before the null check, so the dialog is dismissed on every reply path,
				// including an empty one.
				ProgressDialog.closeProgressDialog();// 关闭dialog
				if (result == null || "null".equals(result.toString())) {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
					return;
				}
				try {
					Map<Object, Object> resultData = JSONUtils
							.jsonObjectToHashMap(result);// 转为map
					String retCode = resultData.get("RetCode").toString();// 获取Code

					// For example, RetCode 0 prints as "0" and the coupon map goes to the
					// listener; RetCode "1" goes only to analyzeCode.
					if ("0".equals(retCode)) {
						onUIThreadListener.onResult(resultData);
					} else {
						CodeUtils.analyzeCode(getContext(), resultData);
					}

				} catch (JSONException e) {
					// A JSONException during conversion is printed and nothing else runs, so the
					// caller receives no callback.
					e.printStackTrace();
				}
			}
		});
	}

}
