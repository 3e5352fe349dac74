/*
 * Lets the user choose a crop for a field outlined as a polygon, then submits the field. initData
 * reads fieldType and the coordinate bean from the launching intent. Tapping the crop row opens
 * RecommendCropActivity for request 1001. For users in group "5" whose parent is "0" or "888", it
 * first shows a dialog that leads to RelatedSuperiorActivity for request 1002. The submit button
 * requires a chosen crop, converts the coordinates to JSON and calls the presenter's addField. On
 * success it sends two broadcasts and posts message 1 to handler1, which sets RESULT_OK and
 * finishes this screen and any live CircleFarmlandActivity.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.activity.main.situation.model.LatlngArrayBean;
import com.brarovia.ncb.activity.main.situation.presenter.FarmlandManagePresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;
import com.brarovia.ncb.widget.view.dialog.RelatedSuperiorDialog;

import java.util.Map;

import org.json.JSONException;

public class AddCircleFarmlandActivity extends BaseActivity<FarmlandManagePresenter>
		implements View.OnClickListener {
	RelativeLayout relativeLayout1;
	Button button1;
	/**
	 * textView6 holds the chosen crop name; its emptiness is the only check that a crop was picked
	 * before submitting.
	 */
	TextView textView5, textView6, textView7;// 种植作物

	String fieldType;
	/**
	 * Set only from a successful 1001 result and passed to addField unchanged, so it stays null
	 * until a crop is chosen.
	 */
	String Data_Variety_ID;// 品种ID
	String Data_UserData_Field_FieldArea;// 面积
	/**
	 * Static handle to the live screen, read by handler1. onDestroy clears it only while it still
	 * refers to this object, so an older instance being torn down does not clear a newer one.
	 */
	static AddCircleFarmlandActivity instance = null;

	private FarmlandManagePresenter farmlandManagePresenter;

	LatlngArrayBean bean = null;

	@Override
	public int getContentView() {
		return R.layout.add_circle_farmland_layout;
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
		fieldType = bundle.getString("fieldType");
		// Polygon vertices from the previous screen; addFarmland reads them.
		bean = (LatlngArrayBean) bundle.getSerializable("coordinates");
	}

	/**
	 * 添加农田
	 */
	private void addFarmland() {
		// 显示进度条
		ProgressDialog.showProgressDialog(this, "添加农田中...");
		// 调用接口
		try {
			// The vertices become a 2D double array and then a JSON string. If conversion throws
			// JSONException, only a toast is shown and addField is never called.
			double[][] b = bean.get2DArray();
			String coordinate = JSONUtils.Convert2DDoubleArrayToJson(b);
			// 调用接口
			farmlandManagePresenter.addField(fieldType, Data_Variety_ID,
					coordinate,
					new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

						@Override
						public void onResult(Map<Object, Object> map) {
							ToastUtils.showToastS(
									AddCircleFarmlandActivity.this, "农田信息新增成功");
							Intent intent = new Intent(
									"com.example.broadcasttest.FIELD_BROADCAST");
							sendBroadcast(intent);
							Intent intent2 = new Intent(
									"com.example.broadcasttest.MY_FARM_BROADCAST");
							sendBroadcast(intent2);
							// Closing is routed through handler1 with what code 1; any other what
							// value is ignored there.
							handler1.sendEmptyMessage(1);
						}
					});
		} catch (JSONException e) {
			Toast.makeText(this, "圈地出错", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public FarmlandManagePresenter bindPresenter() {
		farmlandManagePresenter = new FarmlandManagePresenter(this);
		return farmlandManagePresenter;
	}

	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// RESULT_OK tells the launcher the field was added. The CircleFarmlandActivity
				// instance, if one exists, is finished as well.
				setResult(RESULT_OK);
				if (instance != null) {
					instance.finish();
				}
				if (CircleFarmlandActivity.instance != null) {
					CircleFarmlandActivity.instance.finish();
				}
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * 显示关联上级弹窗
	 */
	private void showRelatedSuperiorDialog() {
		Dialog dialog = new RelatedSuperiorDialog(this, R.style.MyDialog,
				new OnCustomDialogListener() {

					@Override
					public void back(String name) {

					}

					@Override
					public void back() {
						Intent intent = new Intent(
								AddCircleFarmlandActivity.this,
								RelatedSuperiorActivity.class);
						// Request code 1002; its result is handled in onActivityResult.
						startActivityForResult(intent, 1002);
					}
				});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// 获取窗口管理器
		WindowManager m = getWindowManager();
		// 获取屏幕尺寸
		Display d = m.getDefaultDisplay();
		// 新建一个Point存放屏幕尺寸
		Point size = new Point();
		d.getSize(size);
		// 获取Dialog "布局参数"
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// 改变宽度
		p.width = (int) (size.x * 0.85);
		// 将新布局参数，重新设置给 窗体
		dialog.getWindow().setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			if (textView6.getText().toString().isEmpty()) {
				Toast.makeText(getApplicationContext(), "请选择种植作物", Toast.LENGTH_SHORT).show();
			} else {
				addFarmland();
			}
			break;
		case R.id.relativeLayout1:
			// Group "5" users whose parent is "0" or "888" get the related-superior dialog instead
			// of the crop picker.
			if (TextUtils.equals("5", UserInfo.userGroupId)
					&& (TextUtils.equals("0", UserInfo.userParentId) || TextUtils
							.equals("888", UserInfo.userParentId))) {
				showRelatedSuperiorDialog();
			} else {
				Intent i = new Intent(this, RecommendCropActivity.class);
				startActivityForResult(i, 1001);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled 1001 result, or null data, leaves the previous crop selection in place.
		if (requestCode == 1001) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Bundle b = data.getExtras();
					Data_Variety_ID = b.getString("Data_Variety_ID");
					textView5.setText("种植作物");
					textView6.setText(b.getString("Data_Variety_Name"));
					textView7.setVisibility(View.VISIBLE);
				}
			}
		} else if (requestCode == 1002) {
			if (resultCode == RESULT_OK) {
				// After an OK return from RelatedSuperiorActivity, the group/parent test is
				// re-evaluated against UserInfo. The crop picker opens automatically only if that
				// test no longer matches.
				if (!(TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils
						.equals("0", UserInfo.userParentId) || TextUtils
						.equals("888", UserInfo.userParentId)))) {
					Intent i = new Intent(this, RecommendCropActivity.class);
					startActivityForResult(i, 1001);
				}
			}
		}
	}

	@Override
	public void goBack(View view) {
		super.goBack(view);
		// Both back paths, the header button and the hardware key, report RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event (repeat count 0) finishes the screen, so holding the key
		// does not trigger it repeatedly.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
