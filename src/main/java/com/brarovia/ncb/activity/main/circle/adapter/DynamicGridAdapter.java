/*
 * Adapter for a grid of pictures: each cell shows the image at the matching string in urlList, and
 * getItem returns that string.
 */
package com.brarovia.ncb.activity.main.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.imgloader.PictureLoader;

import java.util.List;

/**
 * 动态的九宫格图片
 */
public class DynamicGridAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<String> urlList;

	public DynamicGridAdapter(Context context, List<String> urlList) {
		this.mContext = context;
		this.urlList = urlList;
	}

	@Override
	public int getCount() {
		return urlList.size();
	}

	@Override
	public Object getItem(int position) {
		return urlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new cells are inflated; a recycled cell keeps its layout and just gets a new image
		// loaded.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_grid_item, parent, false);
		}
		ImageView picView = (ImageView) convertView.findViewById(R.id.dynamic_pic_view);
		PictureLoader.getInstance().loadImage(urlList.get(position), picView, R.drawable.pictures_no);
		return convertView;
	}
}
