/*
 * Shows sales orders page by page, with pull-down to reload from page 1 and pull-up to append the
 * next page. Each request passes the current page to the presenter, and the reply's orders array
 * replaces mList. After a one-second delay, mHandler either replaces the adapter's rows (page 1,
 * message 2) or appends them (later pages, message 1), then ends the pull indicators. The adapter
 * keeps its own copy of the rows, so mList only ever holds the latest page. Tapping a row opens
 * SalesSlipDetailActivity with that order's number and sell way.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.sale.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.sale.presenter.SaleSlipPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.TimeUtil;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 
 * 我的销售单
 *
 */

public class SalesSlipActivity extends BaseActivity<SaleSlipPresenter> implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView pullToRefresh;
	private SalesSlipAdapter mAdapter;
	private SaleSlipPresenter presenter;

	private List<Map<Object,Object>> mList = new ArrayList<>();
	private ListView mListView;
	/**
	 * Page to request next: reset to 1 by pull-down and by the onStart reload, raised by one on
	 * each pull-up.
	 */
	private int page = 1;
	/**
	 * When true at onStart, page 1 is reloaded; every reply clears it, whether or not it parses.
	 */
	public static boolean isRefresh = false ;

	@Override
	public int getContentView() {
		return R.layout.activity_sales_slip;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("我的销售单");
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.pull_to_refresh);
		pullToRefresh.setPullLoadEnabled(true);
		pullToRefresh.setScrollLoadEnabled(false);
		pullToRefresh.setOnRefreshListener(this);
		mListView = pullToRefresh.getRefreshableView();

	}

	@Override
	public void initData() {
		// The adapter copies mList, which is empty here, so rows arrive only through mHandler.
		mAdapter = new SalesSlipAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		getSaleSlip();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (isRefresh) {
			// Resetting to page 1 makes the reply replace the shown rows rather than append to
			// them.
			page = 1;
			getSaleSlip();
		}
	}

	private void getSaleSlip() {
		presenter.getSaleSlip(page,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
					@Override
					public void onResult(Map<Object, Object> result) {
						isRefresh = false ;
						try {
							mList = JSONUtils.toArrayList(result.get("orders")
									.toString());
							// Page 1 replies become message 2 (replace rows) and later pages
							// message 1 (append), each delayed by 1000 ms.
							if (page == 1) {
								mHandler.sendEmptyMessageDelayed(2, 1000);
							} else if (page > 1) {
								mHandler.sendEmptyMessageDelayed(1, 1000);
							}
						} catch (JSONException e) {
							// No handler message is sent for a reply that fails to parse, so both
							// indicators are ended here.
							e.printStackTrace();
							pullToRefresh.onPullDownRefreshComplete();
							pullToRefresh.onPullUpRefreshComplete();
							Toast.makeText(SalesSlipActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this , SalesSlipDetailActivity.class);
		// 取适配器中的数据,mList只保存最近加载的一页
		Map<Object, Object> item = mAdapter.mList.get(position);
		// Both extras come from the adapter's row, whose index matches the tapped position.
		intent.putExtra("Orders_Number", item.get("Orders_Number").toString());
		intent.putExtra("Orders_Sellway", item.get("Orders_Sellway").toString());
		startActivity(intent);
	}

	@Override
	public SaleSlipPresenter bindPresenter() {
		 presenter = new SaleSlipPresenter(this);
		return presenter;
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			// 上拉加载数据
			case 1:
				// An empty later page means there is nothing more to load. The early return skips
				// the shared completion calls at the end, so the pull-up indicator is ended here.
				if (mList.size() == 0) {
					Toast.makeText(SalesSlipActivity.this, "已经是最后一页了！", Toast.LENGTH_SHORT).show();
					// 上拉加载结束
					pullToRefresh.onPullUpRefreshComplete();
					return;
				}
				mAdapter.addData(mList);
				mAdapter.notifyDataSetChanged();
				break;
			// 下拉刷新数据
			case 2:
				// An empty first page empties the rows already shown. Only the pull-down indicator
				// is ended, for the same reason as above.
				if (mList.size() == 0) {
					mAdapter.clearData();
					mAdapter.notifyDataSetChanged();
					Toast.makeText(SalesSlipActivity.this, "暂无销售单记录！", Toast.LENGTH_SHORT).show();
					// 下拉刷新结束
					pullToRefresh.onPullDownRefreshComplete();
					return;
				}
				// Replacing rather than appending keeps a reload from duplicating rows, and the
				// list then scrolls back to the top.
				mAdapter.clearData();
				mAdapter.addData(mList);
				mAdapter.notifyDataSetChanged();
				mListView.smoothScrollToPosition(0);
				break;
			case 3:
				Toast.makeText(SalesSlipActivity.this, "已经是最后一页了！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Reached by every message that doesn't return early, ending whichever indicator is
			// running.
			pullToRefresh.onPullDownRefreshComplete();
			pullToRefresh.onPullUpRefreshComplete();
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clears only the latest-page list; the adapter's rows stay until the page 1 reply
		// replaces them.
		mList.clear();
		page = 1;
		getSaleSlip();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// E.g. moving from page 1 to page 2, whose reply is appended through message 1.
		page++;
		getSaleSlip();
	}
	
	class SalesSlipAdapter extends BaseAdapter {

		/**
		 * The adapter's own list, filled by copying, so reassigning the activity's mList never
		 * changes what is shown.
		 */
		private List<Map<Object,Object>> mList = new ArrayList<>();

		public SalesSlipAdapter(Context mContext, List<Map<Object,Object>> arrayList) {
			mList.addAll(arrayList);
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
			SalesSlipHolder mHolder;
			if(convertView==null){
				convertView = LayoutInflater.from(SalesSlipActivity.this).inflate(R.layout.sales_slip_list_item, parent, false);
				mHolder = new SalesSlipHolder();
				mHolder.nameTxt = (TextView) convertView.findViewById(R.id.sale_name_txt);
				mHolder.numTxt = (TextView) convertView.findViewById(R.id.sale_num_txt);
				mHolder.typeTxt = (TextView) convertView.findViewById(R.id.sale_txt);
				mHolder.timeTxt = (TextView) convertView.findViewById(R.id.sale_time_txt);
				convertView.setTag(mHolder);
			}else{
				mHolder = (SalesSlipHolder) convertView.getTag();
			}
			Map<Object,Object> map = mList.get(position);
			// Each order map must hold userOrder_Staffname, Orders_Number, Orders_Sellway and
			// Orders_Createtime, since toString is called on each value.
			mHolder.nameTxt.setText(map.get("userOrder_Staffname").toString());
			mHolder.numTxt.setText("销售单号：" + map.get("Orders_Number").toString());
			String state = "";
			// Sell way 0, 1 and 2 pick 全款单, 预定单 and 兑现单; any other value leaves the label empty.
			if("0".equals(map.get("Orders_Sellway").toString())){
				state = "全款单";
			}else if("1".equals(map.get("Orders_Sellway").toString())){
				state = "预定单";
			}else if("2".equals(map.get("Orders_Sellway").toString())){
				state = "兑现单";
			}
			mHolder.typeTxt.setText(state);
			// The T between date and time in the creation timestamp becomes a space before
			// TimeUtil.getTime formats it.
			String time = map.get("Orders_Createtime").toString().replace("T", " ");
			mHolder.timeTxt.setText(TimeUtil.getTime(time));
			return convertView;
		}
		
		public void addData(List<Map<Object,Object>> mList){
			this.mList.addAll(mList);
		}
		
		public void clearData(){
			mList.clear();
		}

		class SalesSlipHolder {
			private TextView nameTxt;
			private TextView numTxt;
			private TextView typeTxt;
			private TextView timeTxt;

		}

	}

}
