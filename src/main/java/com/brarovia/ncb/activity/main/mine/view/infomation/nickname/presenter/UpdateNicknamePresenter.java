/*
 * Checks a new nickname, shows a progress dialog while UpdateNicknameModel sends it, and turns the
 * JSON reply into a map. Only a reply whose RetCode is "0" stores the name in UserInfo and reaches
 * the caller's listener; other codes go to CodeUtils, and a missing reply shows a network toast.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.nickname.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.infomation.nickname.model.UpdateNicknameModel;
import com.brarovia.ncb.widget.http.IAsynHttp;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNicknamePresenter extends BasePresenter<UpdateNicknameModel> {

	public UpdateNicknamePresenter(Context context) {
		super(context);
	}

	@Override
	public UpdateNicknameModel bindModel() {
		return new UpdateNicknameModel(getContext());
	}
	
	public void updateNickname(final String nickName, final OnUIThreadListener <Map<Object, Object>> onUIThreadListener ){
		// An empty or null name only shows a prompt toast; no request is sent and the listener is
		// never called.
		if(TextUtils.isEmpty(nickName)){
			ToastUtils.showToastS(getContext(), "请输入昵称");
		}else{
			ProgressDialog.showProgressDialog(getContext(), "修改中，请稍候...");
			getModel().updateNickname(nickName, new IAsynHttp.OnHttpResultListener() {
				@Override
				public void onResult(JSONObject jsonObject) {
					// The dialog is closed first, so it goes away on every reply, including failed
					// ones.
					ProgressDialog.closeProgressDialog();
					// A reply whose text is "null" is treated the same as no reply at all.
					if(jsonObject!=null && (!"null".equals(jsonObject.toString()))) {
						try {
							Map<Object, Object> map = JSONUtils.jsonObjectToHashMap(jsonObject);
							if("0".equals(map.get("RetCode").toString())){
								// The cached nickname is updated before the listener runs, so a
								// screen reading UserInfo in the callback already sees the new
								// name.
								UserInfo.userNickname = nickName;
								onUIThreadListener.onResult(map);
							}else{
								CodeUtils.analyzeCode(getContext(),map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastUtils.showToastS(getContext(), "网络不给力，请检查网络");
					}
				}
			});
		}
	}
}
