/*
 * Inflates a list item layout once and stores itself as that view's tag, so an adapter passing the
 * recycled convertView to get() reaches the same holder. getView caches each found child by id,
 * and the setters return the holder for chaining.
 */
package com.brarovia.ncb.widget.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarovia.ncb.widget.imgloader.PictureLoader;

/**
 * 通用适配器的item缓存：一个item布局及其中已找到的控件，保存在convertView的tag中
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Passing parent gives the item its layout params; attachToRoot false leaves adding it to
		// the list.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/** 复用convertView中的ViewHolder，没有时新建 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// layoutId is ignored here, so a recycled view must come from the same layout and carry a
		// ViewHolder tag.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	public ViewHolder setVisibility(int viewId, int visibility) {
		getView(viewId).setVisibility(visibility);
		return this;
	}

	/** 显示本地图片，path为文件的绝对路径 */
	public ViewHolder setImageByUrl(int viewId, String path) {
		PictureLoader.getInstance().loadLargePicture("file://" + path, (ImageView) getView(viewId));
		return this;
	}
}
