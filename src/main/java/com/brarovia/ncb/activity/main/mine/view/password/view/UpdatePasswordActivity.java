/*
 * Screen where the user types the current, new and repeated password. The button opens a
 * confirmation dialog whose left button passes the trimmed fields to the presenter. On success it
 * saves the new password for auto-login and closes itself.
 */
package com.brarovia.ncb.activity.main.mine.view.password.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.password.presenter.UpdatePasswordPresenter;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

/**
 * 修改密码（重置密码） Activity
 * 
 */
public class UpdatePasswordActivity extends BaseActivity<UpdatePasswordPresenter> implements View.OnClickListener {
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	private Button alter_password;
	private UpdatePasswordPresenter presenter;

	@Override
	public int getContentView() {
		return R.layout.activity_update_password;
	}

	@Override
	public void initContentView() {
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		confirmPassword = (EditText) findViewById(R.id.confirmPassword);
		alter_password = (Button) findViewById(R.id.alter_password);
		alter_password.setOnClickListener(this);
	}

	@Override
	public void initData() {
		setHeaderTitle("修改密码");
	}

	@Override
	public UpdatePasswordPresenter bindPresenter() {
		// Kept in a field as well as returned so the dialog's click handler can call it directly.
		presenter = new UpdatePasswordPresenter(this);
		return presenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alter_password:
			final BaseAnimatorSet bas_in = new FlipVerticalSwingEnter();
			final BaseAnimatorSet bas_out = new FadeExit();
			final NormalDialog dialog = new NormalDialog(this);
			dialog.title("修改密码");
			// The dialog is shown before its button listeners are attached; both are set on the
			// same instance. The left button confirms, and the right one only dismisses.
			dialog.content("确认修改密码?").showAnim(bas_in).dismissAnim(bas_out).show();
			dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
				@Override
				public void onBtnLeftClick() {
					// Values are trimmed, so "  abc123 " reaches validation as "abc123", and
					// leading or trailing spaces never trip the space check.
					presenter.updatePassword(oldPassword.getText().toString().trim(), newPassword.getText().toString().trim(), confirmPassword.getText().toString().trim(),
							new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
								@Override
								public void onResult(Map<Object, Object> result) {
									// After the toast, the saved password is read again from the
									// field and trimmed to match what was sent. commit writes it
									// synchronously before finish().
									ToastUtils.showToastS(UpdatePasswordActivity.this, "修改成功");
									// 自动登录读取的密码随之更新
									getSharedPreferences("userInfo", MODE_PRIVATE).edit().putString("password", newPassword.getText().toString().trim()).commit();
									finish();
								}
							});
					// Dismissed as soon as the request starts, without waiting for the reply. The
					// presenter's progress dialog covers the wait, and failed validation leaves
					// the screen open.
					dialog.dismiss();
				}
			});
			dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
				@Override
				public void onBtnRightClick() {
					dialog.dismiss();
				}
			});
			break;
		}
	}

}
