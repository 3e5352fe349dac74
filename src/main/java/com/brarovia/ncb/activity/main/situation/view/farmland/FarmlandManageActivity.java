/*
 * Shows one farm field's nickname, variety, planting date and area and lets the user edit each of
 * them. initData takes the field id from the launching intent, and queryField fills both the
 * labels and the raw server values kept in fields; those values are sent along with every later
 * edit. Nickname, variety and area are edited in child screens started for result with request
 * codes 2, 0 and 1, and onActivityResult writes their replies back. The planting date is picked in
 * a dialog and saved here by updateFarmlandInfo, which then sends a broadcast.
 * farmlandManagePresenter is assigned only in bindPresenter, so that must have run before
 * queryField uses it.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.situation.presenter.FarmlandManagePresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.dialog.FarmlandTimeDialog;
import com.brarovia.ncb.widget.view.wheelview.FarmlandTime;
import com.brarovia.ncb.widget.view.wheelview.ScreenInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FarmlandManageActivity extends BaseActivity<FarmlandManagePresenter> implements View.OnClickListener{
	// 种植品种
	private TextView plantVarietyTxt;
	private RelativeLayout plantVarietyRl;
	// 种植时间
	private TextView plantTimeTxt;
	private RelativeLayout plantTimeRl;
	// 农田面积
	private TextView farmAreaTxt;
	private RelativeLayout farmAreaRl;
	// 农田昵称
	private TextView farmNickTxt;
	private RelativeLayout farmNickRl;

	/**
	 * Replaced in initData by the "fieldId" extra, which is null if the launching intent did not
	 * supply it.
	 */
	private String fieldId = "";
	private FarmlandManagePresenter farmlandManagePresenter;
	/**
	 * Raw values from the server, kept apart from the display labels. They are passed unchanged to
	 * the child screens and to every update request, so an edit to one attribute resends the
	 * others as they were.
	 */
	private String plantTime; // 种植时间
	private String Data_Variety_ID; // 品种ID
	private String Data_UserField_Info_FieldArea; // 农田面积
	private String Data_SoilType_ID; // 土壤种类
	@Override
	public int getContentView() {
		return R.layout.farmland_management_layout;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("农田管理");
		farmNickTxt = (TextView) findViewById(R.id.farmland_nickname_txt);
		plantVarietyTxt = (TextView) findViewById(R.id.planting_variety_txt);
		plantTimeTxt = (TextView) findViewById(R.id.planting_time_txt);
		farmAreaTxt = (TextView) findViewById(R.id.farmland_area_txt);
		farmNickRl = (RelativeLayout) findViewById(R.id.farmland_nickname_rl);
		farmNickRl.setOnClickListener(this);
		plantVarietyRl = (RelativeLayout) findViewById(R.id.planting_variety_rl);
		plantVarietyRl.setOnClickListener(this);
		plantTimeRl = (RelativeLayout) findViewById(R.id.planting_time_rl);
		plantTimeRl.setOnClickListener(this);
		farmAreaRl = (RelativeLayout) findViewById(R.id.farmland_area_rl);
		farmAreaRl.setOnClickListener(this);
	}

	@Override
	public void initData() {
		fieldId = getIntent().getStringExtra("fieldId");
		queryField();
	}

	private void queryField() {
		ProgressDialog.showProgressDialog(FarmlandManageActivity.this, "农田信息加载中...");
		farmlandManagePresenter.getFieldInfo(fieldId, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResult(Map<Object, Object> t) {
				try {
					// Only the first row of the "result" array is used. An empty array shows a
					// toast, and a JSONException is only logged, so in both cases the labels keep
					// their layout text.
					List<Map<Object, Object>> tables = JSONUtils.toArrayList(t.get("result").toString());
					if (tables.size() > 0) {
						Map<Object, Object> field = tables.get(0);
						farmNickTxt.setText(field.get("User_Filed_Staffname").toString());
						plantVarietyTxt.setText(field.get("Data_Variety_Name").toString());
						plantTime = field.get("Data_UserData_Field_PlantTime").toString();
						// Keeps the part before "T" and turns dashes into dots, so
						// "yyyy-MM-ddThh:mm:ss" is shown as "yyyy.MM.dd"; this dotted form is what
						// the date dialog compares against.
						plantTimeTxt.setText(plantTime.substring(0, plantTime.indexOf("T")).replaceAll("-", "."));

						double area = Double.valueOf(field.get("Data_UserData_Field_FieldArea").toString());
						// An area of 0 is displayed as 1亩, and any other area is rounded up, so
						// 2.3 shows "3亩" and 4.0 shows "4亩". The unrounded string is kept
						// separately just below.
						if (area == 0) {
							farmAreaTxt.setText("1亩");
						} else {
							farmAreaTxt.setText(((int) Math.ceil(area)) + "亩");
						}
						Data_UserField_Info_FieldArea = field.get("Data_UserData_Field_FieldArea").toString();
						Data_Variety_ID = field.get("Data_Variety_ID").toString();
						Data_SoilType_ID = field.get("Data_SoilType_ID").toString();
					} else {
						Toast.makeText(FarmlandManageActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sends the current label nickname and the stored raw values, with only the date changed; dots
	 * become slashes, so "yyyy.MM.dd" is sent as "yyyy/MM/dd".
	 */
	public void updateFarmlandInfo(final String time) {
		ProgressDialog.showProgressDialog(FarmlandManageActivity.this, "种植时间修改中...");
		// 更新农田信息
		farmlandManagePresenter.updateFarmlandInfo(fieldId, farmNickTxt.getText().toString(), time.replace(".", "/"), Data_SoilType_ID, Data_UserField_Info_FieldArea, Data_Variety_ID, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> t) {
				//每次更新农田信息成功后需要更新我的农田页面（使用广播更新）
				Intent intent = new Intent("com.example.broadcasttest.MY_FARM_BROADCAST");
				sendBroadcast(intent);
				ToastUtils.showToastS(FarmlandManageActivity.this, "修改成功");
				plantTimeTxt.setText(time);
			}
		});
	}

	/**
	 * Held in a field so that the positive-button listener reads the picker created by the same
	 * click.
	 */
	FarmlandTime farmlandTime;
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.farmland_nickname_rl:
			intent.setClass(this, UpdateFarmNickActivity.class);
			intent.putExtra("fieldId", fieldId);
			intent.putExtra("farm_nickname", farmNickTxt.getText().toString());
			intent.putExtra("variety_name", plantVarietyTxt.getText().toString());
			intent.putExtra("soilType", Data_SoilType_ID);
			// Sent with slashes, in the same form that updateFarmlandInfo sends to the presenter.
			intent.putExtra("plantTime", plantTimeTxt.getText().toString().replace(".", "/"));
			intent.putExtra("varietyId", Data_Variety_ID);
			// The nickname and variety screens get the raw area, which they send back unchanged.
			// The area screen gets the shown text with "亩" still attached.
			intent.putExtra("farmArea", Data_UserField_Info_FieldArea);
			// Request code 2 is matched in onActivityResult, which reads the "farmNick" extra.
			startActivityForResult(intent, 2);
			break;
			
		case R.id.planting_variety_rl:
			intent.setClass(this, UpdatePlantVarietyActivity.class);
			intent.putExtra("fieldId", fieldId);
			intent.putExtra("farm_nickname", farmNickTxt.getText().toString());
			intent.putExtra("variety_name", plantVarietyTxt.getText().toString());
			intent.putExtra("soilType", Data_SoilType_ID);
			intent.putExtra("plantTime", plantTimeTxt.getText().toString().replace(".", "/"));
			intent.putExtra("varietyId", Data_Variety_ID);
			intent.putExtra("farmArea", Data_UserField_Info_FieldArea);
			startActivityForResult(intent, 0);
			break;
			
		case R.id.planting_time_rl:
			View outerView = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			farmlandTime = new FarmlandTime(outerView);
			farmlandTime.screenheight = screenInfo.getHeight();
			// The picker starts at today's date; Calendar.MONTH is zero-based and is passed on as
			// is.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			farmlandTime.initDateTimePicker(year, month, day);
			final FarmlandTimeDialog dialog = new FarmlandTimeDialog(this).builder()
					.setTitle("选择种植时间")
					.setView(outerView)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// 选择的农田时间和当前时间不相等时，才进行网络请求
							if (!plantTimeTxt.getText().toString().equals(farmlandTime.getTime().replaceAll("-", "."))) {
								updateFarmlandInfo(farmlandTime.getTime().replaceAll("-", "."));
							}
						}
					});
			dialog.show();
			break;
			
		case R.id.farmland_area_rl:
			intent.setClass(this, UpdateFarmAreaActivity.class);
			intent.putExtra("fieldId", fieldId);
			intent.putExtra("farm_nickname", farmNickTxt.getText().toString());
			intent.putExtra("variety_name", plantVarietyTxt.getText().toString());
			intent.putExtra("soilType", Data_SoilType_ID);
			intent.putExtra("plantTime", plantTimeTxt.getText().toString().replace(".", "/"));
			intent.putExtra("varietyId", Data_Variety_ID);
			intent.putExtra("farmArea", farmAreaTxt.getText().toString());
			// Request code 1 comes back with an int "area" extra.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data is ignored, as is any result code other than RESULT_OK.
		if (data != null) {
			Bundle extras = data.getExtras();
			if (requestCode == 0 && resultCode == RESULT_OK) {
				// An empty variety name leaves both the label and Data_Variety_ID unchanged.
				if (!TextUtils.isEmpty(extras.getString("YS_Product_Name"))) {
					plantVarietyTxt.setText(extras.getString("YS_Product_Name"));
					Data_Variety_ID = extras.getString("Data_Variety_ID");
				}
			} else if (requestCode == 1 && resultCode == RESULT_OK) {
				// Bundle.getInt returns 0 when "area" is absent. The stored area becomes a whole
				// number, so a reply of 5 gives "5亩" on screen and "5" in
				// Data_UserField_Info_FieldArea.
				farmAreaTxt.setText(extras.getInt("area") + "亩");
				Data_UserField_Info_FieldArea = "" + extras.getInt("area");
			} else if (requestCode == 2 && resultCode == RESULT_OK) {
				// A missing "farmNick" extra clears the label to an empty string.
				farmNickTxt.setText(extras.getString("farmNick", ""));
			}
		}
	}

	@Override
	public FarmlandManagePresenter bindPresenter() {
		// Kept in a field as well as returned, because queryField and updateFarmlandInfo call it
		// directly.
		farmlandManagePresenter = new FarmlandManagePresenter(this);
		return farmlandManagePresenter;
	}

	Handler handler = new Handler();

}
