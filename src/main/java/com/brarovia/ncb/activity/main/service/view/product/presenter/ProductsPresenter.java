/*
 * Presenter for product listings, all fetched through ProductsModel. It loads products from
 * caller-built RequestParams, loads products by parent type with an ordering and page, and loads
 * the type list for a parent type. Each callback converts the JSON reply to a map and forwards it
 * to the listener only when RetCode equals "0". Other codes go to CodeUtils.analyzeCode, and a
 * null reply produces a network toast. getProduct and getProducts wrap their request in a progress
 * dialog; getType does not.
 */
package com.brarovia.ncb.activity.main.service.view.product.presenter;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.product.model.ProductsModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductsPresenter extends BasePresenter<ProductsModel> {

	public ProductsPresenter(Context context) {
		super(context);
	}

	@Override
	public ProductsModel bindModel() {
		return new ProductsModel(getContext());
	}

	public void getProduct(RequestParams params,
			final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		// params is passed to the model as-is, so the caller decides every query field; this
		// presenter neither reads nor changes it.
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		getModel().getProduct(params, new IAsynHttp.OnHttpResultListener() {

			@Override
			public void onResult(JSONObject result) {
				// Closing the dialog before the null check ensures it is dismissed even when the
				// reply is empty.
				ProgressDialog.closeProgressDialog();// 关闭dialog
				if (result == null || "null".equals(result.toString())) {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");// 吐丝
					return;
				}

				try {
					Map<Object, Object> resultData = JSONUtils
							.jsonObjectToHashMap(result);// 转为map
					String retcode = resultData.get("RetCode").toString();// 获取Code
					// RetCode 0, numeric or text, prints as "0" and reaches the listener; any
					// other value, such as 2, goes only to analyzeCode.
					if ("0".equals(retcode)) {
						onUIThreadListener.onResult(resultData);
					} else {
						CodeUtils.analyzeCode(getContext(), resultData);
					}
				} catch (JSONException e) {
					// JSON that cannot be converted is only printed, and neither the listener nor
					// analyzeCode runs.
					e.printStackTrace();
				}

			}
		});
	}

	public void getProducts(int productTypeParent, int orderBy, int page,
			final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		ProgressDialog.showProgressDialog(getContext(), "加载中，请稍候...");
		// productTypeParent, orderBy and page are sent unchanged with no range checks here, so
		// page 0 or a negative orderBy reaches the model as given.
		getModel().getProducts(productTypeParent, orderBy, page,
				new IAsynHttp.OnHttpResultListener() {

					@Override
					public void onResult(JSONObject result) {
						ProgressDialog.closeProgressDialog();// 关闭dialog
						if (result == null
								|| "null".equals(result.toString())) {
							ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");// 吐丝
							return;
						}

						try {
							Map<Object, Object> resultData = JSONUtils
									.jsonObjectToHashMap(result);// 转为map
							String retcode = resultData.get("RetCode").toString();// 获取Code
							if ("0".equals(retcode)) {
								onUIThreadListener.onResult(resultData);
							} else {
								CodeUtils.analyzeCode(getContext(), resultData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	public void getType(int productTypeParent,
			final OnUIThreadListener<Map<Object, Object>> onUIThreadListener) {
		// No dialog is shown or closed for this request, unlike the two product loads above.
		getModel().getType(productTypeParent, new IAsynHttp.OnHttpResultListener() {

			@Override
			public void onResult(JSONObject result) {
				if (result == null || "null".equals(result.toString())) {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");// 吐丝
					return;
				}

				try {
					Map<Object, Object> resultData = JSONUtils
							.jsonObjectToHashMap(result);// 转为map
					String retcode = resultData.get("RetCode").toString();// 获取Code
					if ("0".equals(retcode)) {
						onUIThreadListener.onResult(resultData);
					} else {
						CodeUtils.analyzeCode(getContext(), resultData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
