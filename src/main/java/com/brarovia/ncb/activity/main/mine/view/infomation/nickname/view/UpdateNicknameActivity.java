/*
 * Screen with a text field and a save button: tapping save trims the entered text and hands it to
 * UpdateNicknamePresenter, and only the presenter's success callback shows a success toast and
 * closes the screen.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.nickname.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.nickname.presenter.UpdateNicknamePresenter;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.util.Map;

public class UpdateNicknameActivity extends BaseActivity<UpdateNicknamePresenter> implements View.OnClickListener {

	/**
	 * Set in bindPresenter and kept here so updateNickname can call the concrete presenter type.
	 */
	private UpdateNicknamePresenter presenter;
	private EditText newNickname;
	private TextView save;
	
	@Override
	public int getContentView() {
		return R.layout.activity_update_nickname;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("修改昵称");
		newNickname = (EditText) findViewById(R.id.new_nickname);
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(UpdateNicknameActivity.this);
	}

	@Override
	public void initData() {

	}

	@Override
	public UpdateNicknamePresenter bindPresenter() {
		presenter = new UpdateNicknamePresenter(this);
		return presenter;		
	}
	
	private void updateNickname(){
		// Trimming makes whitespace-only input empty, so the presenter's empty check rejects it.
		presenter.updateNickname(newNickname.getText().toString().trim(), new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> object) {
				ToastUtils.showToastS(UpdateNicknameActivity.this, "昵称修改成功");
				// Finishing happens only on success; on failure the screen stays open with the
				// entered text kept for another try.
				UpdateNicknameActivity.this.finish();
			}
		} );
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.save:
			//保存昵称
			updateNickname();
			break;		
		default:
			break;
		}
		
	}

}
