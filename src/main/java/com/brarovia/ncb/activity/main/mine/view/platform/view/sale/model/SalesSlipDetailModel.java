/*
 * Requests the details of one order by its number for the current user and hands the server reply
 * to the given listener.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class SalesSlipDetailModel extends BaseModel {

    public SalesSlipDetailModel(Context context) {
        super(context);
    }

    public void getOrderDetail(String ordersNum,IAsynHttp.OnHttpResultListener onHttpResultListener){
        String url = getServerUrl()+"Order/GetOrderDetails";
        RequestParams params = new RequestParams();
        params.put("user_Id",UserInfo.userId);
        params.put("Orders_Number",ordersNum);
        // The order number is trimmed before hashing but posted raw, so "A1 " is sent as "A1 " yet
        // hashed as "OrderA1".
        params.put("token",MD5.getMessageDigest(("Order"+ordersNum.trim()).trim().getBytes()));
        new IAsynHttp(onHttpResultListener,url,params);
    }
}
