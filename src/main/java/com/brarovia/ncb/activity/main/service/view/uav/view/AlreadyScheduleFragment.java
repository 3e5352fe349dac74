/*
 * Lists orders fetched from UavOrderPresenter with the fixed filter "3" in a pull-to-refresh view,
 * opening UavOrderDetailActivity when a row is tapped. getUavOrderList appends each page to
 * orderList, which the UavOrderAdapter reads directly. It then notifies the adapter and advances
 * page. Loading starts once the fragment is visible with nothing shown yet. Pulling down restarts
 * from page 1, and pulling up asks for the following page.
 */
package com.brarovia.ncb.activity.main.service.view.uav.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.service.view.uav.adapter.UavOrderAdapter;
import com.brarovia.ncb.activity.main.service.view.uav.presenter.UavOrderPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已调度
 *
 */
public class AlreadyScheduleFragment extends BaseFragment<UavOrderPresenter> implements PullToRefreshBase.OnRefreshListener<ListView> {
    private ListView orderView;
    private PullToRefreshListView pull_to_refresh;
    private UavOrderPresenter presenter;
    /**
     * Shared with the adapter by reference, so it is only cleared or appended, never replaced.
     */
    private List<Map<Object,Object>> orderList = new ArrayList<Map<Object,Object>>();
    /**
     * Page number the next request uses; it grows by one only when a request returns rows.
     */
    private int page = 1;
    private RelativeLayout no_data;
    private UavOrderAdapter adapter;
    
	@Override
	public int getContentView() {
		return R.layout.fragment_order_record_list;
	}

	@Override
	public void initContentView(View viewContent) {
		no_data = (RelativeLayout) viewContent.findViewById(R.id.no_data);
		no_data = (RelativeLayout) viewContent.findViewById(R.id.no_data);
		pull_to_refresh = (PullToRefreshListView) viewContent.findViewById(R.id.pull_to_refresh);
		pull_to_refresh.setPullLoadEnabled(true);
		pull_to_refresh.setScrollLoadEnabled(false);
		pull_to_refresh.setOnRefreshListener(this);
		orderView = pull_to_refresh.getRefreshableView();
		orderView.setSelector(R.color.transparent);
		adapter = new UavOrderAdapter(getActivity(), orderList);
		orderView.setAdapter(adapter);
		orderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), UavOrderDetailActivity.class);
				// Passes the row's "id" value to the detail screen under the key "orderId".
				intent.putExtra("orderId", orderList.get(position).get("id").toString());
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Loads here when the fragment is already visible at activity creation; setUserVisibleHint
		// handles becoming visible later, and both skip loading when rows already exist.
		if (getUserVisibleHint() && orderList.size() <=0) {
			getUavOrderList();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && isVisible() && orderList.size() <=0) {
			getUavOrderList();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	/**
	 * 获取已调度订单
	 */
	private void getUavOrderList(){
		// Remembers which page this request asked for, so a late reply can be told apart from the
		// current one.
		final int requestedPage = page;
		presenter.getUavOrderList("3", requestedPage, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

			@Override
			public void onResult(Map<Object, Object> result) {
				// A reply is ignored once page has moved on, for instance after a pull-down reset
				// it to 1 while an older request was pending.
				if (requestedPage != page) {
					return;
				}
				try {
					List<Map<Object, Object>> uavList = JSONUtils.toArrayList(result.get("result").toString());
					orderList.addAll(uavList);
					if (uavList.size() > 0) {
						pull_to_refresh.setVisibility(View.VISIBLE);
						no_data.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						page += 1;
					} else {
						// With no rows returned, page stays unchanged: past the first page a toast
						// says there are no more, while on the first page the empty view replaces
						// the list.
						if (page > 1) {
							Toast.makeText(getActivity(), "没有更多订单了",
									Toast.LENGTH_SHORT).show();
						} else {
							pull_to_refresh.setVisibility(View.GONE);
							no_data.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		});
	}
	@Override
	public UavOrderPresenter bindPresenter() {
		presenter = new UavOrderPresenter(getActivity());
		return presenter;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		// Clearing and notifying before the request empties the list on screen right away.
		orderList.clear();
		adapter.notifyDataSetChanged();
		getUavOrderList();
		// The pull-down indicator is dismissed straight after the request starts rather than when
		// the data comes back.
		refreshView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getUavOrderList();
		refreshView.onPullUpRefreshComplete();
	}
}
