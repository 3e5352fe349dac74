/*
 * Shows a statistics list whose first row is always the signed-in user and whose remaining rows
 * are that user's juniors, and opens DetailAccountingActivity for the tapped row. initData builds
 * the adapter and picks the loading path from UserInfo.userGroupId. Groups 2 and 3 ask the
 * presenter for the junior list. Groups 4 and 6 only refresh, which shows the self row. Other
 * groups send nothing, but the adapter still counts the self row. Loaded data reaches the screen
 * through mHandler message 1, which copies the activity's mList into the adapter, and list
 * positions sit one ahead of mList indexes because of the self row.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.sale.presenter.AccountingPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 销售时 统计
 * 
 */

public class AccountingActivity extends BaseActivity<AccountingPresenter> implements AdapterView.OnItemClickListener {

	private ListView accountListView;
	private AccountingListAdapter mAdapter;
	private AccountingPresenter presenter;
	/**
	 * Replaced wholesale by the parsed junior list in getJuniorOfMine; onItemClick reads from it,
	 * so it must stay in the same order as the adapter's rows.
	 */
	private List<Map<Object, Object>> mList;

	Handler handler = new Handler();

	@Override
	public int getContentView() {
		return R.layout.activity_accounting;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("统计");
		accountListView = (ListView) findViewById(R.id.account_listview);
	}

	@Override
	public void initData() {
		// The adapter starts with a reference to this same empty list; for groups 4 and 6 that
		// never changes, so message 1 clears it and adds its own empty contents back, leaving just
		// the self row.
		mList = new ArrayList<>();
		mAdapter = new AccountingListAdapter(this, mList);
		accountListView.setAdapter(mAdapter);
		accountListView.setOnItemClickListener(this);

		// 用户组2、3加载下级列表,4、6只显示自己
		switch (UserInfo.userGroupId) {
		case "2":
			getJuniorOfMine();
			break;
		case "3":
			getJuniorOfMine();
			break;
		case "4":
			mHandler.sendEmptyMessage(1);
			break;
		case "6":

			mHandler.sendEmptyMessage(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Needs presenter, which is set only in bindPresenter. JuniorList is parsed as a JSON array of
	 * maps; if it doesn't parse, the trace is printed, no message is sent and only the self row
	 * stays shown.
	 */
	private void getJuniorOfMine() {
		presenter.getJuniorOfMine(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> result) {
				try {
					mList = JSONUtils.toArrayList(result.get("JuniorList").toString());
					mHandler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public AccountingPresenter bindPresenter() {
		presenter = new AccountingPresenter(this);
		return presenter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, DetailAccountingActivity.class);
		// Row 0 is the signed-in user, so its own guid is sent; any other row maps to mList index
		// position - 1, e.g. position 3 opens the junior at index 2.
		if (position == 0) {
			intent.putExtra("Users_Guid", UserInfo.userGuid);
			startActivity(intent);
		} else {
			intent.putExtra("Users_Guid", mList.get(position - 1).get("Users_Guid").toString());
			startActivity(intent);
		}

	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the activity. Message 1 swaps the adapter's rows for mList, and every message ends
	 * with notifyDataSetChanged.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mAdapter.clearData();
				mAdapter.addData(mList);
				break;

			default:
				break;
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	class AccountingListAdapter extends BaseAdapter {

		private List<Map<Object, Object>> mList;

		public AccountingListAdapter(Context mContext, List<Map<Object, Object>> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			// One extra row for the signed-in user ahead of the juniors, so two juniors give a
			// count of 3.
			return mList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Row 0 has no backing map, so it yields null.
			return position == 0 ? null : mList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AccountingHolder mHolder;
			if(convertView==null){
				convertView = LayoutInflater.from(AccountingActivity.this).inflate(R.layout.accounting_list_item, parent, false);
				mHolder = new AccountingHolder();
				mHolder.nameTxt = (TextView) convertView.findViewById(R.id.nickname);
				mHolder.sdv = (RoundImageViewByXfermode) convertView.findViewById(R.id.portrait_sdv);
				convertView.setTag(mHolder);
			}else{
				mHolder = (AccountingHolder) convertView.getTag();
			}
			// The self row is drawn from UserInfo fields rather than a list map, with a
			// placeholder when the nickname is empty.
			if (position == 0) {
				PictureLoader.getInstance().loadImage(UserInfo.userPortrait, mHolder.sdv, R.drawable.default_icon);
				if (TextUtils.isEmpty(UserInfo.userNickname)) {
					mHolder.nameTxt.setText("暂无昵称");
				} else {
					mHolder.nameTxt.setText(UserInfo.userNickname);
				}
			} else {
				// 位置0为自己,其余位置减1取列表数据
				Map<Object, Object> mMap = mList.get(position - 1);
				// Every junior map must hold Users_Icon, Users_Staffname and Users_Realname, since
				// toString is called on each value. The label is staffname(realname) with
				// placeholders for empty parts, e.g. staffname A with an empty realname shows
				// A(对方未填写姓名).
				PictureLoader.getInstance().loadImage(mMap.get("Users_Icon").toString(), mHolder.sdv, R.drawable.default_icon);

				if (TextUtils.isEmpty(mMap.get("Users_Staffname").toString())) {
					// 为昵称为null时
					if (TextUtils.isEmpty(mMap.get("Users_Realname").toString())) {
						// 为名字为null时
						mHolder.nameTxt.setText("对方未填写昵称(对方未填写姓名)");
					} else {
						// 名字不为null时
						mHolder.nameTxt.setText("对方未填写昵称(" + mMap.get("Users_Realname").toString() + ")");
					}
				} else {
					// 昵称不为null时
					if (TextUtils.isEmpty(mMap.get("Users_Realname").toString())) {
						// 名字为null时
						mHolder.nameTxt.setText(mMap.get("Users_Staffname").toString() + "(对方未填写姓名)");
					} else {
						// 名字不为null时
						mHolder.nameTxt.setText(mMap.get("Users_Staffname").toString() + "(" + mMap.get("Users_Realname").toString() + ")");
					}
				}
			}
			return convertView;
		}

		/**
		 * Appends rather than replaces, so callers clear first, as message 1 does.
		 */
		public void addData(List<Map<Object, Object>> mList) {
			this.mList.addAll(mList);
		}
		
		public void clearData(){
			mList.clear();
		}

		class AccountingHolder {
			private TextView nameTxt;
			private RoundImageViewByXfermode sdv;
		}
	}
}
