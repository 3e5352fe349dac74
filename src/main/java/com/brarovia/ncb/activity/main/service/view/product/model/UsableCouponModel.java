/*
 * Requests the coupons the current user may apply to one product. It sends user id, product id,
 * the overlay choice and the price total, and passes the caller's listener to a new IAsynHttp.
 */
package com.brarovia.ncb.activity.main.service.view.product.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class UsableCouponModel extends BaseModel {
	
	public UsableCouponModel(Context presenter) {
		super(presenter);
	}
	/**
	 * 获取当前产品用户可用优惠券
	 */
	public void getUserProductsDiscountCoupons(float totalPrice, int productId,String isOverlay,IAsynHttp.OnHttpResultListener onHttpResultListener) {
		String url = getServerUrl() + "DiscountCoupon/GetUserProductsDiscountCoupons";
		RequestParams params = new RequestParams();
		String a="Discountcoupon";
		params.put("user_Id", UserInfo.userId);
		params.put("ProductID", productId);
		// CanUse is always sent as the string "0", independent of any argument.
		params.put("CanUse", "0");
		params.put("IsOverlay",isOverlay);
		params.put("totalPrice",totalPrice);
		// The token hashes only the fixed word "Discountcoupon", so it is identical for every
		// product, price and user.
		params.put("token", MD5.getMessageDigest(a.getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
}
