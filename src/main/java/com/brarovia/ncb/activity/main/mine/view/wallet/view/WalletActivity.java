/*
 * Shows the user's wallet screen. initData sets the title and asks WalletPresenter for the wallet.
 * The success callback fills the avatar, nickname, balance and coupon count, then swaps in the
 * money records that the inner adapter lists. WalletAdapter reads localList directly, so assigning
 * a new list and calling notifyDataSetChanged is all a refresh needs. The presenter is created in
 * bindPresenter and kept in walletPresenter for getWallet.
 */
package com.brarovia.ncb.activity.main.mine.view.wallet.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.wallet.presenter.WalletPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class WalletActivity extends BaseActivity<WalletPresenter> {

	/**
	 * Assigned only in bindPresenter; getWallet uses it, so bindPresenter must have run first.
	 */
	private WalletPresenter walletPresenter;
	private WalletAdapter adapter;
	private RoundImageViewByXfermode portrait;
	private TextView telephone; // 用户昵称
	private TextView money; // 可用余额
	private TextView couponNum; // 优惠券数量
	private ListView recordList;
	/**
	 * Records shown by WalletAdapter; each wallet reply replaces the whole list.
	 */
	private List<Map<Object, Object>> localList = new ArrayList<Map<Object, Object>>();
	
	@Override
	public int getContentView() {
		return R.layout.activity_wallet;
	}

	@Override
	public void initContentView() {
		portrait = (RoundImageViewByXfermode) findViewById(R.id.portrait);
        telephone = (TextView) findViewById(R.id.telephone);
        money = (TextView) findViewById(R.id.money);
        couponNum = (TextView) findViewById(R.id.copupon_num);
        recordList = (ListView) findViewById(R.id.record_list);
        adapter = new WalletAdapter();
        recordList.setAdapter(adapter);
	}

	@Override
	public void initData() {
		setHeaderTitle("我的钱包");
		getWallet();
	}
	
	private void getWallet(){ //获取用户信息中钱包的数据
		walletPresenter.getUserWallet(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> result) {
				PictureLoader.getInstance().loadImage(result.get("userIcon").toString(), portrait, R.drawable.navigation_mine_default_icon_img);
				// An empty nickname, balance or coupon count gets placeholder text rather than
				// showing blank.
				if (TextUtils.isEmpty(result.get("Users_Staffname").toString())) telephone.setText("对方未填写昵称");
				else telephone.setText(result.get("Users_Staffname").toString());
				if (TextUtils.isEmpty(result.get("RemainningSum").toString())) money.setText("0.0");
				else money.setText(result.get("RemainningSum").toString());
				if (TextUtils.isEmpty(result.get("couponCount").toString())) couponNum.setText("0");
				else couponNum.setText(result.get("couponCount").toString());
				try {
					// MoneyRecords arrives as JSON text and is parsed into a list of maps, one per
					// record.
					localList = JSONUtils.toArrayList(result.get("MoneyRecords").toString());
					if (localList != null && localList.size() > 0) {
						// Only a non-empty list triggers a refresh; an empty one shows a
						// no-records toast instead of notifying the adapter.
						adapter.notifyDataSetChanged();
					} else Toast.makeText(WalletActivity.this, "暂无记录", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public WalletPresenter bindPresenter() {
		walletPresenter = new WalletPresenter(this);
		return walletPresenter;
	}
	
	/**
	 * Lists localList and keeps each row's views in a Holder, so recycled rows skip findViewById.
	 */
	class WalletAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return localList.size();
		}

		@Override
		public Object getItem(int position) {
			return localList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int p, View converView, ViewGroup parent) {
			Holder holder;
			if (null == converView) {
				converView = LayoutInflater.from(WalletActivity.this).inflate(R.layout.activity_wallet_item, parent, false);
				holder = new Holder();
				holder.type = (TextView) converView.findViewById(R.id.type);
				holder.money = (TextView) converView.findViewById(R.id.money);
				holder.year = (TextView) converView.findViewById(R.id.year);
				holder.time = (TextView) converView.findViewById(R.id.time);
				converView.setTag(holder);
			} else holder = (Holder) converView.getTag();
			
			Map<?, ?> m = (Map<?, ?>) getItem(p);
			// Recycled rows keep their old text, so type is cleared first; only Record 1 gets a
			// label.
			holder.type.setText("");
			if (!TextUtils.isEmpty(m.get("Record").toString())) {
				if ("1".equals(m.get("Record").toString()))
					holder.type.setText("摇一摇");
			}
			
			if (!TextUtils.isEmpty(m.get("Money").toString())) 
				holder.money.setText(m.get("Money").toString());
			
			if (!TextUtils.isEmpty(m.get("DateTime").toString())) {
				// DateTime is split at T: the part before it is the date, and characters after T
				// up to index 19 are the time. For a yyyy-MM-ddTHH:mm:ss value, T sits at index 10
				// and the time is characters 11 to 18.
				String year = m.get("DateTime").toString().substring(0, m.get("DateTime").toString().indexOf("T"));
				String time = m.get("DateTime").toString().substring(m.get("DateTime").toString().indexOf("T") +1, 19);
				holder.year.setText(year);
				holder.time.setText(time);
			}
			
			return converView;
		}
		
		class Holder {
			private TextView type;
			private TextView money;
			private TextView year;
			private TextView time;
		}
	}
}
