/*
 * Sends the two product-detail requests, one for the product's details and one for a page of its
 * comments, each to its own server path. Both add the current user id and a token built as the MD5
 * digest of a fixed word joined to the product id. They then hand the URL, parameters and listener
 * to IAsynHttp, which reports the reply through that listener.
 */
package com.brarovia.ncb.activity.main.service.view.locomotive.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class LocomotiveDetailModel extends BaseModel {

	public LocomotiveDetailModel(Context context) {
		super(context);
	}
	
	public void getProductDetail(int Product_ID,final IAsynHttp.OnHttpResultListener OnHttpResultListener){
		
		String url = getServerUrl() + "Product/GetProductDetail";	
		
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);	
		params.put("Product_ID", Product_ID);	
		
		// For product 42 the digest source is "Product42".
		String tokenSource = "Product"+Product_ID;
		tokenSource = tokenSource.trim();		
		String token = MD5.getMessageDigest(tokenSource.getBytes());		
		params.put("token", token);		
		
		new IAsynHttp(OnHttpResultListener, url,params );
	}
	
	public void getComment(int product_Id,int page,final IAsynHttp.OnHttpResultListener OnHttpResultListener){
		
		String url = getServerUrl() + "Comment/GetComment";		
		
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("Product_ID", product_Id);
		params.put("page", page);
		
		// The token leaves out the page, so every comment page for one product carries the same
		// token.
		String tokenSource = "Comment"+product_Id;
		tokenSource = tokenSource.trim();		
		String token = MD5.getMessageDigest(tokenSource.getBytes());		
		params.put("token", token);		
		
		new IAsynHttp(OnHttpResultListener, url,params );
	}

}
