/*
 * Shows a plain list of strings, one text row each, and serves as the base class for list adapters
 * that only restyle rows. The context and list are protected so subclasses such as CropAdapter can
 * inflate rows and read items directly.
 */
package com.brarovia.ncb.activity.main.situation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovia.ncb.R;

import java.util.List;

/**
 * 我的田地中“管理”弹窗的选项列表
 */
public class PopupAdapter extends BaseAdapter {

	protected Context mContext;
	/**
	 * Held by reference, so later changes to this list show once the owning view is told the data
	 * changed.
	 */
	protected List<String> mList;

	public PopupAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_txt, null);
		}
		((TextView) convertView.findViewById(R.id.pop_txt)).setText(mList.get(position));
		return convertView;
	}
}
