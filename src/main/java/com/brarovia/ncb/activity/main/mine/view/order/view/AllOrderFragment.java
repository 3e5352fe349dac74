/*
 * Shows a paged, pull-to-refresh list of orders inside the order ViewPager. Loading is lazy: a
 * page is fetched only when the fragment is visible and its list is empty, or when the user pulls.
 * getOrders asks OrderPresenter for the page held in page and appends the results to orderList,
 * which it shares with OrderAdapter. It advances page only after a non-empty reply. Pull-down
 * resets page and list, while pull-up fetches the current page. Tapping a row opens
 * OrderDetailActivity with that row's map.
 */
package com.brarovia.ncb.activity.main.mine.view.order.view;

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
import com.brarovia.ncb.activity.main.mine.view.order.adapter.OrderAdapter;
import com.brarovia.ncb.activity.main.mine.view.order.presenter.OrderPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AllOrderFragment extends BaseFragment<OrderPresenter> implements PullToRefreshBase.OnRefreshListener<ListView>{
	/**
	 * Null until bindPresenter runs, and getOrders depends on it.
	 */
	private OrderPresenter presenter;
	/**
	 * The same list instance is given to OrderAdapter, so changes here appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<Object, Object>> orderList = new ArrayList<Map<Object, Object>>();
	private ListView orderListView;
	private OrderAdapter adapter;
	private int pageSize= 10;
	/**
	 * Holds the next page to request. It is 1-based and only moves forward after a non-empty
	 * reply.
	 */
	private int page = 1;
	private RelativeLayout no_data;
	private PullToRefreshListView pull_to_refresh;
	@Override
	public int getContentView() {
		return R.layout.order_products_list;
	}
	@Override
	public void initContentView(View viewContent) {
		no_data = (RelativeLayout) viewContent.findViewById(R.id.no_data);
		pull_to_refresh = (PullToRefreshListView) viewContent.findViewById(R.id.pull_to_refresh);
		pull_to_refresh.setPullLoadEnabled(true);
		pull_to_refresh.setScrollLoadEnabled(false);
		pull_to_refresh.setOnRefreshListener(this);
		orderListView = pull_to_refresh.getRefreshableView();
		orderListView.setSelector(R.color.transparent);
		adapter = new OrderAdapter(getActivity(),orderList,1);
		orderListView.setAdapter(adapter);
		orderListView.setDivider(getResources().getDrawable(R.color.order_f5f5f5));
		orderListView.setDividerHeight(20);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
				Bundle bundle=new Bundle();
				// The cast throws ClassCastException unless the row map's concrete class is
				// Serializable.
				bundle.putSerializable("orders", (Serializable) (orderList.get(position)));
				intent.putExtras(bundle);
				getActivity().startActivity(intent);	
			}
		});
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Covers the case where the fragment is already the visible page when its activity is
		// created. The empty-list check stops a reload once a load has filled the list.
		if (getUserVisibleHint()&&orderList.size() <= 0) {
			getOrders();
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Called when the ViewPager switches pages. isVisible() is false before the view exists,
		// which leaves the first load to onActivityCreated.
		if(isVisibleToUser&&isVisible()&&orderList.size() <= 0){
			getOrders();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	private void getOrders(){
		// Captured so each reply can be matched against the page it asked for. If a pull-down
		// reset page in the meantime, the reply is dropped: for example, a page-3 reply that
		// arrives after page went back to 1.
		final int requestedPage = page;
		presenter.getOrder("0",pageSize,requestedPage, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> result) {
				if (requestedPage != page) {
					return;
				}
				try {
					List<Map<Object, Object>> list = JSONUtils.toArrayList(result.get("Orders").toString());
					orderList.addAll(list);
					if(list.size()>0){
						pull_to_refresh.setVisibility(View.VISIBLE);
						no_data.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						page = page + 1;
					}else{
						// An empty reply after the first page means the end was reached, so the
						// existing rows stay. On page 1 the list is hidden and the empty view is
						// shown.
						if(page>1){
							Toast.makeText(getActivity(), "没有更多订单了", Toast.LENGTH_SHORT).show();
						}else{
							pull_to_refresh.setVisibility(View.GONE);
							no_data.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void onPullDownToRefresh(	PullToRefreshBase<ListView> refreshView) {
		page = 1;
		orderList.clear();
		adapter.notifyDataSetChanged();
		getOrders();
		// Marked complete right away. The request is still running, and its reply updates the list
		// later.
		refreshView.onPullDownRefreshComplete();
	}
	@Override
	public void onPullUpToRefresh(		PullToRefreshBase<ListView> refreshView) {
		// No reset is needed, because page already points at the next page after the last
		// non-empty reply.
		getOrders();
		refreshView.onPullUpRefreshComplete();
	}
	@Override
	public OrderPresenter bindPresenter() {
		presenter = new OrderPresenter(getActivity());
		return presenter;
	}
}
