/*
 * Checks the input for login, registration and password reset, calls RegisterModel, and turns each
 * JSON reply into a Map. A reply that is null or prints as "null" shows a network-failure toast. A
 * RetCode of "0" counts as success, and any other code goes to CodeUtils.analyzeCode. Registration
 * and reset run as a chain: verifySMS checks the SMS code first, and only on success sends the
 * register or forgetPassword request.
 */
package com.brarovia.ncb.activity.register.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.register.model.RegisterModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter<RegisterModel>{

	public RegisterPresenter(Context context) {
		super(context);
	}

	/**
	 * Supplies the RegisterModel, built on this presenter's context.
	 */
	@Override
	public RegisterModel bindModel() {
		return new RegisterModel(getContext());
	}
	
	/**
	 * At most one toast is shown, and the first empty field wins: an empty phone is reported
	 * before an empty password. When either is empty, no request is sent.
	 */
	public void login(final String tel, final String password, final BasePresenter.OnUIThreadListener<Map<Object, Object>> listener){
		if (TextUtils.isEmpty(tel)) {
			ToastUtils.showToastS(getContext(), "请输入手机号!");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.showToastS(getContext(), "请输入密码!");
		} else {
			ProgressDialog.showProgressDialog(getContext(), "登录中，请稍后...");
			getModel().login(tel, password, new IAsynHttp.OnHttpResultListener() {
				@Override
				public void onResult(JSONObject result) {
					// The dialog opened before the request is closed first, so it is dismissed on
					// every reply path.
					ProgressDialog.closeProgressDialog();
					if (result != null && !"null".equals(result.toString())) {
						try {
							Map<Object, Object> hashMap = JSONUtils.jsonObjectToHashMap(result);
							// A reply without a "RetCode" key makes get return null, and toString
							// then throws NullPointerException, which is not caught here.
							if ("0".equals(hashMap.get("RetCode").toString())) {
								// Three broadcasts announce the successful login before any state
								// is saved.
								Intent intent_field = new Intent("com.example.broadcasttest.FIELD_BROADCAST");
								getContext().sendBroadcast(intent_field);
								Intent intent_service = new Intent("com.example.broadcasttest.SERVICE_BROADCAST");
								getContext().sendBroadcast(intent_service);
								Intent intent_friend = new Intent("com.example.broadcasttest.FRIEND_BROADCAST");
								getContext().sendBroadcast(intent_friend);
								// The phone and password are saved to the private "userInfo"
								// preferences. commit writes them synchronously before the fields
								// below are set.
								SharedPreferences sp = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("telephone", tel);
								edit.putString("password", password);
								edit.commit();
								
								// Each of these keys must be in the reply. A missing one throws
								// NullPointerException, which the JSONException catch does not
								// handle, so the listener is never called.
								UserInfo.userId = hashMap.get("user_Id").toString();// 用户id号
								UserInfo.userGuid = hashMap.get("users_guid").toString();// 用户guid
								UserInfo.userAreaId = hashMap.get("AreaID").toString();// 地方id
								UserInfo.userParentId = hashMap.get("users_parentid").toString();// 上级用户id
								UserInfo.userTelephone = hashMap.get("TELEPHONE").toString();// 手机号码
								UserInfo.userGroupId = hashMap.get("users_GroupId").toString();// 用户级别
								UserInfo.userPortrait = hashMap.get("users_Icon").toString();// 用户头像
								UserInfo.userNickname = hashMap.get("users_Staffname").toString();// 用户昵称
								UserInfo.userMerchantName = hashMap.get("Users_Sellername").toString();// 商家昵称
								UserInfo.userFieldList = hashMap.get("fieldArray").toString();// 地块集合
								UserInfo.userAreaName = hashMap.get("Area_FullName").toString();// 地址
								UserInfo.userReceiveAddress = hashMap.get("Address_Detail").toString();// 地址
								UserInfo.versionCode = hashMap.get("VERSION_CODE").toString();// 软件版本号
								UserInfo.desription = hashMap.get("UPDATE_DESCRIPTION").toString();// 版本更新描述
								UserInfo.url = hashMap.get("URL").toString();// 下载链接
								UserInfo.isUav = hashMap.get("users_Isuav").toString();
								
								// The listener runs only after the preferences and every UserInfo
								// field are set.
								listener.onResult(hashMap);
								
							} else {
								CodeUtils.analyzeCode(getContext(), hashMap);
							}
						} catch (JSONException e) {
							// A parse failure only prints a stack trace. No toast is shown and the
							// listener is not called.
							e.printStackTrace();
						}
					} else {
						ToastUtils.showToastS(getContext(),"网络不给力，请检查网络");
					}
				}
			});
		}		
	}
	
	
	/**
	 * There is no input check and no progress dialog here. Any parsed reply is passed to the
	 * listener whatever its RetCode, so the caller must inspect RetCode itself.
	 */
	public void sendSMS(String tel, int userSessionID, String flag, final BasePresenter.OnUIThreadListener<Map<Object, Object>> listener){
		getModel().sendSMS(tel, userSessionID, flag, new IAsynHttp.OnHttpResultListener() {
			@Override
			public void onResult(JSONObject result) {
				if (result != null && !"null".equals(result.toString())) {
					try {
						Map<Object, Object> hashMap = JSONUtils.jsonObjectToHashMap(result);
						listener.onResult(hashMap);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
				}
			}
		});
	}
	
	/**
	 * state picks the second request: "forget" resets the password, and any other value, null
	 * included, registers. Checks run in order. For example, password "12345" fails the length
	 * check with a toast, and no request is sent.
	 */
	public void verifySMS(final String state, final String tel, int userSessionID, String SMSRandom, final String password, final BasePresenter.OnUIThreadListener<Map<Object, Object>> listener){
		if (TextUtils.isEmpty(tel)) {
			ToastUtils.showToastS(getContext(), "请输入电话号码");
		} else if (TextUtils.isEmpty(SMSRandom)) {
			ToastUtils.showToastS(getContext(), "请输入验证码");
		} else if (TextUtils.isEmpty(password)) {
			ToastUtils.showToastS(getContext(), "请输入密码");
		} else if (password.length() < 6) {
			ToastUtils.showToastS(getContext(), "密码不能小于6位");
		} else {
			// The SMS code is verified first. The follow-up request is sent only when this reply
			// has RetCode "0".
			getModel().verifySMS(tel, userSessionID, SMSRandom, new IAsynHttp.OnHttpResultListener() {
				@Override
				public void onResult(JSONObject result) {
					if (result != null && !"null".equals(result.toString())) {
						try {
							Map<Object, Object> hashMap = JSONUtils.jsonObjectToHashMap(result);
							if("0".equals(hashMap.get("RetCode").toString())){
								// Writing the constant first keeps the comparison null-safe when
								// state is null.
								if ("forget".equals(state)) {
									// The dialog covers only the second request, not the
									// verification itself.
									ProgressDialog.showProgressDialog(getContext(), "修改中，请稍候...");
									getModel().forgetPassword(tel, password, new IAsynHttp.OnHttpResultListener() {
										@Override
										public void onResult(JSONObject result) {
											try {
												// Closing the dialog inside the try runs it before
												// the null check, so it is dismissed even on the
												// early return.
												ProgressDialog.closeProgressDialog();
												if (result == null || "null".equals(result.toString())) {
													ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
													return;
												}
												// This hashMap shadows the verification map, so the
												// listener receives the reset reply, not the
												// verification reply.
												Map<Object, Object> hashMap = JSONUtils.jsonObjectToHashMap(result);
												if ("0".equals(hashMap.get("RetCode").toString())) {
													listener.onResult(hashMap);
												} else {
													CodeUtils.analyzeCode(getContext(),hashMap);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								} else {
									ProgressDialog.showProgressDialog(getContext(), "注册中，请稍候...");
									// Register gets the same handling as reset: close the dialog,
									// show a toast on a missing reply, and call the listener only
									// for RetCode "0".
									getModel().register(tel, password, new IAsynHttp.OnHttpResultListener() {
										@Override
										public void onResult(JSONObject result) {
											try {
												ProgressDialog.closeProgressDialog();
												if (result == null || "null".equals(result.toString())) {
													ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
													return;
												}
												Map<Object, Object> hashMap = JSONUtils.jsonObjectToHashMap(result);
												if ("0".equals(hashMap.get("RetCode").toString())) {
													listener.onResult(hashMap);
												} else {
													CodeUtils.analyzeCode(getContext(),hashMap);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}
							}else{
								// A rejected code goes to analyzeCode, and neither register nor
								// forgetPassword is sent.
								CodeUtils.analyzeCode(getContext(), hashMap);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// No dialog is open at this point, so only the network-failure toast is
						// shown.
						ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
					}
				}
			});
		}
	}
	
	

}
