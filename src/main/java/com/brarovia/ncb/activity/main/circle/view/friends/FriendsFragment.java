package com.brarovia.ncb.activity.main.circle.view.friends;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.circle.adapter.FriendsAdapter;
import com.brarovia.ncb.activity.main.circle.presenter.FriendsPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.view.contacts.AssortView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 好友列表
 * 
 */
public class FriendsFragment extends BaseFragment<FriendsPresenter> implements View.OnClickListener{

	private FriendsPresenter friendsPresenter;

	private ExpandableListView friendList;

	private FriendsAdapter adapter;

	private List<String> friends = new ArrayList<String>();

	/**
	 * Static, so the flag is shared by every instance of this fragment.
	 */
	public static boolean isRefreshFriend = false;

	private AssortView assortView;

	@Override
	public int getContentView() {
		return R.layout.friends_fragment_layout;
	}

	@Override
	public void initContentView(View view) {
		view.findViewById(R.id.rel_new_friends).setOnClickListener(this);
		friendList = (ExpandableListView) view.findViewById(R.id.friendlist);
		assortView = (AssortView) view.findViewById(R.id.assort);

		// Set when the view is built so the first onResume loads the list.
		isRefreshFriend = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isRefreshFriend) {
			// Cleared before querying so the reload does not append to the old entries.
			friends.clear();
			queryData();
		}
	}

	private void queryData() {
		ProgressDialog.showProgressDialog(getActivity(), "好友加载中，请稍候...");
		friendsPresenter.getFriendsList(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> result) {
				try {
					// Reset as soon as a reply arrives, even if parsing then fails. The next
					// resume does not retry unless the flag is set again.
					FriendsFragment.isRefreshFriend = false;
					List<?> jsonList = JSONUtils.toArrayList(result.get("publishInfo")
							.toString());
					// Rows are collected in temp first, so friends is unchanged if parsing throws.
					List<String> temp = new ArrayList<String>();
					Map<?, ?> map = null;
					for (int i = 0; i < jsonList.size(); i++) {
						map = (Map<?, ?>) jsonList.get(i);
						// Each entry joins Users_Staffname, User_Id, User_Guid and User_Icon_Path
						// with "^&^".
						temp.add(map.get("Users_Staffname").toString() + "^&^" + map.get("User_Id").toString() + "^&^"
								+ map.get("User_Guid").toString() + "^&^" + map.get("User_Icon_Path").toString());
					}
					friends.addAll(temp);
					// A new adapter is set even when the reply is empty, which clears the shown
					// list.
					adapter = new FriendsAdapter(getActivity(), friends);
					friendList.setAdapter(adapter);
					int count = adapter.getGroupCount();
					for (int i = 0; i < count; i++) {
						friendList.expandGroup(i);
					}
					assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
						// Created on the first touch of the index bar and cleared on release, so
						// each touch shows a new popup.
						PopupWindow popupWindow;
						View layoutView = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog_menu_layout,
								null);
						TextView text = (TextView) layoutView.findViewById(R.id.content);

						@Override
						public void onTouchAssortListener(String str) {
							int index = adapter.getAssort().getHashList().indexOfKey(str);
							if (index != -1) {
								friendList.setSelectedGroup(index);
							}

							if (popupWindow != null) {
								text.setText(str);
							} else {
								popupWindow = new PopupWindow(layoutView, 180, 180, false);
								popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER,
										0, 0);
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
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public FriendsPresenter bindPresenter() {
		friendsPresenter = new FriendsPresenter(getActivity());
		return friendsPresenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rel_new_friends:
				startActivity(new Intent(getActivity(), NewFriendsActivity.class));
				break;
		}
	}
}
