package com.brarovia.ncb.activity.main.circle.view.friends;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.adapter.ContactsAdapter;
import com.brarovia.ncb.activity.main.circle.presenter.FriendsPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.view.contacts.AssortView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 手机联系人
 *
 */
public class ContactsActivity extends BaseActivity<FriendsPresenter>{

	/**
	 * Filled from the list built by readAllContacts when getTelFriends runs.
	 */
	private ExpandableListView friendList;

	private ContactsAdapter adapter;

	private List<String> friends = new ArrayList<String>();

	private FriendsPresenter friendsPresenter;

	private AssortView assortView;
	
	/**
	 * One map per phone contact with keys Name and Tel. It is sent to the server as JSON.
	 */
	private List<Object> list = new ArrayList<Object>();

	@Override
	public int getContentView() {
		return R.layout.activity_contacts_layout;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("添加圈友");
		friendList = (ExpandableListView) findViewById(R.id.friendlist);
		assortView = (AssortView) findViewById(R.id.assort);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public FriendsPresenter bindPresenter() {
		friendsPresenter = new FriendsPresenter(this);
		return friendsPresenter;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only loads when nothing is loaded yet, so coming back to this screen does not query
		// again. addFriend clears friends to force a reload.
		if (null == friends || friends.size() <= 0) {
			if (checkContacts()) {
				getTelFriends();
			}
		}
	}

	private void getTelFriends() {
		// The list of contacts is sent as a JSON array, such as [{"Name":"A","Tel":"123"}].
		friendsPresenter.getTelFriends(JSONUtils.toJSONString(list), new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> result) {
				try {
					List<?> jsonList = JSONUtils.toArrayList(result.get("results")
							.toString());
					// If the server returns no results, no adapter is set and the list stays
					// empty.
					if (jsonList.size() > 0) {
						Map<?, ?> map = null;
						for (int i = 0; i < jsonList.size(); i++) {
							map = (Map<?, ?>) jsonList.get(i);
							// Each entry joins four fields with "^&^" in this order: Name, Tel,
							// State, UserId.
							friends.add(map.get("Name").toString() + "^&^" + map.get("Tel").toString() 
									+ "^&^" + map.get("State").toString() + "^&^" + map.get("UserId").toString());
						}
						adapter = new ContactsAdapter(ContactsActivity.this,
								friends, new ContactsAdapter.OnBackListener() {

									@Override
									public void back(String userid) {
										ContactsActivity.this.addFriend(userid);
									}
								});
						friendList.setAdapter(adapter);
						int count = adapter.getGroupCount();
						// Every group is expanded so all contacts show without tapping a group
						// header.
						for (int i = 0; i < count; i++) {
							friendList.expandGroup(i);
						}
						assortView
								.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
									// Created on the first touch of the index bar and reused while
									// the finger moves. It is reset on release so the next touch
									// shows a new one.
									PopupWindow popupWindow;
									View layoutView = LayoutInflater.from(
											ContactsActivity.this).inflate(
											R.layout.alert_dialog_menu_layout,
											null);
									TextView text = (TextView) layoutView
											.findViewById(R.id.content);

									@Override
									public void onTouchAssortListener(String str) {
										int index = adapter.getAssort()
												.getHashList()
												.indexOfKey(str);
										// A letter with no group leaves the current selection
										// unchanged.
										if (index != -1) {
											friendList.setSelectedGroup(index);
										}

										if (popupWindow != null) {
											text.setText(str);
										} else {
											popupWindow = new PopupWindow(
													layoutView, 180, 180, false);
											popupWindow.showAtLocation(
													getWindow().getDecorView(),
													Gravity.CENTER, 0, 0);
										}
										text.setText(str);
									}

									@Override
									public void onTouchAssortUP() {
										if (popupWindow != null)
											popupWindow.dismiss();
										popupWindow = null;
									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});
	}
	
	private void addFriend(String userid) {
		ProgressDialog.showProgressDialog(this, "添加中，请稍候...");
		friendsPresenter.addFriends(userid,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
					@Override
					public void onResult(Map<Object, Object> resultMap) {
						Toast.makeText(ContactsActivity.this, "申请成功，请等待对方验证", Toast.LENGTH_SHORT).show();
						// Cleared before reloading so entries are not added twice and the State
						// field is refreshed after the request.
						friends.clear();
						getTelFriends();
					}
				});
	}
	
/**
 * The contacts query doubles as a permission check. A null cursor or any exception is reported as
 * permission denied.
 */
private boolean checkContacts() {
		
		boolean status = false;
		
		try {
			Cursor mCursor = getContentResolver().query(
					ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			
			if (mCursor != null){
				
				int count = mCursor.getCount();
				mCursor.close();
				if (count >= 0) {
					
					// Contacts are read here, so list is filled before getTelFriends sends it.
					readAllContacts();
					
					status = true;
				} else {
					Toast.makeText(this, "通讯录权限已拒绝", Toast.LENGTH_SHORT).show();
					status = false;
				}
			} else {
				Toast.makeText(this, "通讯录权限已拒绝", Toast.LENGTH_SHORT).show();
				status = false;
			}
			
		} catch (Exception e) {
			Toast.makeText(this, "通讯录权限已拒绝", Toast.LENGTH_SHORT).show();
			status = false;
		}
		
		return status;
	}
	
	/**
	 * 将手机通讯录联系人全部读取
	 */
	public void readAllContacts() {
		ProgressDialog.showProgressDialog(this, "加载中...");
		list.clear();
		Cursor mCursor = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		try {
			int idNum = 0;
			int nameNum = 0;
			// Column indexes are looked up only when rows exist. With no rows the loop below does
			// not run.
			if (mCursor.getCount() > 0) {
				idNum = mCursor.getColumnIndex(ContactsContract.Contacts._ID);
				nameNum = mCursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
			}

			while (mCursor.moveToNext()) {
				String id = mCursor.getString(idNum);
				String name = mCursor.getString(nameNum);
				String phoneNumber = "";
				// Phone rows are queried once per contact, filtered by that contact's id.
				Cursor phone = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ "=" + id, null, null);
				int phoneIndex = 0;
				if (phone.getCount() > 0) {
					phoneIndex = phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				}
				// When a contact has several numbers, only the last one is kept. A contact with
				// none gets an empty Tel.
				while (phone.moveToNext()) {
					phoneNumber = phone.getString(phoneIndex);
				}
				phone.close();
				Map<String, String> map = new HashMap<String, String>();
				map.put("Name", name);
				map.put("Tel", phoneNumber);
				list.add(map);
			}
		} catch (Exception e) {
			// 读取失败时保留已读取的联系人
		} finally {
			// 关闭游标
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	/**
	 * 装载手机号码的类
	 */
	public class Phone {
		private String name; // 姓名
		private String phoneNumber; // 电话号码

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

	}
	
}
