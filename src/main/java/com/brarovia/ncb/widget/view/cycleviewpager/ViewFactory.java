/*
 * Builds a banner ImageView from a layout and a drawable.
 */
package com.brarovia.ncb.widget.view.cycleviewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.brarovia.ncb.R;

/**
 * 轮播图的图片视图
 */
public class ViewFactory {

	/** 用本地图片资源生成一张轮播图 */
	public static ImageView displayFromDrawable(Context context, int drawableId) {
		// Inflated without a parent, so the container that adds it supplies the layout params.
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
		imageView.setImageResource(drawableId);
		return imageView;
	}
}
