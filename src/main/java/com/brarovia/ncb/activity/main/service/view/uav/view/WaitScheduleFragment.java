/*
 * Lists UAV orders, one page at a time, in a pull-to-refresh list, passing the fixed argument "2"
 * to every list request. The first load happens when the fragment is visible and its list is
 * empty, triggered by onActivityCreated or setUserVisibleHint. Pull-down resets to page 1 and
 * clears the list before reloading; pull-up requests the current page. Each reply's "result" JSON
 * array is appended to orderList, the list given to the adapter and indexed on item click to open
 * UavOrderDetailActivity with the row's "id".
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

public class WaitScheduleFragment extends BaseFragment<UavOrderPresenter>
		implements PullToRefreshBase.OnRefreshListener<ListView> {

	private UavOrderPresenter presenter;

	private UavOrderAdapter adapter;

	private PullToRefreshListView pull_to_refresh;

	private ListView orderView;
	private RelativeLayout no_data;

	private List<Map<Object, Object>> orderList = new ArrayList<Map<Object, Object>>();

	/**
	 * The next page to request: it starts at 1 and advances only after a non-empty reply.
	 */
	private int page = 1;

	@Override
	public int getContentView() {
		return R.layout.fragment_order_record_list;
	}

	@Override
	public void initContentView(View viewContent) {
		no_data = (RelativeLayout) viewContent.findViewById(R.id.no_data);
		no_data = (RelativeLayout) viewContent.findViewById(R.id.no_data);
		pull_to_refresh = (PullToRefreshListView) viewContent
				.findViewById(R.id.pull_to_refresh);
		pull_to_refresh.setPullLoadEnabled(true);
		pull_to_refresh.setScrollLoadEnabled(false);
		pull_to_refresh.setOnRefreshListener(this);

		orderView = pull_to_refresh.getRefreshableView();
		orderView.setSelector(R.color.transparent);

		adapter = new UavOrderAdapter(getActivity(), orderList);
		orderView.setAdapter(adapter);
		orderView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						UavOrderDetailActivity.class);
				intent.putExtra("orderId", orderList.get(position).get("id")
						.toString());
				getActivity().startActivity(intent);
			}

		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Loads first for a fragment already visible when its activity is created; the empty-list
		// check keeps it from fetching rows it already has.
		if (getUserVisibleHint()) {
			if (orderList.size() <= 0) {
				getUavOrderList();
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the fragment is added and shown, so an early hint does
		// nothing and onActivityCreated makes the load; later hints reload only when the list is
		// empty.
		if (isVisibleToUser && isVisible()) {
			if (orderList.size() <= 0) {
				getUavOrderList();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void getUavOrderList() {
		// requestedPage is captured so a stale reply can be dropped: if two pull-ups both ask for
		// page 2, the first reply moves page to 3 and the second is ignored instead of appending
		// duplicates.
		final int requestedPage = page;
		presenter.getUavOrderList("2", requestedPage,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
					@Override
					public void onResult(Map<Object, Object> obj) {
						if (requestedPage != page) {
							return;
						}
						List<Map<Object, Object>> objList;
						try {
							objList = JSONUtils.toArrayList(obj.get("result")
									.toString());
							// Rows are appended before the size check; an empty result adds
							// nothing.
							orderList.addAll(objList);
							if (objList.size() > 0) {
								pull_to_refresh.setVisibility(View.VISIBLE);
								no_data.setVisibility(View.GONE);
								adapter.notifyDataSetChanged();
								page++;
							} else {
								// An empty page after the first means no more rows, so a toast
								// shows and page stays put; an empty first page swaps the list for
								// the no_data view.
								if (page > 1) {
									Toast.makeText(getActivity(),
											"没有更多订单了", Toast.LENGTH_SHORT)
											.show();
								} else {
									pull_to_refresh.setVisibility(View.GONE);
									no_data.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
							// A missing "result" or unparsable JSON only prints the exception;
							// list and page stay as they were.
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
		// Order matters: page is reset before the request so the captured requestedPage is 1, and
		// the list is cleared so the reply replaces the old rows. The indicator closes right after
		// sending, not when the reply arrives.
		page = 1;
		orderList.clear();
		adapter.notifyDataSetChanged();
		getUavOrderList();
		refreshView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the current page, i.e. the one after the last non-empty page loaded; the
		// indicator closes immediately.
		getUavOrderList();
		refreshView.onPullUpRefreshComplete();
	}
}
