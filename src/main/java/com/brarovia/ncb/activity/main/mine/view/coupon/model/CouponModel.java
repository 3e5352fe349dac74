/*
 * Builds and sends the paged request for the signed-in user's coupons in one state. The parameters
 * are the user id from UserInfo, the state, page size, page number and a token; the result goes to
 * the given listener. Constructing IAsynHttp is the only step that dispatches the request, and no
 * reference to it is kept.
 */
package com.brarovia.ncb.activity.main.mine.view.coupon.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

/**
 * 用户优惠券
 * 
 */
public class CouponModel extends BaseModel {

	public CouponModel(Context context) {
		super(context);
	}

	/**
	 * 获得优惠券
	 * 
	 * @param onHttpResultListener
	 */
	public void getCoupon(String coupon_State,int pageSize,int page,final IAsynHttp.OnHttpResultListener onHttpResultListener) {
		// The endpoint path is appended to the base server URL.
		String url = new StringBuilder(String.valueOf(getServerUrl())).append("DiscountCoupon/GetUserDiscountCoupons").toString();
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("coupon_State", coupon_State);
		params.put("pageSize", pageSize);
		params.put("page", page);
		// The token depends only on the state: the MD5 digest of "Discountcoupon" followed by the
		// state, taken as bytes in the platform default charset, so it is the same for every user
		// and page.
		params.put("token", MD5.getMessageDigest(("Discountcoupon"+coupon_State).getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}

}
