/*
 * Shows the user's used coupons in a pull-to-refresh list, ten per page. getOrders appends each
 * page to the list that CouponAdapter reads, and advances the page counter only when the page held
 * items. The first load starts from onActivityCreated or setUserVisibleHint when the tab is
 * visible and the list is empty; pull-down restarts at page 1, pull-up fetches the next page.
 * bindPresenter stores the presenter that getOrders uses.
 */
package com.brarovia.ncb.activity.main.mine.view.coupon.view;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.mine.view.coupon.adapter.CouponAdapter;
import com.brarovia.ncb.activity.main.mine.view.coupon.presenter.CouponPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的优惠 已使用
 * 
 * 
 */
public class UsedFragment extends
		BaseFragment<CouponPresenter> implements PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Assigned in bindPresenter; getOrders needs it set before any load.
	 */
	private CouponPresenter presenter;
	private PullToRefreshListView pull_to_refresh;
	private ListView unusedListView;
	private Animation showAction;
	/**
	 * Sent as coupon_State and passed to the adapter, where it selects gray styling.
	 */
	private String USED = "已使用";
	/**
	 * Shared with the adapter by reference and emptied only on pull-down.
	 */
	private List<Map<Object, Object>> list = new ArrayList<Map<Object, Object>>();
	private int pageSize = 10;
	/**
	 * One-based number of the next page to request; raised only after a page with items.
	 */
	private int page = 1;
	private CouponAdapter adapter;
	private RelativeLayout no_data;

	@Override
	public int getContentView() {
		return R.layout.fragment_coupon;
	}

	@Override
	public void initContentView(View viewContent) {
		createAnimation();
		no_data = (RelativeLayout)viewContent.findViewById(R.id.no_data);
		pull_to_refresh = (PullToRefreshListView) viewContent.findViewById(R.id.pull_to_refresh);
		// Pull-up loading is on and scroll loading is off, so more pages load only on a pull-up
		// gesture.
		pull_to_refresh.setPullLoadEnabled(true);
		pull_to_refresh.setScrollLoadEnabled(false);
		pull_to_refresh.setOnRefreshListener(this);
		unusedListView = pull_to_refresh.getRefreshableView();
		unusedListView.setSelector(R.color.transparent);//设置列表点击背景颜色为透明色
		adapter = new CouponAdapter(getActivity(), list,USED);
		unusedListView.setAdapter(adapter);
		unusedListView.setAnimation(showAction);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Covers a tab already visible when the activity is created; the empty-list check avoids a
		// second fetch once data is loaded.
		if (getUserVisibleHint() && list.size() <= 0) {
			getOrders();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible stays false until the view is shown, so early calls fall through and
		// onActivityCreated does the first load.
		if (isVisibleToUser && this.isVisible() && list.size() <= 0) {
			getOrders();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 获得已使用优惠券
	 */
	private void getOrders() {
		presenter.getCoupon(USED,pageSize, page,new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> map) {
				// Empty Coupons text skips the rest, leaving page and views as they were.
				if (map.get("Coupons").toString().length() > 0) {
				try {
						List<Map<Object, Object>> listInfo = JSONUtils.toArrayList(map.get("Coupons").toString());
						list.addAll(listInfo);
						// Example: page 1 returns 10 items, giving 10 rows and page 2; an empty
						// page 2 shows the "no more" toast and page stays 2. An empty page 1 hides
						// the list and shows no_data.
						if (listInfo.size() > 0) {
							pull_to_refresh.setVisibility(View.VISIBLE);
							no_data.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
							page++;
						} else {
							if(page > 1){
								ToastUtils.showToastS(getActivity(), "没有更多优惠券了");
							}else{
								pull_to_refresh.setVisibility(View.GONE);
								no_data.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 创建动画
	 */
	private void createAnimation() {
		// Rows slide up from twenty times their own height below into place over 500 ms.
		showAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 20f, Animation.RELATIVE_TO_SELF, 0f);
		showAction.setDuration(500);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset before the request so the reply fills an empty list from page 1; notifying now
		// keeps removed rows from being drawn.
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		getOrders();
		// The indicator ends right after dispatch; the presenter's progress dialog covers the
		// wait.
		refreshView.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page already points past the last loaded page, so this requests the next one.
		getOrders();
		refreshView.onPullUpRefreshComplete();
	}

	@Override
	public CouponPresenter bindPresenter() {
		presenter = new CouponPresenter(getActivity());
		return presenter;
	}
}
