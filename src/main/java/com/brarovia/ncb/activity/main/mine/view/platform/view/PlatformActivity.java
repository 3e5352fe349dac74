/*
 * Menu screen with a grid of tool tiles; tapping a tile opens the matching screen. The exception
 * is the activation tile, which starts the scanner for a result and sends codes containing
 * "ncbOrder" to order activation. The adapter's labels and icons line up by index with the class
 * array.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view.ChannelActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.sale.view.SaleActivity;
import com.brarovia.ncb.activity.main.service.view.product.view.OrderActivateActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.activity.richscan.view.CaptureActivity;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.MyGridView;

/**
 * 实用平台Activity
 * 
 */
public class PlatformActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Indexed by grid position: 0 is sales, 1 is channel, 2 is the scanner and 3 is the user's QR
	 * code. Index 2 is never started through startActivity here, because onItemClick handles
	 * position 2 first.
	 */
	private Class[] clas = { SaleActivity.class, ChannelActivity.class, CaptureActivity.class, MyRichscanActivity.class };
	
	private MyGridView myGridView;
	
	@Override
	public int getContentView() {
		return R.layout.activity_platform;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("实用平台");
		myGridView = (MyGridView) findViewById(R.id.gridview);
	}

	@Override
	public void initData() {
		myGridView.setAdapter(new MyGridAdapter());
		myGridView.setOnItemClickListener(this);
	}

	@Override
	public MvpBasePresenter bindPresenter() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 2 is checked first so that the scanner returns its result. Positions 4 and 5
		// are past the end of the array and do nothing, as with the tap on the last labelled tile
		// at 4.
		if (position == 2) {
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 1001);
		} else if (position < clas.length) {
			Intent intent = new Intent(this, clas[position]);
			startActivity(intent);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same handling as the QR screen: request 1001 with RESULT_OK, and only text containing
		// "ncbOrder" goes on to order activation.
		if (data==null) 
			return;
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1001:
				String dimensionCode = data.getExtras().getString("dimensionCode");
				if (dimensionCode.indexOf("ncbOrder") != -1) {
					Intent intent = new Intent(this, OrderActivateActivity.class);
					intent.putExtra("data", dimensionCode);
					startActivity(intent);
				} else {
					ToastUtils.showToastS(PlatformActivity.this, "该二维码已过期");
				}
				break;
			}
			break;
		}
	}
	
	class MyGridAdapter extends BaseAdapter {
		public String[] img_text = { "销售", "渠道", "激活工具", "扫我关联", "敬请期待" };
	    public int[] imgs = { R.drawable.platform_sale_img, R.drawable.platform_channel_img, R.drawable.platform_activation_img, R.drawable.platform_my_dimensioncode_img, R.drawable.platform_expect_img };

		@Override
		public int getCount() {
			// One more cell than there are labels, so six cells show; the sixth, at position 5,
			// gets no icon or text from getView.
			return img_text.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return img_text[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each view is inflated once and its child views are cached in a ViewHolder tag, so
			// recycled cells skip findViewById.
			if(convertView==null) {
				convertView = LayoutInflater.from(PlatformActivity.this).inflate(R.layout.platform_grid_item, parent, false);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv_item);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_item);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position < img_text.length) {
				holder.iv.setBackgroundResource(imgs[position]);
				holder.tv.setText(img_text[position]);
			}
			// Position 4, the last labelled tile, gets grey text.
			if (position == 4) 
				holder.tv.setTextColor(Color.parseColor("#919498"));
			return convertView;
		}

		class ViewHolder {
			private TextView tv;
			private ImageView iv;
		}
	}

}
