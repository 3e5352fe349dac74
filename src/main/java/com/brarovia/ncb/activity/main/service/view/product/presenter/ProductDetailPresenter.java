/*
 * Presenter for a product page that fetches product detail, active-product detail and a page of
 * comments through ProductDetailModel. All three callbacks share one shape. A null or "null" reply
 * gets a network toast; otherwise the JSON becomes a map that goes to the listener when RetCode is
 * "0" and to CodeUtils.analyzeCode for any other code. The two detail calls open a progress dialog
 * and close it as the callback begins; getComment opens none.
 */
package com.brarovia.ncb.activity.main.service.view.product.presenter;

import android.content.Context;

import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.product.model.ProductDetailModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailPresenter extends BasePresenter<ProductDetailModel> {

	public ProductDetailPresenter(Context context) {
		super(context);
	}

	@Override
	public ProductDetailModel bindModel() {
		return new ProductDetailModel(getContext());
	}

	public void getProductDetail(int product_Id,
			final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		getModel().getProductDetail(product_Id, new IAsynHttp.OnHttpResultListener() {
			public void onResult(JSONObject result) {
				// Closed before the null check, so the dialog is dismissed even when the reply is
				// empty.
				ProgressDialog.closeProgressDialog();
				if (result == null || "null".equals(result.toString())) {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
					return;
				}
				try {
					Map<Object, Object> retData = JSONUtils
							.jsonObjectToHashMap(result);
					String retCode = retData.get("RetCode").toString();
					// For example, RetCode 0 prints as "0" and the map goes to the listener;
					// RetCode 1 goes to analyzeCode and the listener is never called, so the
					// caller receives no callback on failure.
					if ("0".equals(retCode)) {
						onUIThreadListener.onResult(retData);
					} else {
						CodeUtils.analyzeCode(getContext(), retData);
					}
				} catch (JSONException e) {
					// A malformed body is only printed; nothing reaches the listener or
					// analyzeCode.
					e.printStackTrace();
				}
			}
		});
	}

	public void getProductActiveDetail(String activeId, int product_Id,
			String token,
			final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		// activeId, product_Id and token are forwarded to the model unchanged; this presenter adds
		// no checks or defaults.
		getModel().getProductActiveDetail(activeId, product_Id, token,
				new IAsynHttp.OnHttpResultListener() {
					public void onResult(JSONObject result) {
						ProgressDialog.closeProgressDialog();
						if (result == null
								|| "null".equals(result.toString())) {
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
								CodeUtils.analyzeCode(getContext(), retData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	public void getComment(int product_Id, int page,
			final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		// No progress dialog is opened or closed for comments, so an empty reply only shows the
		// toast.
		getModel().getComment(product_Id, page, new IAsynHttp.OnHttpResultListener() {
			public void onResult(JSONObject result) {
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
						CodeUtils.analyzeCode(getContext(), retData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
