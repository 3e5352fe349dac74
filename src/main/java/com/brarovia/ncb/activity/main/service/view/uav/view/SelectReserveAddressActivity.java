/*
 * Lists the user's saved addresses so one can be picked for a reservation, and lets a row be
 * checked and sent as an update. onStart reloads the list from the presenter every time the screen
 * becomes visible. Tapping a row stores that address as a comma-joined string through
 * SharedPreferenceUtil and closes the screen. The adapter's refresh callback swaps the checkmark
 * icons, sends the row to presenter.updateAddress, and reloads the list when that call answers.
 */
package com.brarovia.ncb.activity.main.service.view.uav.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.service.view.product.adapter.SelectAddressAdapter;
import com.brarovia.ncb.activity.main.service.view.product.presenter.SelectReceivingAddressPresenter;
import com.brarovia.ncb.activity.main.service.view.product.view.AddReceivingAddressActivity;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择预约地址
 */
public class SelectReserveAddressActivity extends BaseActivity<SelectReceivingAddressPresenter> implements
		View.OnClickListener,SelectAddressAdapter.RefreshData {

	private TextView mAddAddress;      //添加地址
	private ListView mListView;
	private LinearLayout emptyLayout;
	/**
	 * Assigned in bindPresenter and used by both the load and the update calls.
	 */
	private SelectReceivingAddressPresenter presenter;
	/**
	 * Rows parsed from the response's "Address" value; each load replaces the list, and list view
	 * positions index into it.
	 */
	private List<Map<Object, Object>> list = new ArrayList<Map<Object, Object>>();
	/**
	 * Position of the row that shows the checked icon; -1 means no row is checked.
	 */
	private int beforePosition = -1;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Because the reload runs here rather than in initData, the list refreshes after returning
		// from the add-address screen.
		getAddress();
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_select_receiving_address;
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initContentView() {
		setHeaderTitle("选择预约人信息");
		mAddAddress = (TextView) findViewById(R.id.add_address);
		mAddAddress.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.add_address_list);
		emptyLayout = (LinearLayout) findViewById(R.id.address_list_empty);
	}
	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		
	}
	
	/**
	 * 地址列表
	 */
	private void getAddress() {
		presenter.getAddress(new BasePresenter.OnUIThreadListener<Map<Object,Object>>() {
			@Override
			public void onResult(Map<Object, Object> map) {
				try {
					// A missing "Address" key or a parse error is caught below, which leaves the
					// old list and views as they were.
					list = JSONUtils.toArrayList(map.get("Address").toString());
					if(list.size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						// An empty list also clears the stored address string.
						SharedPreferenceUtil.saveAddress(SelectReserveAddressActivity.this, "");
					} else if(list.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
						initAdapter();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
	}
	
	private void initAdapter() {
		// Reset because a new adapter rebuilds every row, so no previously checked row is still
		// tracked.
		beforePosition = -1;
		SelectAddressAdapter mAdapter = new SelectAddressAdapter(this, list, beforePosition , this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<Object, Object> map = list.get(position);
				// Joined as name, tel, detail, id; for example "A", "1", "X", "7" gives "A,1,X,7".
				String address = (map.get("Address_Name").toString() + "," + map.get("Address_Tel").toString() + "," + map.get("Address_Detail").toString() + "," + map.get("Address_ID").toString());
				SharedPreferenceUtil.saveAddress(SelectReserveAddressActivity.this, address);
				SelectReserveAddressActivity.this.finish();
			}
		});
	}

	@Override
	public SelectReceivingAddressPresenter bindPresenter() {
		presenter = new SelectReceivingAddressPresenter(this);
		return presenter;
	}

	@Override
	public void refresh(int position) {
		if(beforePosition != -1) {
			if(beforePosition >= 0) {
				// getChildAt counts only visible children, so the first visible position is
				// subtracted; position 12 with first visible 10 is child 2.
				View beforeView = mListView.getChildAt(beforePosition - mListView.getFirstVisiblePosition());
				ImageView beforeImg = (ImageView) beforeView.findViewById(R.id.image_check);
				beforeImg.setImageResource(R.drawable.product_checkbox);
			}
		}
		View view = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		ImageView image = (ImageView) view.findViewById(R.id.image_check);
		image.setImageResource(R.drawable.default_selected_address);
		// Remembered so the next call can reset this row's icon.
		beforePosition = position;
		getAddress(position);
	}

	private void getAddress(int position) {
		Map<Object, Object> map = list.get(position);
		presenter.updateAddress(map.get("Address_ID").toString(),
				map.get("Address_Name").toString(),
				map.get("Address_Tel").toString(),
				map.get("Address_ZipCode").toString(),
				map.get("Address_Detail").toString(),
				map.get("AreaId").toString(), 1,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
					@Override
					public void onResult(Map<Object, Object> map) {
						// When the update answers, the stored address is cleared and
						// UserInfo.userReceiveAddress is set from the response. The list then
						// reloads, and initAdapter resets beforePosition.
						SharedPreferenceUtil.saveAddress(SelectReserveAddressActivity.this, "");
						UserInfo.userReceiveAddress = map.get("Address_Detail").toString();
						getAddress();
					};
				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address: // 添加地址
			// A new entry shows up on return because onStart reloads the list.
			Intent intent = new Intent(this,AddReceivingAddressActivity.class);
			startActivity(intent);
			break;
		}
	}

}
