/*
 * First step of adding a farmland: it checks that an area was typed and hands it, with field type
 * 1, to step 2 in intent extras. The static instance is set in initData and cleared in onDestroy.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.utils.ToastUtils;

/**
 * 添加农田第一步：填写长按地图选中地点的农田面积，第二步选择作物并提交
 */
public class AddFarmland_Step1_Activity extends BaseActivity<MvpBasePresenter> implements View.OnClickListener {
	/**
	 * Step 2 closes this screen through it once the field is added.
	 */
	static AddFarmland_Step1_Activity instance = null;

	private EditText fieldAreaEdt;// 面积

	@Override
	public int getContentView() {
		return R.layout.add_farmland_step1_layout;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("添加农田");
		fieldAreaEdt = (EditText) findViewById(R.id.editText1);
		Button nextBtn = (Button) findViewById(R.id.button1);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this screen, so when an older copy is destroyed after
		// a newer one has opened, the newer reference survives.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		String area = fieldAreaEdt.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected; any other text, including
		// non-numbers, is passed on as typed.
		if (area.isEmpty()) {
			ToastUtils.showToastS(this, "农田面积不能为空！");
		} else {
			// 单点农田：类型 1（跑马圈地的农田为 2），坐标由第二步从 farmlandInfo 读取
			Bundle bundle = new Bundle();
			bundle.putString("Data_UserData_Field_FieldArea", area);
			bundle.putString("fieldType", "1");
			Intent intent = new Intent(this, AddFarmland_Step2_Activity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public MvpBasePresenter bindPresenter() {
		return null;
	}
}
