/*
 * Renders coupon records (maps parsed from server JSON) into list rows, and for coupons of type
 * "0" opens the product list of the coupon's first dealer when the row is tapped. The activity
 * supplies the layout inflater for rows and is the context for the next screen. The list is kept
 * by reference, so the owning fragment appends or clears items and then calls
 * notifyDataSetChanged. The state string given at construction applies to every row: "已使用" or
 * "已过期" grays out all text and the header image.
 */
package com.brarovia.ncb.activity.main.mine.view.coupon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.service.view.product.view.ProductsActivity;
import com.brarovia.ncb.widget.utils.JSONUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 优惠卷适配器
 * 
 * 
 */
public class CouponAdapter extends BaseAdapter {
	/**
	 * Used both to inflate rows and as the Context of the Intent that starts ProductsActivity.
	 */
	private Activity activity = null;// 对象保存
	/**
	 * Stored without copying, so items the owning fragment adds or removes appear after its
	 * notifyDataSetChanged call.
	 */
	private List<Map<Object, Object>> couponList = null;//优惠卷信息
	/**
	 * Compared in getView with "已使用" and "已过期"; any other value, such as "未使用", keeps the yellow
	 * or orange styling.
	 */
	private String coupon_State;//优惠卷状态

	public CouponAdapter(Activity activity, List<Map<Object, Object>> couponList,String coupon_State) {
		super();
		this.activity = activity;
		this.couponList = couponList;
		this.coupon_State = coupon_State;
	}

	@Override
	public int getCount() {
		return couponList.size();
	}

	@Override
	public Object getItem(int position) {
		return couponList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id because the rows carry no stable key here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A recycled row keeps whatever text, colors and listener it last had, so each later
			// step overwrites them; a CanOverlay value other than "true" or "false" leaves the
			// overlay text and colors from the earlier row.
			if (null == convertView) 
				convertView = activity.getLayoutInflater().inflate(R.layout.coupon_item, parent, false);
			Map<?, ?> map = (Map<?, ?>) getItem(position);
			ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);
			TextView textView2 = (TextView) convertView.findViewById(R.id.textView2);
			TextView textView3 = (TextView) convertView.findViewById(R.id.textView3);
			TextView textView4 = (TextView) convertView.findViewById(R.id.textView4);
			TextView textView5 = (TextView) convertView.findViewById(R.id.textView5);
			TextView textView6 = (TextView) convertView.findViewById(R.id.textView6); 
			TextView couponCodeTxt = (TextView) convertView.findViewById(R.id.coupon_num_txt);
			RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			// Each value is read with toString, so every key used below must be present in the
			// map.
			textView2.setText(map.get("CouponValue").toString());
			couponCodeTxt.setText(map.get("IDCard").toString());//卡卷号码
			// The value is compared as text, so a JSON boolean and a string "false" match alike.
			if("false".equals(map.get("CanOverlay").toString())){
				textView3.setText("不可叠加");
				imageView1.setBackgroundResource(R.drawable.coupon_header_yellow);
				textView1.setTextColor(Color.parseColor("#ffb413"));
				textView2.setTextColor(Color.parseColor("#ffb413"));
				textView3.setTextColor(Color.parseColor("#ffb413"));
			}else if("true".equals(map.get("CanOverlay").toString())){
				textView3.setText("可叠加");
				imageView1.setBackgroundResource(R.drawable.coupon_header_orange);
				textView1.setTextColor(Color.parseColor("#ff8625"));
				textView2.setTextColor(Color.parseColor("#ff8625"));
				textView3.setTextColor(Color.parseColor("#ff8625"));
			}
			textView4.setText(map.get("Description2").toString());
			// Dealers holds JSON array text; only its first entry is shown and used as the tap
			// target.
			List<?> dealers = JSONUtils.toArrayList(map.get("Dealers").toString());
			// Declared final so the click listener below can capture it.
			final Map<?,?> dealer = (Map<?,?>)dealers .get(0);
			textView5.setText(dealer.get("Dealer_Name").toString());
			textView6.setText("截止："+map.get("ExpireDdate").toString());
			// Runs after the overlay styling, so for used or expired lists gray overrides yellow
			// or orange.
			if("已使用".equals(coupon_State) || "已过期".equals(coupon_State)){
				imageView1.setBackgroundResource(R.drawable.coupon_header_gray);
				textView1.setTextColor(Color.parseColor("#cccccc"));
				textView2.setTextColor(Color.parseColor("#cccccc"));
				textView3.setTextColor(Color.parseColor("#cccccc"));
				textView4.setTextColor(Color.parseColor("#cccccc"));
				textView5.setTextColor(Color.parseColor("#cccccc"));
				textView6.setTextColor(Color.parseColor("#cccccc"));
			}
			// Only type "0" rows get a listener; other rows clear it so a recycled view cannot
			// keep the listener of an earlier type "0" coupon.
			if("0".equals(map.get("type").toString())){
					relativeLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent=new Intent(activity,ProductsActivity.class);
							intent.putExtra("titletext", dealer.get("Dealer_Name").toString());
							intent.putExtra("Dealer_ID", dealer.get("Dealer_ID").toString());
							intent.putExtra("ProductType", -1);
							activity.startActivity(intent);
						}
					});
			}else{
				relativeLayout.setOnClickListener(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
