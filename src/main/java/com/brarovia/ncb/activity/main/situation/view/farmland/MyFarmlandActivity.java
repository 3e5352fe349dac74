/*
 * Shows the user's fields in a list and routes taps to managing a field, choosing one, or adding
 * one. On each qualifying resume it first asks IndexPresenter for the growth stage at the user's
 * current coordinates. Only when that reply holds a non-empty CornClimateTime does it fetch the
 * field list through FarmlandManagePresenter. The result switches the screen between the ListView
 * and an empty-state layout. Some row taps send a broadcast and finish, leaving the chosen row
 * position and field id in public static fields. Adding a field is gated on the group, parent and
 * area ids held in UserInfo.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.activity.main.situation.adapter.PopupAdapter;
import com.brarovia.ncb.activity.main.situation.presenter.FarmlandManagePresenter;
import com.brarovia.ncb.activity.main.situation.presenter.IndexPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;
import com.brarovia.ncb.widget.view.dialog.RelatedSuperiorDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyFarmlandActivity extends BaseActivity<FarmlandManagePresenter> implements View.OnClickListener {
	private TextView addFarmlandTxt;
	private Button addFarmlandBtn;
	private ListView listView;
	private LinearLayout linearLayout;
	private MyAdapter mAdapter;
	private FarmlandManagePresenter farmlandManagePresenter;
	private IndexPresenter indexPresenter;

	/**
	 * Row position picked through the popup's second entry; reset to -1 on every resume, so -1
	 * means nothing was picked since this screen last showed.
	 */
	public static int POS = -1;
	/**
	 * Row position picked by tapping a row's linearLayout1; reset to -1 on every resume, like POS.
	 */
	public static int POS2 = -1;
	/**
	 * Field id of the row recorded together with POS; it is not set on the POS2 path.
	 */
	public static String fieldId = "";
	/**
	 * Growth-stage text from the last successful growth-stage reply; every row shows this same
	 * value.
	 */
	public static String cornClimateTime = "";

	/**
	 * After the first load, onResume reloads only while this is true. It is cleared as soon as a
	 * field list reply arrives.
	 */
	public static boolean isMyFarmRefresh = false;

	Handler handler = new Handler();
	/**
	 * Replaced wholesale by each parsed field-list reply. Because of this, the adapter is rebuilt
	 * rather than notified.
	 */
	private List<?> list = new ArrayList<Object>();
	/**
	 * Popup entries; the popup click handler matches on their indexes, 0 and 1.
	 */
	private List<String> mList = new ArrayList<>();
	/**
	 * Cleared only inside the growth-stage callback, so a reply that never arrives keeps the
	 * first-load path, with its progress dialog, for the next resume.
	 */
	private boolean isFirst = true;

	@Override
	public int getContentView() {
		return R.layout.my_farmland_layout;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("我的田地");
		addFarmlandTxt = (TextView) findViewById(R.id.add_farmland_txt);
		// Stays hidden until a non-empty field list arrives.
		addFarmlandTxt.setVisibility(View.GONE);
		addFarmlandBtn = (Button) findViewById(R.id.add_farmland_btn);
		listView = (ListView) findViewById(R.id.listView);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		addFarmlandTxt.setOnClickListener(this);
		addFarmlandBtn.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mList.add("管理农田");
		mList.add("删除农田");

		// Starts with the empty list so the ListView has an adapter before any data arrives.
		mAdapter = new MyAdapter(this, list);
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		POS = -1;
		POS2 = -1;
		// The first resume always loads. Later resumes reload only when isMyFarmRefresh is set.
		if (isFirst) {
			ProgressDialog.showProgressDialog(this, "农田加载中...");
			queryGrowthStage();
		} else {
			if (isMyFarmRefresh) {
				queryGrowthStage();
			}
		}
	}

	// 查询生育期
	private void queryGrowthStage() {

		// indexPresenter is created in bindPresenter; this call needs it to be set.
		indexPresenter.getGrowthStage(UserInfo.userCurLongitude, UserInfo.userCurLatitude,
				new BasePresenter.OnUIThreadListener2<String>() {

					@Override
					public void onResult(String data) {
						isFirst = false;
						// Unwraps a quoted JSON string holding escaped JSON. It keeps the text
						// between the first and last double quote, then drops every backslash.
						// Example: "{\"CornClimateTime\":\"V6\"}" becomes
						// {"CornClimateTime":"V6"}.
						String d1 = data.substring(data.indexOf("\"") + 1, data.lastIndexOf("\""));
						String d2 = d1.replace("\\", "");

						try {
							// The field list is fetched only when CornClimateTime is present and non-empty.
							Object time = JSONUtils.toMap(d2).get("CornClimateTime");
							if (time != null && !TextUtils.isEmpty(time.toString())) {

								cornClimateTime = time.toString();
								getFieldList();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	protected void getFieldList() {
		farmlandManagePresenter.getFieldList(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> data) {
				// Cleared before parsing, so a failed parse still ends the pending refresh.
				isMyFarmRefresh = false;
				try {
					// On a JSONException, list keeps its previous contents, and the view below
					// reflects that older list.
					list = JSONUtils.toArrayList(data.get("result").toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A non-empty list shows the list and the add text and hides linearLayout. An
				// empty list does the reverse.
				if (list.size() > 0) {
					addFarmlandTxt.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					mAdapter = new MyAdapter(MyFarmlandActivity.this, list);
					listView.setAdapter(mAdapter);
				} else {
					addFarmlandTxt.setVisibility(View.GONE);
					linearLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public FarmlandManagePresenter bindPresenter() {
		// Two presenters are created, but only farmlandManagePresenter is returned.
		// queryGrowthStage relies on indexPresenter being created here as well.
		indexPresenter = new IndexPresenter(this);
		farmlandManagePresenter = new FarmlandManagePresenter(this);
		return farmlandManagePresenter;
	}

	/**
	 * Each item is a map parsed from the field-list reply; the item id is simply the position.
	 */
	class MyAdapter extends BaseAdapter {
		Context context;
		List<?> list;

		public MyAdapter(Context context, List<?> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent. Rows are reused, so every view state set below must
				// be set on each call.
				convertView = LayoutInflater.from(context).inflate(R.layout.my_farmland_list_item, null);
			}
			final Map<?, ?> map = (Map<?, ?>) getItem(position);

			TextView farmNameTxt = (TextView) convertView.findViewById(R.id.farm_name_txt);
			TextView plantVarietyTxt = (TextView) convertView.findViewById(R.id.planting_variety_txt);
			TextView growthCycleTxt = (TextView) convertView.findViewById(R.id.growth_cycle_txt);
			TextView plantingTimeTxt = (TextView) convertView.findViewById(R.id.planting_time_txt);
			TextView farmlandareaTxt = (TextView) convertView.findViewById(R.id.farmland_area_txt);
			LinearLayout linearLayout1 = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
			RelativeLayout relativeLayout1 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			final TextView manageTxt = (TextView) convertView.findViewById(R.id.manage_txt);
			ImageView cropImage = (ImageView) convertView.findViewById(R.id.corpImage);
			View cropImageBg = convertView.findViewById(R.id.corpImageBg);

			farmNameTxt.setText(map.get("User_Filed_Staffname").toString());
			plantVarietyTxt.setText(map.get("Data_Variety_Name") == null ? "" : map
					.get("Data_Variety_Name").toString());
			growthCycleTxt.setText(cornClimateTime);
			String dt = map.get("Data_UserData_Field_PlantTime").toString();
			// Keeps the part before 'T' and turns dashes into dots: "YYYY-MM-DDThh:mm" becomes
			// "YYYY.MM.DD".
			plantingTimeTxt.setText(dt.substring(0, dt.indexOf("T")).replaceAll("-", "."));

			// Area is rounded up to a whole number, and 0 is shown as 1. Example: 2.3 becomes 3亩.
			double mm = Double.valueOf(map.get("Data_UserData_Field_FieldArea").toString());
			if (mm == 0) {
				farmlandareaTxt.setText("1亩");
			} else {
				farmlandareaTxt.setText((int) Math.ceil(mm) + "亩");
			}

			// Image and tint depend on crop type. Other types clear the image and tint of the
			// reused row.
			if ("玉米".equals(map.get("Data_Variety_Type_Name").toString())) {
				cropImage.setBackgroundResource(R.drawable.farm_corn);
				cropImageBg.setBackgroundColor(Color.parseColor("#012f0b"));
				cropImageBg.setAlpha((float) 0.34);
			} else if ("大豆".equals(map.get("Data_Variety_Type_Name").toString())) {
				cropImage.setBackgroundResource(R.drawable.farm_soybean);
				cropImageBg.setBackgroundColor(Color.parseColor("#211d01"));
				cropImageBg.setAlpha((float) 0.4);
			} else if ("水稻".equals(map.get("Data_Variety_Type_Name").toString())) {
				cropImage.setBackgroundResource(R.drawable.farm_rice);
				cropImageBg.setBackgroundColor(Color.parseColor("#142901"));
				cropImageBg.setAlpha((float) 0.4);
			} else if ("小麦".equals(map.get("Data_Variety_Type_Name").toString())) {
				cropImage.setBackgroundResource(R.drawable.wheat_default);
				cropImageBg.setBackgroundColor(Color.parseColor("#2b1902"));
				cropImageBg.setAlpha((float) 0.4);
			} else {
				cropImage.setBackgroundResource(0);
				cropImageBg.setBackgroundColor(Color.TRANSPARENT);
			}

			// Opens a focusable 90dp square popup listing mList, placed above this row's
			// manageTxt.
			relativeLayout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					float scale = getResources().getDisplayMetrics().density;
					// Converts dp to pixels: at density 2.0, 90 gives 180px.
					int view_Width = (int) (90 * scale);
					int view_Hight = (int) (90 * scale);

					View view = LayoutInflater.from(MyFarmlandActivity.this).inflate(R.layout.pop_bg, null);

					final PopupWindow popupWindow = new PopupWindow(view, view_Width, view_Hight, true);

					popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 点击外部popueWindow消失

					// 获取popueWindow的宽度和高度
					view.measure(0, 0);

					// measure(0, 0) uses UNSPECIFIED specs; the measured size is only used to
					// position the popup.
					int popupWidth = view.getMeasuredWidth();
					int popupHeight = view.getMeasuredHeight();

					// 得到按钮左上角的坐标
					int[] location = new int[2];
					manageTxt.getLocationOnScreen(location);

					ListView listView = (ListView) view.findViewById(R.id.pop_list_view);

					listView.setAdapter(new PopupAdapter(MyFarmlandActivity.this, mList));

					// Centres the popup on manageTxt, moved 30px left, with its bottom 30px above
					// manageTxt's top. Example: manageTxt x=500, width 100, popup width 180 gives
					// x = 500 + 50 - 90 - 30 = 430.
					popupWindow.showAtLocation(manageTxt, Gravity.NO_GRAVITY, location[0] + manageTxt.getWidth() / 2
							- popupWidth / 2 - 30, location[1] - popupHeight - 30);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int pos2, long id) {
							// Entry 0 opens FarmlandManageActivity with this row's field id and
							// position. Entry 1 broadcasts, finishes, and records POS and fieldId.
							// finish() does not stop this method, so both assignments still run.
							popupWindow.dismiss();
							if (pos2 == 0) {
								Intent intent = new Intent(MyFarmlandActivity.this, FarmlandManageActivity.class);
								intent.putExtra("fieldId", map.get("Data_UserData_Field_ID").toString());
								intent.putExtra("pos", position);
								startActivity(intent);
							} else if (pos2 == 1) {
								Intent intent = new Intent("com.example.broadcasttest.FIELD_BROADCAST");
								sendBroadcast(intent);
								MyFarmlandActivity.this.finish();
								POS = position;
								fieldId = map.get("Data_UserData_Field_ID").toString();
							}
						}
					});
				}
			});

			// Tapping the row body broadcasts and finishes, recording only POS2.
			linearLayout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent("com.example.broadcasttest.FIELD_BROADCAST");
					sendBroadcast(intent);
					MyFarmlandActivity.this.finish();
					POS2 = position;
				}
			});

			return convertView;
		}

	}

	// 相关上级
	private void showRelatedSuperiorDialog() {
		// back() opens RelatedSuperiorActivity with request code 1001, which onActivityResult
		// handles; back(String) does nothing.
		Dialog dialog = new RelatedSuperiorDialog(MyFarmlandActivity.this, R.style.MyDialog,
				new OnCustomDialogListener() {

					@Override
					public void back(String str) {

					}

					@Override
					public void back() {
						Intent intent = new Intent(MyFarmlandActivity.this, RelatedSuperiorActivity.class);
						startActivityForResult(intent, 1001);
					}
				});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is set after show() to 85% of the display width; for example, 1080px gives 918px.
		lp.width = (int) (size.x * 0.85);
		dialog.getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_farmland_txt:
			case R.id.add_farmland_btn:
				// Group "5" with parent "0" or "888" gets the related-superior dialog. Otherwise
				// an empty area id gets a toast. Everyone else opens CircleFarmlandActivity.
				if (TextUtils.equals("5", UserInfo.userGroupId)
						&& (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888",
								UserInfo.userParentId))) {
					showRelatedSuperiorDialog();
				} else if (TextUtils.isEmpty(UserInfo.userAreaId)) {
					Toast.makeText(this, "请先到-我-个人信息界面添加关注区域", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, CircleFarmlandActivity.class);
					startActivity(intent);
				}
				break;
			default:
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1001:
					// Same gate as onClick, checked again after RelatedSuperiorActivity returns
					// OK. If the user still matches, nothing happens and the dialog is not shown
					// again.
					if (TextUtils.equals("5", UserInfo.userGroupId)
							&& (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888",
									UserInfo.userParentId))) {
					} else if (TextUtils.isEmpty(UserInfo.userAreaId)) {
						Toast.makeText(this, "请先到-我-个人信息界面添加关注区域", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(this, CircleFarmlandActivity.class);
						startActivity(intent);
					}
					break;
				default:
			}

		}
	}
}
