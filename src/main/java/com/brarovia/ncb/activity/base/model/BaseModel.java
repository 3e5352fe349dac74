/*
 * Base for models: keeps the Context passed in and gives every subclass one fixed server base
 * address, while the registration link is a public static that any code can change for all
 * instances.
 */
package com.brarovia.ncb.activity.base.model;

import android.content.Context;

import com.brarovia.ncb.activity.mvp.model.impl.MvpBaseModel;

public class BaseModel extends MvpBaseModel {
	/** 服务器地址 */
	private static final String SERVER_URL = "http://ncb-api.example:8090/";
	/** 注册二维码链接 */
	public static String url = "http://register.example/";

	private Context context;

	public BaseModel(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getServerUrl() {
		return SERVER_URL;
	}
}
