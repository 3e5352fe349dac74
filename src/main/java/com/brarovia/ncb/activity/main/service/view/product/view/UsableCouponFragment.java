/*
 * Lists the coupons the server returns for one product and total price, lets the user pick at most
 * one, and saves that pick when the use button is tapped. The constructor fixes the product, the
 * price and a count callback. initContentView builds the list and adapter, and onViewCreated
 * fetches coupons into couponList and reports how many there are through the callback. The
 * adapter's own callback keeps avaIdBuffer and discountValue in step with the current selection.
 * onClick writes those two values to SharedPreferenceUtil, so it needs initContentView to have
 * created avaIdBuffer first.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.Const;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.service.view.product.adapter.UseCouponOverAdapter;
import com.brarovia.ncb.activity.main.service.view.product.presenter.UsableCouponPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可用优惠卷
 */
public class UsableCouponFragment extends BaseFragment<UsableCouponPresenter> implements View.OnClickListener {

	private View view = null;
	private ListView overlay_list;
	private UseCouponOverAdapter adapter;
	private List<Map<Object,Object>> couponList = new ArrayList<Map<Object,Object>>();
	private OnReturned onReturned;
	private int product_Id;
	private float totalPrice;
	private Button use;
	private UsableCouponPresenter presenter;
	private LinearLayout coupon_empty;
	/**
	 * Whole-number value of the chosen coupon, 0 when none is chosen.
	 */
	private int discountValue = 0;
	public UsableCouponFragment(int productId,float totalPrice,OnReturned onReturned) {
		this.product_Id = productId;
		this.totalPrice = totalPrice;
		this.onReturned = onReturned;
	}

	public interface OnReturned{
		void back(String value);
	}
	@Override
	public int getContentView() {
		return R.layout.product_use_coupon_list;
	}

	@Override
	public void initContentView(View viewContent) {
		view = viewContent;
		initAvailableAdapter();
		coupon_empty = (LinearLayout)viewContent.findViewById(R.id.coupon_empty);
		use = (Button)viewContent.findViewById(R.id.use);
		use.setOnClickListener(this);
	}



	private void initAvailableAdapter() {
		// Created here rather than where it is declared, so onClick depends on this method having
		// run.
		avaIdBuffer = new StringBuffer();
		overlay_list = (ListView)view.findViewById(R.id.overlay_list);
		adapter = new UseCouponOverAdapter(getActivity(), couponList,0,new UseCouponOverAdapter.OnReturned() {
			
			@Override
			public void back(Map<?, ?> mapValue) {
				// Cleared before every change, so the buffer holds at most one id followed by a
				// comma, e.g. "57,".
				avaIdBuffer.delete(0, avaIdBuffer.length());
				if (mapValue.isEmpty()) {// 取消选择
					discountValue = 0;
					return;
				}
				String itemStr = mapValue.get("DiscountCouponID").toString()+",";
				avaIdBuffer.append(itemStr);
				// The value is parsed as a float and then truncated, so "12.8" becomes 12.
				discountValue = Float.valueOf(mapValue.get("CouponValue").toString()).intValue();
			}
		});
		overlay_list.setAdapter(adapter);
		
		overlay_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<?,?> mapCoupon = couponList.get(position);
				// The adapter keeps the selection state and then calls back into the listener
				// above.
				adapter.changeImageVisable(view, position, mapCoupon);
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// couponList is never null here; the size check stops a recreated view from fetching again
		// and appending duplicates once coupons have loaded.
		if(couponList==null||couponList.size()<=0){
			getUserProductsDiscountCoupons();
		}
	}
	
	private void getUserProductsDiscountCoupons(){
		presenter.getUserProductsDiscountCoupons(totalPrice, product_Id, "0", new BasePresenter.OnUIThreadListener<Map<Object,Object>>() {

			@Override
			public void onResult(Map<Object, Object> result) {
				try {
					List<Map<Object,Object>> list = JSONUtils.toArrayList(result.get("Coupons").toString());
					if(list.size()>0){
						couponList.addAll(list);
						adapter.notifyDataSetChanged();
					}else{
						coupon_empty.setVisibility(View.VISIBLE);
						overlay_list.setVisibility(View.GONE);
					}
					// The count is reported even when nothing is found, so the tab shows (0), and
					// also when parsing throws.
					onReturned.back(couponList.size()+"");
				} catch (Exception e) {
					e.printStackTrace();
					// Rows already added stay on screen; the empty view appears only when there
					// are none.
					if(couponList.isEmpty()){
						coupon_empty.setVisibility(View.VISIBLE);
						overlay_list.setVisibility(View.GONE);
					}
					onReturned.back(couponList.size()+"");
				}
			}
		});
	}
	
	
	private StringBuffer avaIdBuffer;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.use:
			SharedPreferenceUtil.saveCouponIdsStr(getActivity(), avaIdBuffer.toString());
			SharedPreferenceUtil.saveCouponValue(getActivity(), discountValue);
			// With more than one entry in Const's activityList, only this screen is closed;
			// otherwise exit is called on the common util.
			if(Const.getConst().activityList.size() > 1){
				getActivity().finish();
			}else{
				Const.getCommonUtil().exit();
			}
			break;
		}
	}

	@Override
	public UsableCouponPresenter bindPresenter() {
		presenter = new UsableCouponPresenter(getActivity());
		return presenter;
	}
}
