/*
 * Fetches a product's details, an active product's details and pages of product comments. The
 * plain detail call and the comment call compute their own MD5 token from a prefix and the product
 * id. The active-detail call sends a token supplied by the caller.
 */
package com.brarovia.ncb.activity.main.service.view.product.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.http.IAsynHttp.OnHttpResultListener;
import com.brarovia.ncb.widget.utils.MD5;

public class ProductDetailModel extends BaseModel {
	public ProductDetailModel(Context context) {
		super(context);
	}

	/**
	 * 获取商品详情
	 */
	public void getProductDetail(int mSeedId, OnHttpResultListener listener) {
		String url = getServerUrl() + "Product/GetProductDetail";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("Product_ID", mSeedId);
		// The token is the digest of "Product" plus the id. For example, id 42 gives the digest of
		// "Product42".
		params.put("token", MD5.getMessageDigest(("Product" + mSeedId).trim().getBytes()));
		new IAsynHttp(listener, url, params);
	}

	/**
	 * 获取活动商品详情
	 * 
	 * @param activeId
	 * @param mSeedId
	 * @param token
	 * @param listener
	 */
	public void getProductActiveDetail(String activeId, int mSeedId, String token, OnHttpResultListener listener) {
		String url = getServerUrl() + "Product/GetProductActiveDetail";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("activeId", activeId);
		// Here mSeedId is sent as productactiveID rather than Product_ID, and the caller's token
		// is sent exactly as given.
		params.put("productactiveID", mSeedId);
		params.put("token", token);
		new IAsynHttp(listener, url, params);
	}

	/**
	 * 获取评论
	 * 
	 * @param mSeedId
	 * @param page
	 * @param listener
	 */
	public void getComment(int mSeedId, int page, OnHttpResultListener listener) {
		String url = getServerUrl() + "Comment/GetComment";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("Product_ID", mSeedId);
		params.put("page", page);
		// The page number is not part of the token, so every page for one product uses the same
		// token.
		params.put("token", MD5.getMessageDigest(("Comment" + mSeedId).trim().getBytes()));
		new IAsynHttp(listener, url, params);
	}
}
