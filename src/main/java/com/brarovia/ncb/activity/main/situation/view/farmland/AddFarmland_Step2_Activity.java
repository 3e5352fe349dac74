/*
 * Second step of adding a field by point. The area and fieldType come from the intent, and the
 * crop comes from RecommendCropActivity through request 1001. On submit, longitude and latitude
 * are read from the "farmlandInfo" preferences and passed with the other values to the presenter's
 * addField. On success it finishes any live AddFarmland_Step1_Activity, sends FIELD_BROADCAST and
 * closes itself. The static instance is cleared in onDestroy only while it still points to this
 * object.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.situation.presenter.FarmlandManagePresenter;
import com.brarovia.ncb.widget.utils.ProgressDialog;

import java.util.Map;

public class AddFarmland_Step2_Activity extends BaseActivity<FarmlandManagePresenter>
		implements View.OnClickListener {
	RelativeLayout relativeLayout1;
	Button button1;
	TextView textView5, textView6, textView7;// 种植作物

	String fieldType;
	String Data_Variety_ID;// 品种ID
	/**
	 * Read from the intent extras rather than computed here, and passed as the first argument to
	 * addField.
	 */
	String Data_UserData_Field_FieldArea;// 面积
	static AddFarmland_Step2_Activity instance = null;

	private FarmlandManagePresenter farmlandManagePresenter;

	Handler handler = new Handler();

	@Override
	public int getContentView() {
		return R.layout.add_farmland_step2_layout;
	}

	@Override
	public void initContentView() {
		// 设置页头标题
		setHeaderTitle("添加农田");

		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		button1 = (Button) findViewById(R.id.button1);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView7 = (TextView) findViewById(R.id.textView7);
		button1.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
	}

	@Override
	public void initData() {
		instance = this;
		Bundle bundle = getIntent().getExtras();
		// getExtras() is dereferenced directly, so the launching intent must carry the
		// "Data_UserData_Field_FieldArea" and "fieldType" extras.
		Data_UserData_Field_FieldArea = bundle
				.getString("Data_UserData_Field_FieldArea");
		fieldType = bundle.getString("fieldType");
	}

	/**
	 * 添加农田
	 */
	private void addFarmland() {
		// 显示进度条
		ProgressDialog.showProgressDialog(this, "添加农田中...");
		SharedPreferences sp = this.getSharedPreferences("farmlandInfo", MODE_PRIVATE);
		// Each coordinate is null when its key is absent, because that is the default given here,
		// and is passed on unchanged.
		String longitude = sp.getString("longitude", null);
		String latitude = sp.getString("latitude", null);

		// 调用接口
		farmlandManagePresenter.addField(Data_UserData_Field_FieldArea,
				fieldType, Data_Variety_ID, longitude, latitude,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

					@Override
					public void onResult(Map<Object, Object> map) {
						Toast.makeText(getApplicationContext(), "农田新增成功",
								Toast.LENGTH_SHORT).show();
						// Finishing step 1 as well means that closing this screen returns past the
						// whole add-field flow.
						if (AddFarmland_Step1_Activity.instance != null) {
							AddFarmland_Step1_Activity.instance.finish();
						}
						Intent intent = new Intent(
								"com.example.broadcasttest.FIELD_BROADCAST");
						sendBroadcast(intent);
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// An empty crop label blocks submission with a toast.
			if (textView6.getText().toString().isEmpty()) {
				Toast.makeText(getApplicationContext(), "请选择种植作物",
						Toast.LENGTH_SHORT).show();
			} else {
				addFarmland();
			}
			break;
		case R.id.relativeLayout1:
			// Unlike the circle flow, there is no user-group check here; the crop picker always
			// opens directly.
			Intent i = new Intent(this, RecommendCropActivity.class);
			startActivityForResult(i, 1001);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data is ignored. The selection is updated only for a 1001 result with RESULT_OK.
		if (data != null) {
			Bundle b = data.getExtras();
			if (requestCode == 1001 && resultCode == RESULT_OK) {
				Data_Variety_ID = b.getString("Data_Variety_ID");
				textView5.setText("种植作物");
				textView6.setText(b.getString("Data_Variety_Name"));
				textView7.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public FarmlandManagePresenter bindPresenter() {
		farmlandManagePresenter = new FarmlandManagePresenter(this);
		return farmlandManagePresenter;
	}
}
