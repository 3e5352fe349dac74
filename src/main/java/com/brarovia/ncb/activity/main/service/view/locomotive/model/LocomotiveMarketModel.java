/*
 * Thin request senders for the market screen. Each method appends a fixed path to the server URL
 * and passes the caller's parameters and listener to IAsynHttp unchanged. getProduct and
 * getProduct1 use the same path, and none of the methods adds a user id or token itself.
 */
package com.brarovia.ncb.activity.main.service.view.locomotive.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;

public class LocomotiveMarketModel extends BaseModel {

	public LocomotiveMarketModel(Context context) {
		super(context);
	}
	
	public void getProduct(RequestParams params,final IAsynHttp.OnHttpResultListener OnHttpResultListener){
		
		String url = getServerUrl() + "Product/GetProduct";		
		
		new IAsynHttp(OnHttpResultListener, url,params );
	}
	
	public void getProduct1(RequestParams params,final IAsynHttp.OnHttpResultListener OnHttpResultListener){
		
		String url = getServerUrl() + "Product/GetProduct";		
		
		new IAsynHttp(OnHttpResultListener, url,params );
	}
	
	/**
	 * Only the path differs here: type lookups go to type/GetType.
	 */
	public void getType(RequestParams params,final IAsynHttp.OnHttpResultListener OnHttpResultListener){
		
		String url = getServerUrl() + "type/GetType";		
		
		new IAsynHttp(OnHttpResultListener, url,params );
	}

}
