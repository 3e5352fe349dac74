/*
 * Binds a list of product maps to recommendation rows, each showing an image, a name, a price and
 * monthly sales. getView inflates the row layout only when no view is recycled, then looks up each
 * child view on every call and fills it from the map at that position. The image URL string is
 * handed to PictureLoader together with the round image view. All four keys must map to non-null
 * values, because toString is called on every lookup.
 */
package com.brarovia.ncb.activity.main.situation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.List;
import java.util.Map;

public class VarietyRecAdapter extends BaseAdapter {
	
	private Context context = null;						
	/**
	 * Each map is one row, keyed by product field names. The adapter only reads this list and
	 * never changes it.
	 */
	private List<Map<Object, Object>> mList = null;	
	
	
	public VarietyRecAdapter(Context context,List<Map<Object, Object>> list){
		this.context = context;
		this.mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.variety_recommend_list_item, null);
		}
		Map<Object, Object> mPosition = mList.get(position);
		
		RoundImageViewByXfermode mImgSeed = (RoundImageViewByXfermode) convertView.findViewById(R.id.img_seed);
		PictureLoader.getInstance().loadImImage(mPosition.get("YS_Product_SmallPic").toString(),mImgSeed);
		
		TextView mTxtSeedName = (TextView) convertView.findViewById(R.id.seed_name);
		// An empty name is still written, as empty text, so a recycled row never shows the
		// previous product's name.
		if (!TextUtils.isEmpty(mPosition.get("YS_Product_Name").toString())) {
			mTxtSeedName.setText(mPosition.get("YS_Product_Name").toString());
		} else {
			mTxtSeedName.setText("");
		}
		
		TextView mTxtSeedPrice = (TextView) convertView.findViewById(R.id.seed_price);
		// Price and sales are shown as the raw string form of the map values, with no formatting
		// or unit added.
		String YS_Product_Price = mPosition.get("YS_Product_Price").toString();
		mTxtSeedPrice.setText(YS_Product_Price);
		
		
		TextView mTxtMonthSales = (TextView) convertView.findViewById(R.id.month_sales_number);
		String YS_Product_Sales_Volume = mPosition.get("YS_Product_Sales_Volume").toString();
		mTxtMonthSales.setText(YS_Product_Sales_Volume);
		
		
		
		return convertView;
	}

}
