/*
 * Builds the HTTP requests for login, SMS sending and checking, registration and password reset.
 * Each request goes to a path under getServerUrl() and reports its JSON reply through the caller's
 * IAsynHttp.OnHttpResultListener.
 */
package com.brarovia.ncb.activity.register.model;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.MD5;

public class RegisterModel extends BaseModel{

	public RegisterModel(Context context) {
		super(context);
	}

	public void login(String tel, String password, IAsynHttp.OnHttpResultListener listener){
		String url = getServerUrl() + "user/Login";
		RequestParams params = new RequestParams();
		params.put("telephone", tel);
		params.put("password", password);
		// The token is the MD5 digest of "User" followed by the phone and then the password. For
		// tel "13800000000" and password "abc123", that is the digest of "User13800000000abc123".
		params.put("token", MD5.getMessageDigest(("User" + tel + password).getBytes()));
		
		// The instance is not stored. The reply reaches the caller only through the listener.
		new IAsynHttp(listener, url, params);
	}
	
	public void sendSMS(String tel, int userSessionID, String flag, IAsynHttp.OnHttpResultListener listener){
		String url = getServerUrl() + "sms/SendSMS";
		RequestParams params = new RequestParams();
		params.put("telephone", tel);
		params.put("UserSessionID", userSessionID);
		params.put("flag", flag);
		
		new IAsynHttp(listener, url, params);
	}
	
	public void verifySMS(String tel, int userSessionID, String SMSRandom, IAsynHttp.OnHttpResultListener listener){
		String url = getServerUrl() + "sms/VerifySMS";
		RequestParams params = new RequestParams();
		params.put("telephone", tel);
		params.put("UserSessionID", userSessionID);
		params.put("SMSRandom", SMSRandom);
		
		new IAsynHttp(listener, url, params);
	}
	
	public void register(String tel, String password, IAsynHttp.OnHttpResultListener listener){
		String url = getServerUrl() + "user/InsertUser";
		RequestParams params = new RequestParams();
		// This endpoint takes the keys "TELEPHONE" and "pwd" rather than "telephone" and
		// "password".
		params.put("TELEPHONE", tel);
		params.put("pwd", password);
		// Unlike login and forgetPassword, the registration token digests only "User" plus the
		// phone, leaving out the password.
		params.put("token", MD5.getMessageDigest(("User" + tel).getBytes()));
		
		new IAsynHttp(listener, url, params);
	}
	
	public void forgetPassword(String tel, String password, IAsynHttp.OnHttpResultListener listener){
		String url = getServerUrl() + "user/FindPwd";
		RequestParams params = new RequestParams();
		params.put("telephone", tel);
		params.put("password", password);
		params.put("token", MD5.getMessageDigest(("User" + tel + password).getBytes()));
		
		new IAsynHttp(listener, url, params);
	}
}
