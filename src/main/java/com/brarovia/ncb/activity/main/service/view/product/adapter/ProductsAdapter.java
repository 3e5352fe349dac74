/*
 * Fills a product list row with its icon, name, price, sales count and up to three tag images. The
 * product_Type field decides which tags show: code 1 shows the reserve tag plus a deposit line, 2
 * the activity tag and 3 the preferential tag. Every tag and the deposit line are hidden first, so
 * a recycled row never keeps tags from the product it showed before.
 */
package com.brarovia.ncb.activity.main.service.view.product.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.List;
import java.util.Map;

/**
 * Function:种类品种销售适配器
 */
public class ProductsAdapter extends BaseAdapter {

	/** 所属上下文对象 */
	private Context context = null;
	/**
	 * Each map must hold product_Type, ProductIcon, Product_Name, Product_Price and
	 * Product_Order_Total_Count, plus product_Destine and Product_Unit when code 1 appears;
	 * toString on a missing key throws.
	 */
	private List<Map<Object, Object>> projectObjectList = null;

	/**
	 * 方法描述：初始化
	 */
	public ProductsAdapter(Context context, List<Map<Object, Object>> list) {
		this.context = context;
        this.projectObjectList=list;
	}
	@Override
	public int getCount() {
		return projectObjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectObjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.product_variety_train_item, parent, false);

		}

		final Map<Object, Object> map = projectObjectList.get(position);

		ImageView reserve_tab_img= (ImageView) convertView.findViewById(R.id.reserve_tab_img);//预定标签
		ImageView activity_tab_img= (ImageView) convertView.findViewById(R.id.activity_tab_img);//活动标签
		ImageView preferential_tab_img= (ImageView) convertView.findViewById(R.id.preferential_tab_img);//优惠标签
		TextView scheduled_payment_txt= (TextView) convertView.findViewById(R.id.scheduled_payment_txt);//定金预付款标题
		TextView scheduled_payment_price_txt= (TextView) convertView.findViewById(R.id.scheduled_payment_price_txt);//定金

		reserve_tab_img.setVisibility(View.GONE);
		activity_tab_img.setVisibility(View.GONE);
		preferential_tab_img.setVisibility(View.GONE);
		scheduled_payment_txt.setVisibility(View.GONE);
		scheduled_payment_price_txt.setVisibility(View.GONE);
		// An empty code string keeps every tag hidden; the hides in this branch repeat the ones
		// just above.
		if(TextUtils.isEmpty(map.get("product_Type").toString())){
			reserve_tab_img.setVisibility(View.GONE);
			activity_tab_img.setVisibility(View.GONE);
			preferential_tab_img.setVisibility(View.GONE);
			//定金预付款标题布局
			scheduled_payment_txt.setVisibility(View.GONE);
			scheduled_payment_price_txt.setVisibility(View.GONE);
		}else if(map.get("product_Type").toString().length()==1){
			switch (Integer.parseInt(map.get("product_Type").toString())){
				case 1:
				//产品标签布局
					reserve_tab_img.setVisibility(View.VISIBLE);
				//定金预付款标题布局
				scheduled_payment_txt.setVisibility(View.VISIBLE);
				scheduled_payment_price_txt.setVisibility(View.VISIBLE);
				// The deposit line joins product_Destine and Product_Unit with a slash, so 50 and
				// bag give 50/bag.
				scheduled_payment_price_txt.setText(map.get("product_Destine").toString() + "/"
						+ map.get("Product_Unit").toString());
					break;
				case 2:
					//标签布局
					activity_tab_img.setVisibility(View.VISIBLE);
					break;
				case 3:
					//标签布局
					preferential_tab_img.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}else{
			// Longer values are comma-separated codes handled one by one, so "1,3" shows the
			// reserve tag with its deposit line and the preferential tag. Unknown codes are
			// skipped, and "12" with no comma is read as code 12 and shows nothing.
			String[] buffer= map.get("product_Type").toString().split(",");
			for (int i=0;i<buffer.length;i++){
				switch (Integer.parseInt(buffer[i])){
					case 1:
						//产品标签布局
						reserve_tab_img.setVisibility(View.VISIBLE);
						//定金预付款标题布局
						scheduled_payment_txt.setVisibility(View.VISIBLE);
						scheduled_payment_price_txt.setVisibility(View.VISIBLE);
						scheduled_payment_price_txt.setText(map.get("product_Destine").toString() + "/"
								+ map.get("Product_Unit").toString());
						break;
					case 2:
						//标签布局
						activity_tab_img.setVisibility(View.VISIBLE);
						break;
					case 3:
						//标签布局
						preferential_tab_img.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}
		}
		RoundImageViewByXfermode imageImg = (RoundImageViewByXfermode) convertView.findViewById(R.id.img_seed);//图标
		PictureLoader.getInstance().loadImImage(map.get("ProductIcon").toString(), imageImg);//图片显示

		TextView nameTxt = (TextView) convertView.findViewById(R.id.seed_name);//名字
		// An empty name clears the text. An empty price leaves whatever text the recycled row
		// already had.
		if (!TextUtils.isEmpty(map.get("Product_Name").toString())) {
			nameTxt.setText(map.get("Product_Name").toString());
		} else {
			nameTxt.setText("");
		}

		TextView priceTxt = (TextView) convertView.findViewById(R.id.seed_price);//价格
		String price = map.get("Product_Price").toString();
		if (!TextUtils.isEmpty(price)) {
			// Drops the first character of the price, so "x12.50" is shown as "12.50".
			priceTxt.setText(price.substring(1));
		}

		TextView salesTxt = (TextView) convertView.findViewById(R.id.month_sales_number);//销量
		String string = map.get("Product_Order_Total_Count").toString();
		// The sales count is shown exactly as stored, with no formatting.
		salesTxt.setText(string);

		return convertView;
	}

}
