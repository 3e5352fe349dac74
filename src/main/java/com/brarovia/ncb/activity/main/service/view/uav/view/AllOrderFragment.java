/*
 * Shows a paged, pull-to-refresh list of orders fetched from UavOrderPresenter with the fixed
 * filter "8", and opens UavOrderDetailActivity for a tapped row. orderList is shared with the
 * UavOrderAdapter, so getUavOrderList appends to it and notifies the adapter, while page holds the
 * next page to request. The first load happens only when the fragment is both visible and still
 * empty. Pull-down starts again from page 1, and pull-up fetches the next page.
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
 * 全部订单
 *
 */
public class AllOrderFragment extends BaseFragment<UavOrderPresenter> implements PullToRefreshBase.OnRefreshListener<ListView> {
    private ListView orderView;
    private PullToRefreshListView pull_to_refresh;
    private UavOrderPresenter presenter;
    /**
     * The same list object is handed to the adapter; it is cleared and appended in place, never
     * reassigned.
     */
    private List<Map<Object,Object>> orderList = new ArrayList<Map<Object,Object>>();
    /**
     * Next page to request, starting at 1; advanced only after a non-empty page arrives.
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
				// The tapped row map's "id" entry is passed on as "orderId".
				intent.putExtra("orderId", orderList.get(position).get("id").toString());
				getActivity().startActivity(intent);
			}
			
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Covers a fragment already visible when its activity is created, while setUserVisibleHint
		// covers later swipes to it; the empty-list check keeps loaded rows from being fetched
		// again.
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
	 * 获取全部订单
	 */
	private void getUavOrderList(){
		// Captured so a response for a page that is no longer current can be recognised.
		final int requestedPage = page;
		presenter.getUavOrderList("8", requestedPage, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

			@Override
			public void onResult(Map<Object, Object> result) {
				// If page changed while the request was out, e.g. a pull-down reset it to 1 while
				// page 3 was pending, the response is dropped.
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
						// An empty page after earlier ones only toasts and leaves page as it was,
						// e.g. with pages 1 and 2 loaded it stays 3; an empty first page swaps the
						// list for the no-data view.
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
		// Old rows are cleared and the adapter notified before the new request, so they vanish at
		// once.
		orderList.clear();
		adapter.notifyDataSetChanged();
		getUavOrderList();
		// The refresh indicator closes as soon as the request is issued, not when its result
		// arrives.
		refreshView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getUavOrderList();
		refreshView.onPullUpRefreshComplete();
	}
}
