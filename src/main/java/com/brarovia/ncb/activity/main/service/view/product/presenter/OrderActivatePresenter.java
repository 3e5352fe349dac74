/*
 * Presenter that sends order-detail and order-use requests through its OrderActivateModel and
 * hands the decoded reply to the caller's listener. Each method opens a progress dialog and makes
 * the asynchronous call. Its callback then closes the dialog, stops with a network toast on an
 * empty reply, converts the JSON to a map and branches on RetCode. The two methods differ only in
 * what reaches the listener when RetCode is not "0".
 */
package com.brarovia.ncb.activity.main.service.view.product.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.product.model.OrderActivateModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivatePresenter extends
		BasePresenter<OrderActivateModel> {

	public OrderActivatePresenter(Context context) {
		super(context);
	}

	@Override
	public OrderActivateModel bindModel() {
		return new OrderActivateModel(getContext());
	}

	/**
	 * 获取订单详情
	 * 
	 * @param order_Number
	 * @param onUIThreadListener
	 */
	public void getOrderDetail(String order_Number,
			final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		// The dialog is closed as the very first step of the callback, before the early return, so
		// every reply path dismisses it.
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		getModel().getOrderDetail(order_Number, new IAsynHttp.OnHttpResultListener() {

			@Override
			public void onResult(JSONObject result) {
				ProgressDialog.closeProgressDialog();
				if (result == null || "null".equals(result.toString())) {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
					return;
				}
				try {
					Map<Object, Object> retData = JSONUtils
							.jsonObjectToHashMap(result);
					String retCode = retData.get("RetCode").toString();
					// The string comparison accepts RetCode stored as the number 0 or as the text
					// "0", since both print as "0". A value such as "00" or 1 goes to analyzeCode
					// instead, and the listener is not called.
					if ("0".equals(retCode)) {
						onUIThreadListener.onResult(retData);
					} else {
						CodeUtils.analyzeCode(getContext(), retData);
					}
				} catch (JSONException e) {
					// A body that cannot be converted is only printed; neither the listener nor
					// analyzeCode runs, so the caller gets no callback.
					e.printStackTrace();
				}

			}
		});
	}
	/**
	 * 使用该订单
	 * @param order_Number
	 * @param orders_Productactiveid
	 * @param type
	 * @param onUIThreadListener
	 */
	public void useOrder(String order_Number, String orders_Productactiveid, String type, final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		ProgressDialog.showProgressDialog(getContext(), "使用中，请稍候...");
		getModel().useOrder(order_Number,orders_Productactiveid,type,new  IAsynHttp.OnHttpResultListener() {
			
			@Override
			public void onResult(JSONObject result) {
				ProgressDialog.closeProgressDialog();
				if (result == null || "null".equals(result.toString())) {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
					return;
				}
				try {
					Map<Object, Object> retData = JSONUtils
							.jsonObjectToHashMap(result);
					String retCode = retData.get("RetCode").toString();
					if ("0".equals(retCode)) {
						onUIThreadListener.onResult(retData);
					} else {
						// Unlike getOrderDetail, a failing code still reaches the listener with
						// the full map, and CodeUtils.analyzeCode runs only after it. The caller
						// must therefore check RetCode itself before treating the order as used.
						onUIThreadListener.onResult(retData);
						CodeUtils.analyzeCode(getContext(), retData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
