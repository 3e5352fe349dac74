/*
 * Fetches one page of the current user's sale orders, sending the page number, a fixed source of 2
 * and the user id. The reply is handed to the listener.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class SaleSlipModel extends BaseModel {

    public SaleSlipModel(Context context) {
        super(context);
    }

    public void getSaleSlip(int page,IAsynHttp.OnHttpResultListener onHttpResultListener){
        String url = getServerUrl()+"Order/GetSaleOrder";
        RequestParams params = new RequestParams();
        params.put("user_Id",UserInfo.userId);
        params.put("page",page);
        params.put("source",2);
        // The token depends on no argument or user field, so every page and every user send the
        // same digest of "Order".
        params.put("token", MD5.getMessageDigest("Order".trim().getBytes()));
        new IAsynHttp(onHttpResultListener,url,params);
    }
}
