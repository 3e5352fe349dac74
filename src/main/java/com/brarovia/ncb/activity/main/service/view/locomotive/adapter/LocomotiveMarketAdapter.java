/*
 * Binds a list of product maps, one per row, to the market list layout. getCount and getItem read
 * the list passed to the constructor, and getView inflates a row only when no recycled view is
 * supplied. It then fills the icon, name, price, monthly sales and sale-price fields from fixed
 * map keys. The adapter keeps the caller's list reference rather than a copy, so it shows the
 * list's contents as they are when each row is drawn.
 */
package com.brarovia.ncb.activity.main.service.view.locomotive.adapter;

import android.app.Activity;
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

public class LocomotiveMarketAdapter extends BaseAdapter {
	
	private Activity activity = null;
	/**
	 * When this is null, getCount gives 0 and getItem gives null, so the list draws no rows.
	 */
	private List<Map<Object, Object>> projectObjectList = null;
	
	public LocomotiveMarketAdapter(Activity _activity,List<Map<Object, Object>> _projectList){
		activity = _activity;
		projectObjectList = _projectList;
	}
	@Override
	public int getCount() {
		return projectObjectList != null ? projectObjectList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return projectObjectList != null ? projectObjectList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id changes when items shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// convertView is reused when the list hands one back, so a layout is inflated only for new
		// row slots; passing false leaves attaching the row to the list.
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.locomotive_market_item, parent, false);
		}
		
		Map<?, ?> orderObject = projectObjectList.get(position);	
		
		RoundImageViewByXfermode imageImg = (RoundImageViewByXfermode) view.findViewById(R.id.img_locomotive);
		// The ProductIcon value is handed to PictureLoader as the image source for the round view.
		PictureLoader.getInstance().loadImImage(orderObject.get("ProductIcon").toString(), imageImg);
		
		TextView nameTxt = (TextView) view.findViewById(R.id.locomotive_name);
		if(!TextUtils.isEmpty(orderObject.get("Product_Name").toString()))
			nameTxt.setText(orderObject.get("Product_Name").toString());
		else nameTxt.setText("");
		
		TextView priceTxt = (TextView) view.findViewById(R.id.locomotive_price);
		String price = orderObject.get("Product_Price").toString();
		// Shows the price without its first character, so a value such as "A12.5" appears as
		// "12.5".
		if(!TextUtils.isEmpty(price))
			priceTxt.setText(price.substring(1));
		else priceTxt.setText("");
		
		TextView salesTxt = (TextView) view.findViewById(R.id.month_sales_number);
		String salesCount = orderObject.get("Product_Order_Total_Count").toString();
		// The sales count is shown as given, with no empty check, unlike the other text fields.
		salesTxt.setText(salesCount);
		
		TextView bookGoldTxt = (TextView) view.findViewById(R.id.book_gold);
		String bookGold = orderObject.get("YS_Product_SalePrice").toString();
		if(!TextUtils.isEmpty(bookGold))
			bookGoldTxt.setText(bookGold);
		else bookGoldTxt.setText("");
		
		return view;
	}

}
