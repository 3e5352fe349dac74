/*
 * Shows per-product sales totals for one user, whose guid arrives as the Users_Guid intent extra
 * from the statistics list. initContentView reads the guid and builds the adapter over the
 * activity's mList, and initData asks the presenter for that user's ProSum list. The result is
 * appended to the shared list and only then is the adapter attached, so rows appear without a
 * separate change notification. Each row shows the product image, its name, the sales volume cut
 * to its integer part plus the unit, and up to three tag icons chosen from Product_Type.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.sale.presenter.DetailAccountingPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 详细统计界面
 * 
 */

public class DetailAccountingActivity extends BaseActivity<DetailAccountingPresenter> {

	private ListView accountListView;
	private DetailAccountListAdapter mAdapter;
	private DetailAccountingPresenter presenter;

	/**
	 * Shared by reference with the adapter; filling it is how the adapter gets its rows.
	 */
	private List<Map<Object, Object>> mList = new ArrayList<>();

	private String Users_Guid = "";

	@Override
	public int getContentView() {
		return R.layout.activity_detail_accounting;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("详细统计");
		// getStringExtra gives null when the extra is absent, replacing the empty default.
		Users_Guid = getIntent().getStringExtra("Users_Guid");
		accountListView = (ListView) findViewById(R.id.detail_account_listview);
		mAdapter = new DetailAccountListAdapter(this, mList);
		
	}

	@Override
	public void initData() {
		getProductDetails();
	}

	private void getProductDetails() {
		// presenter must already be set by bindPresenter. If ProSum does not parse as a JSON
		// array, the trace is printed and the adapter is never attached, leaving the list blank.
		presenter.getProductDetails(Users_Guid, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

			@Override
			public void onResult(Map<Object, Object> result) {
				try {
					List<Map<Object, Object>> list = JSONUtils.toArrayList(result.get("ProSum").toString());
					mList.addAll(list);
					// Attaching the adapter after addAll makes the list read the already filled
					// data.
					accountListView.setAdapter(mAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public DetailAccountingPresenter bindPresenter() {
		presenter = new DetailAccountingPresenter(this);
		return presenter;
	}

	class DetailAccountListAdapter extends BaseAdapter {

		private Context mContext;
		private List<Map<Object, Object>> mList;

		public DetailAccountListAdapter(Context mContext, List<Map<Object, Object>> mList) {
			this.mContext = mContext;
			this.mList = mList;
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
			DetailAccountHolder mHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_account_list_item, parent, false);
				mHolder = new DetailAccountHolder();
				mHolder.seedTxt = (TextView) convertView.findViewById(R.id.seed_name);
				mHolder.salesNumberTxt = (TextView) convertView.findViewById(R.id.month_sales_number);
				mHolder.reserve_tab_img = (ImageView) convertView.findViewById(R.id.reserve_tab_img);
				mHolder.activity_tab_img = (ImageView) convertView.findViewById(R.id.activity_tab_img);
				mHolder.preferential_tab_img = (ImageView) convertView.findViewById(R.id.preferential_tab_img);
				mHolder.sdv = (RoundImageViewByXfermode) convertView.findViewById(R.id.img_seed);
				convertView.setTag(mHolder);
			} else {
				mHolder = (DetailAccountHolder) convertView.getTag();
			}

			// A recycled row keeps the icon visibility of the row it showed before, so all three
			// tags are hidden first and only those named in Product_Type are turned on below.
			mHolder.reserve_tab_img.setVisibility(View.GONE);
			mHolder.activity_tab_img.setVisibility(View.GONE);
			mHolder.preferential_tab_img.setVisibility(View.GONE);

			Map<?, ?> map = mList.get(position);
			// Each product map must hold Product_Samllpic, Product_Name, Product_Sales_Volume,
			// Product_Unit and Product_Type, since toString is called on each value.
			PictureLoader.getInstance().loadImImage(map.get("Product_Samllpic").toString(), mHolder.sdv);
			if (TextUtils.isEmpty(map.get("Product_Name").toString())) {
				mHolder.seedTxt.setText("未知");
			} else {
				mHolder.seedTxt.setText(map.get("Product_Name").toString());
			}

			if (TextUtils.isEmpty(map.get("Product_Sales_Volume").toString())) {
				// An empty volume shows as zero with the unit, e.g. unit kg gives 0kg.
				mHolder.salesNumberTxt.setText("0" + map.get("Product_Unit").toString());
			} else {
				// Only the part before the first '.' is kept, so "12.50" with unit "kg" shows
				// "12kg". A volume without a '.' is shown whole.
				String volume = map.get("Product_Sales_Volume").toString();
				int dot = volume.indexOf(".");
				mHolder.salesNumberTxt.setText((dot < 0 ? volume : volume.substring(0, dot)) + map.get("Product_Unit").toString());
			}
			if (TextUtils.isEmpty(map.get("Product_Type").toString())) {
				mHolder.reserve_tab_img.setVisibility(View.GONE);
				mHolder.activity_tab_img.setVisibility(View.GONE);
				mHolder.preferential_tab_img.setVisibility(View.GONE);
			} else {
				// A one-character type is a single code: 1 shows the reserve tag, 2 the activity
				// tag, 3 the preferential tag, and any other code none.
				if (map.get("Product_Type").toString().length() == 1) {
					switch (Integer.parseInt(map.get("Product_Type").toString())) {
					case 1:
						// 预定
						mHolder.reserve_tab_img.setVisibility(View.VISIBLE);
						break;
					case 2:
						// 活动购买
						mHolder.activity_tab_img.setVisibility(View.VISIBLE);
						break;
					case 3:
						// 优惠
						mHolder.preferential_tab_img.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				} else {
					// Longer types are comma-separated codes, each turning on its own tag, so 1,3
					// shows the reserve and preferential tags. Every part must be a plain integer,
					// since parseInt throws NumberFormatException otherwise, e.g. on a part with a
					// space.
					String[] buffer = map.get("Product_Type").toString().split(",");
					for (int i = 0; i < buffer.length; i++) {
						switch (Integer.parseInt(buffer[i])) {
						case 1:
							mHolder.reserve_tab_img.setVisibility(View.VISIBLE);
							break;
						case 2:
							mHolder.activity_tab_img.setVisibility(View.VISIBLE);
							break;
						case 3:
							mHolder.preferential_tab_img.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				}
			}
			return convertView;
		}

		class DetailAccountHolder {
			private TextView seedTxt;
			private TextView salesNumberTxt;
			private RoundImageViewByXfermode sdv;
			private ImageView reserve_tab_img; // 预定
			private ImageView activity_tab_img; // 活动购买
			private ImageView preferential_tab_img; // 优惠
		}
	}
}
