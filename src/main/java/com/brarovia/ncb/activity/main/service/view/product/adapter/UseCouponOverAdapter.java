/*
 * Binds coupon maps to list rows in the same way as the multi-select coupon adapter, but allows at
 * most one selected row, tracked by position. getView marks the row whose position equals
 * mLastPosition. changeImageVisable moves or clears that position, reports the chosen map or an
 * empty map through OnReturned, and calls notifyDataSetChanged to redraw. The caller's list is
 * stored as given, so the selection follows the index: reordering that list moves the mark to
 * whatever map ends up at that index.
 */
package com.brarovia.ncb.activity.main.service.view.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UseCouponOverAdapter extends BaseAdapter {
	private List<Map<Object, Object>> mList;
	private Context mContext;
	/**
	 * Position of the selected row, or -1 when no row is selected.
	 */
	private int mLastPosition = -1;
	private OnReturned onReturned;
	private int flag;

	public UseCouponOverAdapter(Context context, List<Map<Object, Object>> list, int flag, OnReturned onReturned) {
		mContext = context;
		mList = list;
		this.flag = flag;
		this.onReturned = onReturned;
	}

	public interface OnReturned {
		void back(Map<?, ?> map);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Rows are reused. Views are looked up once when a row is inflated and are then read back
		// from the ViewHolder tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.use_coupon_overlay_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.discountTxt = (TextView) convertView.findViewById(R.id.discount);
			viewHolder.totalPriceTxt = (TextView) convertView.findViewById(R.id.total_price);
			viewHolder.applicationRangeTxt = (TextView) convertView.findViewById(R.id.application_range);
			viewHolder.timeTxt = (TextView) convertView.findViewById(R.id.time);
			viewHolder.type_txt = (TextView) convertView.findViewById(R.id.type_txt);
			viewHolder.rmb = (TextView) convertView.findViewById(R.id.rmb);
			viewHolder.checkImg = (ImageView) convertView.findViewById(R.id.image_check1);
			viewHolder.header_img = (ImageView) convertView.findViewById(R.id.header_img);
			viewHolder.layoutRl = (RelativeLayout) convertView.findViewById(R.id.use_coupon_rl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// flag 0 shows the check image and 1 hides it. Other values leave the reused row's
		// visibility unchanged.
		if (flag == 0) {
			viewHolder.checkImg.setVisibility(View.VISIBLE);
		} else if (flag == 1) {
			viewHolder.checkImg.setVisibility(View.GONE);
		}
		// The map must hold CanOverlay, CouponValue, UseCondition, Dealers and ExpireDdate, since
		// toString is called on each of these values.
		final Map<Object, Object> map = mList.get(position);
		// CanOverlay "0" selects the first label, the first colour and the layer2 header. Every
		// other value selects the second label, the second colour and layer3.
		if ("0".equals(map.get("CanOverlay").toString())) {
			viewHolder.type_txt.setText("不可叠加");
			viewHolder.type_txt.setTextColor(Color.parseColor("#ffb413"));
			viewHolder.rmb.setTextColor(Color.parseColor("#ffb413"));
			viewHolder.discountTxt.setTextColor(Color.parseColor("#ffb413"));
			viewHolder.header_img.setBackgroundResource(R.drawable.layer2);
		} else {
			viewHolder.type_txt.setText("可叠加");
			viewHolder.type_txt.setTextColor(Color.parseColor("#ff8625"));
			viewHolder.rmb.setTextColor(Color.parseColor("#ff8625"));
			viewHolder.discountTxt.setTextColor(Color.parseColor("#ff8625"));
			viewHolder.header_img.setBackgroundResource(R.drawable.layer3);
		}
		viewHolder.discountTxt.setText(map.get("CouponValue").toString());
		String useCon = map.get("UseCondition").toString();
		// Only the part before the first dot is shown, so "59.9" becomes "59".
		if (useCon.contains(".")) {
			viewHolder.totalPriceTxt.setText(useCon.substring(0, useCon.indexOf(".")));
		} else {
			viewHolder.totalPriceTxt.setText(useCon);
		}
		String useRange;
		try {
			// Dealers is a JSON string. The first parsed entry's Dealer_Name is shown, and on a
			// JSONException the range text is blanked.
			useRange = ((Map<?, ?>) JSONUtils.toArrayList(map.get("Dealers").toString()).get(0)).get("Dealer_Name").toString();
			viewHolder.applicationRangeTxt.setText(useRange);
		} catch (JSONException e) {
			viewHolder.applicationRangeTxt.setText("");
			e.printStackTrace();
		}
		viewHolder.timeTxt.setText(map.get("ExpireDdate").toString());
		// Both branches set the image, so a reused row never keeps the mark from its previous
		// position.
		if (position == mLastPosition) {
			viewHolder.checkImg.setImageResource(R.drawable.default_selected_address);
		} else {
			viewHolder.checkImg.setImageResource(R.drawable.product_checkbox);
		}
		return convertView;

	}

	public class ViewHolder {
		public TextView discountTxt;
		public TextView totalPriceTxt;
		public TextView applicationRangeTxt;
		public TextView timeTxt;
		public TextView type_txt;
		public TextView rmb;
		public ImageView checkImg;
		public RelativeLayout layoutRl;
		public ImageView header_img;
	}

	/**
	 * A tap on a new position selects it and reports the given map. A tap on the selected position
	 * clears the selection. For example, taps on 2, then 5, then 5 set mLastPosition to 2, then 5,
	 * then -1, with callbacks for map2, map5 and an empty map. The map argument is passed on as
	 * given, not read from mList.
	 */
	public void changeImageVisable(View convertView, int position, Map<?, ?> map) {
		if (position != mLastPosition) {
			mLastPosition = position;
			onReturned.back(map);
		} else {
			// Tapping the selected item again deselects it and reports an empty map
			mLastPosition = -1;
			onReturned.back(new HashMap<Object, Object>());
		}
		// The redraw updates both the newly marked row and the row that lost its mark.
		notifyDataSetChanged();
	}

}
