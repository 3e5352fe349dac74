/*
 * Lazily loads the user's cash red packets and lists the amount of each. Loading starts only when
 * the fragment is visible and cashList is still empty. It is triggered either when the activity is
 * created or when the visible hint turns on after the fragment is shown. CashPresenter's callback
 * replaces cashList with the parsed "redPackets" array and sets a new CashAdapter over it.
 */
package com.brarovia.ncb.activity.main.service.view.active.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.service.view.active.presenter.CashPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 现金Fragment
 */
public class CashFragment extends BaseFragment<CashPresenter> {
	
	private CashPresenter presenter;
	private ListView cashListView;
    public List<Map<Object, Object>> cashList=new ArrayList<Map<Object,Object>>();

	@Override
	public int getContentView() {
		return R.layout.fragment_prize;
	}

	@Override
	public void initContentView(View viewContent) {
		cashListView=(ListView)viewContent.findViewById(R.id.prize_list);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		//为了实现懒加载,Fragment可见且尚无数据时才加载
		if(this.getUserVisibleHint())
		{
			// Once data is loaded, later visits skip the request, so switching back to this tab
			// does not fetch again.
			if(cashList.size()<=0)
			{
				getPrize();
			}
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		//切换为可见且尚无数据时加载
		if(isVisibleToUser&&this.isVisible())
		{
			// isVisible() is false until the fragment is shown, so a hint that arrives earlier is
			// left for onActivityCreated to handle.
			if(cashList.size()<=0)
			{
				getPrize();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void getPrize()
	{
		presenter.getPrize(new BasePresenter.OnUIThreadListener<Map<Object, Object>>(){

			@Override
			public void onResult(Map<Object, Object> t) {
				try {
					// The field is replaced, not appended to, and the adapter reads it directly.
					cashList=JSONUtils.toArrayList(t.get("redPackets").toString());
					cashListView.setAdapter(new CashAdapter());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
	}

	@Override
	public CashPresenter bindPresenter() {
		presenter=new CashPresenter(getActivity());
		return presenter;
	}
	
	class CashAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cashList.size();
		}

		@Override
		public Object getItem(int position) {
			return cashList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			
			// Rows are recycled: a view is inflated only when the ListView has none to reuse.
			if(convert==null){
				convert=LayoutInflater.from(getActivity()).inflate(R.layout.cash_item, parent,false);
			}
			
			Map<Object, Object> map=(Map<Object, Object>) getItem(position);
			TextView money=(TextView)convert.findViewById(R.id.money);
			// Takes the text between "￥" and "现", so "￥20现金红包" gives "20". If "￥" is absent,
			// indexOf's -1 plus one starts the cut at index 0.
			money.setText(map.get("RedPacketValue").toString().substring(map.get("RedPacketValue").toString().indexOf("￥")+1, map.get("RedPacketValue").toString().indexOf("现")));
			return convert;
		}}
}
