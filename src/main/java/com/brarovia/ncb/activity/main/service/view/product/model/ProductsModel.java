/*
 * Builds product-related requests against getServerUrl() and hands each one, with the caller's
 * listener, to a new IAsynHttp that is not kept. getProduct passes caller-built params through
 * unchanged. The other methods fill params from the static UserInfo fields and add a token:
 * MD5.getMessageDigest over a fixed word joined with request values.
 */
package com.brarovia.ncb.activity.main.service.view.product.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class ProductsModel extends BaseModel {
	
	public ProductsModel(Context presenter) {
		super(presenter);
	}
	/**
	 * 获取产品详情
	 * @param params
	 * @param onHttpResultListener
	 */
	public void getProduct(RequestParams params,IAsynHttp.OnHttpResultListener onHttpResultListener){
		String url=getServerUrl() + "Product/GetProduct";
		new IAsynHttp(onHttpResultListener, url, params);
	}

	/**
	 * Posts to the same "Product/GetProduct" path as getProduct, but builds its own paging and
	 * sorting params instead of taking them from the caller.
	 */
	public void getProducts(int productType,int orderBy,int page,IAsynHttp.OnHttpResultListener onHttpResultListener){
		String url=getServerUrl() + "Product/GetProduct";
		RequestParams params=new RequestParams();
		// userParentId is trimmed only for the token; the "parentId" param below sends the
		// untrimmed value. A null userParentId throws here, before anything is sent.
		String a="Product",p=UserInfo.userParentId.trim();
		params.put("user_Id", UserInfo.userId);
		params.put("ProductType_Class",productType);
		params.put("orderBy",orderBy);
		params.put("page",page);
		params.put("parentId",UserInfo.userParentId);
		// Token input is "Product", then the trimmed parent id, then productType. For example,
		// parent id " 12 " with type 3 gives "Product123". The user id, orderBy and page do not
		// affect it.
		params.put("token", MD5.getMessageDigest((a+p+productType).trim().getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
	/**
	 * 获取产品类型
	 * @param productTypeId
	 * @param onHttpResultListener
	 */
	public void getType(int productTypeId,IAsynHttp.OnHttpResultListener onHttpResultListener){
		String url=getServerUrl() + "type/GetType";
		RequestParams params=new RequestParams();
		String a="Type";
		params.put("ProductType", productTypeId);
		params.put("user_Id",UserInfo.userId);
		// Token input is "Type" followed by the id, so id 5 hashes "Type5". The user id is sent
		// but is not part of the token.
		params.put("token",MD5.getMessageDigest((a+productTypeId).getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
}
