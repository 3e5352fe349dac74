/*
 * Lets the user pick a crop type, then a product of that type, and returns the product as the
 * activity result. getVariety loads the types and fills the right-hand list with the first type's
 * products. Tapping a type rebuilds the product list from that type's "products" entry. Tapping a
 * product puts its id, its name and the current type name into the result, then finishes. cropList
 * and varietyList are shared with the adapters and changed in place, so notifyDataSetChanged is
 * enough to refresh them.
 */
package com.brarovia.ncb.activity.main.situation.view.farmland;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.situation.adapter.CropAdapter;
import com.brarovia.ncb.activity.main.situation.adapter.FarmlandVarietyAdapter;
import com.brarovia.ncb.activity.main.situation.presenter.VarietyRecommendPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RecommendCropActivity extends BaseActivity<VarietyRecommendPresenter> {
	private VarietyRecommendPresenter varietyRecommendPresenter;
	private ListView cropListView;
	private ListView varietyListView;
	private CropAdapter cropAdapter;
	private FarmlandVarietyAdapter varietyAdapter;
	private List<Map<Object, Object>> mList;
	private List<String> cropList;
	private List<String> varietyList;
	private List<Map<Object, Object>> aList;

	Handler handler = new Handler();
	private String varietyTypeName;

	@Override
	public int getContentView() {
		return R.layout.select_variety_layout;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("选择作物");
		// Static field shared with FarmlandVarietyAdapter; it is reset here and again whenever the
		// crop type changes.
		FarmlandVarietyAdapter.colorText = "";
		cropListView = (ListView) findViewById(R.id.crop_list);
		varietyListView = (ListView) findViewById(R.id.variety_list);
	}

	@Override
	public void initData() {
		// These lists must exist before initAdapter, because the adapters keep these exact
		// references. cropList and varietyList must not be reassigned later.
		mList = new ArrayList<Map<Object, Object>>();
		cropList = new ArrayList<String>();
		varietyList = new ArrayList<String>();
		aList = new ArrayList<Map<Object, Object>>();
		initAdapter();
		getVariety();
	}

	// 品种品牌推荐
	private void getVariety() {
		varietyRecommendPresenter.getVariety(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

			@Override
			public void onResult(Map<Object, Object> data) {
				try {
					mList = JSONUtils.toArrayList(data.get("result").toString());
					if (mList.size() > 0) {
						for (int i = 0; i < mList.size(); i++) {
							cropList.add(mList.get(i).get("YS_Type_Name").toString());
						}
						// The first type is the default, matching row 0 being checked in
						// initAdapter.
						varietyTypeName = cropList.get(0).toString();
						List<Map<Object, Object>> list = JSONUtils.toArrayList(mList.get(0).get("products").toString());
						for (int i = 0; i < list.size(); i++) {
							varietyList.add(list.get(i).get("YS_Product_Name").toString());
						}
						// aList is parsed from the same entry as varietyList, so index i in both
						// refers to the same product.
						aList = JSONUtils.toArrayList(mList.get(0).get("products").toString());
						cropAdapter.notifyDataSetChanged();
						varietyAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void initAdapter() {
		cropAdapter = new CropAdapter(this, cropList);
		cropListView.setAdapter(cropAdapter);
		// 1 is CHOICE_MODE_SINGLE; row 0 is checked even before the data arrives.
		cropListView.setChoiceMode(1);
		cropListView.setItemChecked(0, true);
		cropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					varietyList.clear();
					// cropList was built in mList order, so a crop row position indexes mList
					// directly.
					aList = JSONUtils.toArrayList(mList.get(position).get("products").toString());
					for (int i = 0; i < aList.size(); i++) {
						varietyList.add(aList.get(i).get("YS_Product_Name").toString());
					}
					varietyTypeName = cropAdapter.getItem(position).toString();
					FarmlandVarietyAdapter.colorText = "";
					cropAdapter.notifyDataSetChanged();
					varietyAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		varietyAdapter = new FarmlandVarietyAdapter(this, varietyList);
		varietyListView.setAdapter(varietyAdapter);
		varietyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the tapped row before the activity finishes.
				view.setBackgroundColor(Color.parseColor("#ECECEC"));
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The position works in aList because varietyList was filled from aList in the
				// same order.
				bundle.putString("Data_Variety_ID", aList.get(position).get("YS_Product_ID").toString());
				bundle.putString("Data_Variety_Name", aList.get(position).get("YS_Product_Name").toString());
				bundle.putString("Data_VarietyType_Name", varietyTypeName);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				RecommendCropActivity.this.finish();
			}
		});

	}

	@Override
	public VarietyRecommendPresenter bindPresenter() {
		varietyRecommendPresenter = new VarietyRecommendPresenter(this);
		return varietyRecommendPresenter;
	}

}
