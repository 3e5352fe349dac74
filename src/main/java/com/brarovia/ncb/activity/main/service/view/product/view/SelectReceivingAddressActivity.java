/*
 * Shows the user's receiving addresses and lets them either pick one for the current order or mark
 * one as selected through the adapter. Each onStart reloads the list through the presenter, so
 * coming back from the add-address screen shows the new entry. The parsed rows live in list, which
 * the adapter, the item click handler and refresh all index by ListView position. Tapping a row
 * saves a comma-joined summary to SharedPreferenceUtil and closes the screen. The adapter's
 * refresh callback instead swaps the check icons, sends the chosen row back through updateAddress
 * and reloads the list.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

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
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectReceivingAddressActivity extends BaseActivity<SelectReceivingAddressPresenter> implements View.OnClickListener,SelectAddressAdapter.RefreshData {
	private TextView mAddAddress;
	private ListView mListView;
	/**
	 * Rows parsed from the server's Address JSON, replaced as a whole on each load; positions in
	 * it match ListView positions.
	 */
	private List<Map<Object,Object>> list = new ArrayList<Map<Object,Object>>();
	private SelectReceivingAddressPresenter presenter;
	/**
	 * Position of the row currently showing the selected icon, or -1 when there is none; refresh
	 * reads it to clear the old icon.
	 */
	private int beforePosition = -1;
	private LinearLayout emptyLayout;
	@Override
	public int getContentView() {
		return R.layout.activity_select_receiving_address;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("选择收货地址");
		mAddAddress = (TextView)findViewById(R.id.add_address);
		mAddAddress.setOnClickListener(this);
		mListView = (ListView)findViewById(R.id.add_address_list);
		emptyLayout = (LinearLayout)findViewById(R.id.address_list_empty);
	}

	@Override
	public void initData() {

	}
	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in initData means the list is fetched again whenever the screen
		// becomes visible again.
		getAddress();
	}
	/**
	 * 查收收货地址
	 */
	private void getAddress(){
		presenter.getAddress(new BasePresenter.OnUIThreadListener<Map<Object,Object>>() {
			@Override
			public void onResult(Map<Object,Object> result) {
				try {
					// If the result has no Address entry, toString throws, the catch prints it,
					// and the views keep their previous state.
					list = JSONUtils.toArrayList(result.get("Address").toString());
					if(list.size() == 0){
						emptyLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						// With no addresses left, the saved choice is cleared to an empty string.
						SharedPreferenceUtil.saveAddress(SelectReceivingAddressActivity.this, "");
					}else if(list.size()>0){
						mListView.setVisibility(View.VISIBLE);
						emptyLayout.setVisibility(View.GONE);
						initAdapter();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getAddress(int index) {
		// Sends every field of the chosen row back unchanged; a missing key makes toString throw
		// before the request is made.
		Map<Object,Object> maps = list.get(index);
		presenter.updateAddress(maps.get("Address_ID").toString(), maps.get("Address_Name").toString(), maps.get("Address_Tel").toString(), maps.get("Address_ZipCode").toString(), maps.get("Address_Detail").toString(), maps.get("AreaId").toString(), 1, new BasePresenter.OnUIThreadListener<Map<Object,Object>> () {

			@Override
			public void onResult(Map<Object,Object> result) {
				// After the update, the saved pick is cleared, the detail text from the response
				// goes to UserInfo, and the list is reloaded, which rebuilds the adapter.
				SharedPreferenceUtil.saveAddress(SelectReceivingAddressActivity.this, "");
				UserInfo.userReceiveAddress = result.get("Address_Detail").toString();
				getAddress();
			}
		});

	}

	private void initAdapter() {
		// Reset because the rebuilt list starts with no row checked by this screen.
		beforePosition = -1;
		SelectAddressAdapter adapter = new SelectAddressAdapter(this, list,beforePosition,this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<Object,Object> maps = list.get(position);
				// The fields are joined in the order name, tel, detail, id, so a row gives a
				// string such as "A,555,Street 1,15".
				String addressOnlyOne = maps.get("Address_Name").toString()+","+maps.get("Address_Tel").toString()+","+maps.get("Address_Detail").toString()+","+maps.get("Address_ID").toString();
				SharedPreferenceUtil.saveAddress(SelectReceivingAddressActivity.this, addressOnlyOne);
				finish();
			}
		});
	}

	@Override
	public SelectReceivingAddressPresenter bindPresenter() {
		presenter = new SelectReceivingAddressPresenter(this);
		return presenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_address:
			Intent intent = new Intent(this, AddReceivingAddressActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void refresh(int position) {
		// -1 means no row was checked yet, so there is no old icon to clear.
		if(beforePosition!=-1){
			if(beforePosition>= 0){
				// getChildAt counts visible child views, so the first visible position is
				// subtracted. A row scrolled off screen has no child view.
				View view = mListView.getChildAt(beforePosition - mListView.getFirstVisiblePosition());
				if(view != null){
					ImageView selectImage = (ImageView)view.findViewById(R.id.image_check);
					selectImage.setImageResource(R.drawable.product_checkbox);
				}
			}
		}
		// Same visible-child offset as above: with rows 3 to 9 on screen, position 5 is child 2.
		View view = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
		if(view != null){
			ImageView selectImage = (ImageView)view.findViewById(R.id.image_check);
			selectImage.setImageResource(R.drawable.product_default_selected_address);
		}
		beforePosition = position;
		// The icons are swapped before the network call so the screen changes at once; the reload
		// that follows rebuilds the adapter and resets beforePosition.
		getAddress(position);
	}
}
