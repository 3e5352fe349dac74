/*
 * Wraps each OrderModel request in one UI flow: show a progress dialog, issue the request, then on
 * the reply close the dialog, turn the JSON into a Map and route it. A RetCode of "0" passes the
 * map to the caller's OnUIThreadListener. Any other code goes to CodeUtils.analyzeCode, a null or
 * "null" reply shows a network toast, and a JSONException is only printed, so on those paths the
 * caller's listener is never invoked. The four public methods differ only in dialog text and the
 * model call.
 */
package com.brarovia.ncb.activity.main.mine.view.order.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.order.model.OrderModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPresenter extends BasePresenter<OrderModel> {
	public OrderPresenter(Context context) {
		super(context);
	}
	@Override
	public OrderModel bindModel() {
		// This is BasePresenter's bindModel hook; each call builds a new OrderModel on the
		// presenter's context.
		return new OrderModel(getContext());
	}
	public void getOrder(String orderstate,int pageSize,int page,final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
		ProgressDialog.showProgressDialog(getContext(), "查询中，请稍候...");	
		getModel().getOrders(orderstate, pageSize, page, new IAsynHttp.OnHttpResultListener() {
			@Override
			public void onResult(JSONObject jsonResult) {
				// The dialog is closed first so it goes away on every branch below, including
				// failures.
				ProgressDialog.closeProgressDialog();
				// Guards against both a missing object and one whose string form is "null".
				if (jsonResult != null && !"null".equals(jsonResult.toString())) {
					try {
						Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(jsonResult);
						// RetCode is compared through toString(), so a numeric 0 and the text "0"
						// both count as success.
						if("0".equals(resultMap.get("RetCode").toString())){
							onUIThreadListener.onResult(resultMap);
						}else{
							// Non-zero codes are handled here and not forwarded, so the caller's
							// listener stays silent.
							CodeUtils.analyzeCode(getContext(), resultMap);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
				}
			}
		});
	}
	public void confirmOrder(String order_number,final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
		ProgressDialog.showProgressDialog(getContext(), "确认中，请稍候...");	
		getModel().confirmOrder(order_number, new IAsynHttp.OnHttpResultListener() {
			@Override
			public void onResult(JSONObject jsonResult) {
				ProgressDialog.closeProgressDialog();
				if (jsonResult != null && !"null".equals(jsonResult.toString())) {
					try {
						Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(jsonResult);
						if("0".equals(resultMap.get("RetCode").toString())){
							onUIThreadListener.onResult(resultMap);
						}else{
							CodeUtils.analyzeCode(getContext(), resultMap);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
				}
			}
		});
	}
	public void deleteOrder(String order_number,final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
		// Uses the same dialog text as confirmOrder and cancelOrder.
		ProgressDialog.showProgressDialog(getContext(), "确认中，请稍候...");	
		getModel().deleteOrder(order_number, new IAsynHttp.OnHttpResultListener() {
			@Override
			public void onResult(JSONObject jsonResult) {
				ProgressDialog.closeProgressDialog();
				if (jsonResult != null && !"null".equals(jsonResult.toString())) {
					try {
						Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(jsonResult);
						if("0".equals(resultMap.get("RetCode").toString())){
							onUIThreadListener.onResult(resultMap);
						}else{
							CodeUtils.analyzeCode(getContext(), resultMap);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
				}
			}
		});
	}
	
	public void cancelOrder(String order_number,final OnUIThreadListener<Map<Object, Object>> onUIThreadListener){
		ProgressDialog.showProgressDialog(getContext(), "确认中，请稍候...");	
		getModel().cancelOrder(order_number, new IAsynHttp.OnHttpResultListener() {
			@Override
			public void onResult(JSONObject jsonResult) {
				ProgressDialog.closeProgressDialog();
				if (jsonResult != null && !"null".equals(jsonResult.toString())) {
					try {
						Map<Object, Object> resultMap = JSONUtils.jsonObjectToHashMap(jsonResult);
						if("0".equals(resultMap.get("RetCode").toString())){
							onUIThreadListener.onResult(resultMap);
						}else{
							CodeUtils.analyzeCode(getContext(), resultMap);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
				}
			}
		});
	}
	
	
}
