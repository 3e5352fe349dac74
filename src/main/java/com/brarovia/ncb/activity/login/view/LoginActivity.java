/*
 * Sign-in screen: it reads the phone and password, calls the presenter's login, and on the
 * callback sets RESULT_OK and closes. Registering and password recovery both open RegisterActivity
 * for a result. An OK from there also closes this screen with RESULT_OK, so the caller sees the
 * same outcome on all three paths.
 */
package com.brarovia.ncb.activity.login.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.register.presenter.RegisterPresenter;
import com.brarovia.ncb.activity.register.view.RegisterActivity;

import java.util.Map;

/**
 * 登录：成功后返回 RESULT_OK 并关闭；可转到注册和找回密码
 */
public class LoginActivity extends BaseActivity<RegisterPresenter> implements View.OnClickListener {

	private static final int REQUEST_REGISTER = 1;

	private EditText telephone, password;
	/**
	 * This is the same object bindPresenter returns, kept here with its concrete type so onClick
	 * can call login.
	 */
	private RegisterPresenter presenter;

	@Override
	public int getContentView() {
		return R.layout.activity_login;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("登录");
		telephone = (EditText) findViewById(R.id.telephone);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.forget_password).setOnClickListener(this);
		findViewById(R.id.toRegister).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public RegisterPresenter bindPresenter() {
		presenter = new RegisterPresenter(this);
		return presenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_btn:// 登录
				// Both fields are trimmed before sending. The listener ignores the returned map
				// and treats the callback itself as a successful sign-in.
				presenter.login(telephone.getText().toString().trim(), password.getText().toString().trim(),
						new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
							@Override
							public void onResult(Map<Object, Object> result) {
								setResult(Activity.RESULT_OK);
								finish();
							}
						});
				break;
			case R.id.forget_password:// 找回密码
				// A "state" extra of "forget" is the only thing that separates recovery from plain
				// registration. Both use REQUEST_REGISTER, so onActivityResult handles them the
				// same way.
				startActivityForResult(new Intent(this, RegisterActivity.class).putExtra("state", "forget"), REQUEST_REGISTER);
				break;
			case R.id.toRegister:// 注册
				startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册或找回密码后已自动登录
		if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
