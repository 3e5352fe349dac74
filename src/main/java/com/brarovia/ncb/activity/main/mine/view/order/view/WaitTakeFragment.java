/*
 * Displays a paged list of the user's orders for one status. Pages of ten are requested through
 * OrderPresenter and added to orderList, the list backing the OrderAdapter. Loading is triggered
 * from onActivityCreated or setUserVisibleHint, only while orderList is empty. Pull-down clears
 * and restarts from page 1, while pull-up loads the current page. page advances only on a
 * non-empty reply, and tapping a row opens OrderDetailActivity with the tapped order.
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

/**
 * 待配送
 *
 */
public class WaitTakeFragment extends BaseFragment<OrderPresenter> implements PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Only bindPresenter assigns this, so it must be called before getOrders runs.
	 */
	private OrderPresenter presenter;
	// 订单数据集合
	private List<Map<Object, Object>> orderList = new ArrayList<Map<Object, Object>>();
	// 每次加载的数量
	private int pageSize = 10;
	// 显示的页
	private int page = 1;
	// 订单适配器
	private OrderAdapter adapter;
	private PullToRefreshListView pull_to_refresh;
	private RelativeLayout no_data;
	private ListView orderListView;
		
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

		// 初始化订单适配器
		adapter = new OrderAdapter(getActivity(), orderList, 1);
		orderListView.setAdapter(adapter);
		orderListView.setDivider(getResources().getDrawable(R.color.order_f5f5f5));
		orderListView.setDividerHeight(20);

		// 查看订单详情页
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				// 待评价、待收货、待付款 跳转到 订单详情页
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// position is used as the orderList index, which holds because the adapter lists
				// orderList in order.
				bundle.putSerializable("orders", (Serializable) orderList.get(position));
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if(getUserVisibleHint()&&orderList.size()<=0){
			getOrders();
		}
		super.onActivityCreated(savedInstanceState);
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser){
			// When the hint arrives before the view exists, isVisible() is false and
			// onActivityCreated performs the load. If a reply is empty the list stays empty, so
			// the tab reloads whenever it is shown again.
			if(isVisible()&&orderList.size() <= 0){
				getOrders();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	/**
	 * 获取订单
	 */
	private void getOrders() {
		final int requestedPage = page;
		// Status "3" is the only argument separating this fragment from the other three order
		// fragments here.
		presenter.getOrder("3", pageSize, requestedPage, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

			@Override
			public void onResult(Map<Object, Object> result) {
				// Ignores a reply whose page no longer matches. For example, after a pull-down
				// moves page from 3 back to 1, a late page 3 reply would otherwise be appended
				// after the reloaded page 1.
				if (requestedPage != page) {
					return;
				}
				try {
					List<Map<Object, Object>> list = JSONUtils.toArrayList(result.get("Orders").toString());
					orderList.addAll(list);

					// 如果请求的订单不为空，通知适配器刷新数据
					if (list.size() > 0) {
						pull_to_refresh.setVisibility(View.VISIBLE);
						no_data.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						// Page 1 with 10 orders moves page to 2; an empty page 2 keeps page at 2,
						// so the next pull-up requests it once more.
						page++;
					} else {
						// 如果page>1，但是请求订单为空，则提醒没有更多订单，如果page=1则显示暂无订单
						if (page > 1) {
							Toast.makeText(getActivity(), "没有更多订单了", Toast.LENGTH_SHORT).show();
						} else {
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		// 清空集合
		orderList.clear();
		adapter.notifyDataSetChanged();
		getOrders();
		// Closed straight after issuing the request rather than when the result comes back.
		refreshView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getOrders();
		refreshView.onPullUpRefreshComplete();
	}

	@Override
	public OrderPresenter bindPresenter() {
		presenter = new OrderPresenter(getActivity());
		return presenter;
	}

}
