/*
 * Generic list adapter. getView gets a ViewHolder for the shared item layout, possibly reusing
 * convertView, passes it with the item and position to the subclass's convert(), and returns the
 * holder's view.
 */
package com.brarovia.ncb.activity.main.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brarovia.ncb.widget.utils.ViewHolder;

import java.util.List;

/**
 * 通用适配器：每个item使用同一布局，由子类在convert中绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Binding goes through getViewHolder, so a subclass can override how holders are made
		// while convert stays the same.
		ViewHolder viewHolder = getViewHolder(position, convertView, parent);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item, int position);

	/**
	 * Delegates to ViewHolder.get with this adapter's context and item layout id.
	 */
	public ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
		return ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
	}
}
