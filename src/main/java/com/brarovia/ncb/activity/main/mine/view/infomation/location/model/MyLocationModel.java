/*
 * Builds the two area-service requests and sends them through IAsynHttp, which reports back to the
 * caller's listener. One asks for the child areas of a parent area, or for the top level when no
 * parent id is given. The other posts a full address for the logged-in user. Each request carries
 * a token that is the MD5 digest of "Area" followed by some of its inputs.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.location.model;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class MyLocationModel extends BaseModel {

	public MyLocationModel(Context context) {
		super(context);
	}
	/**
	 * 新地址封装
	 * @param areaId
	 * @param onHttpResultListener
	 */
	public void initNewAddr(String areaId,IAsynHttp.OnHttpResultListener onHttpResultListener){
		String url = getServerUrl() + "area/GetAreaByParentId";
		RequestParams params = new RequestParams();
		// An empty areaId selects the top-level query, but areaId must still be non-null because
		// it is trimmed for the token below.
		if(TextUtils.isEmpty(areaId)){
			params.put("querysheng", "querysheng");
		}else{
			params.put("parent_areaid", areaId);
		}
		params.put("token", MD5.getMessageDigest(("Area" + areaId.trim()).getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
	
	/** 
	* 功能描述: 插入地址我的，全地址栏的数据
	*/
	public void insertAddress(String province,String city,String area,String street ,String street_number,IAsynHttp.OnHttpResultListener onHttpResultListener){
		String url = getServerUrl() + "area/AddArea";
		RequestParams params = new RequestParams();
		params.put("user_Id", UserInfo.userId);
		params.put("telephone", UserInfo.userTelephone);
		params.put("province", province);
		params.put("city", city);
		params.put("district", area);
		params.put("street", street);
		params.put("street_number", street_number);
		// Coordinates are always sent as 0.
		params.put("longitude", 0);
		params.put("latitude", 0);
		params.put("token", MD5.getMessageDigest(("Area" + province.trim() + city.trim()).getBytes()));
		new IAsynHttp(onHttpResultListener, url, params);
	}
}
