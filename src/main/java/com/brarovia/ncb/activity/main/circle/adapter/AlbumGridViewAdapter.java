/*
 * Grid adapter over a list of images. Each cell loads its file as a picture and sets its toggle
 * and chosen marker from whether the item is in selectedDataList. Taps on the toggle go to the
 * registered listener, which decides how the selection changes; the adapter itself never edits
 * either list.
 */
package com.brarovia.ncb.activity.main.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.circle.util.ImageItem;
import com.brarovia.ncb.widget.imgloader.PictureLoader;

import java.util.ArrayList;

/**
 * 相册的图片网格：每张图片一个选择开关，选中时显示选中标记
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<ImageItem> dataList;
	private final ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
		this.mContext = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are, so every view in the cell is reset below for the
		// current position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
		final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		final Button choosedBt = (Button) convertView.findViewById(R.id.choosedbt);
		ImageItem item = dataList.get(position);
		PictureLoader.getInstance().loadImage("file://" + item.imagePath, imageView, R.drawable.pictures_no);
		// contains() relies on equals, and ImageItem does not override it, so a cell counts as
		// selected only if the same object is in selectedDataList.
		boolean selected = selectedDataList.contains(item);
		toggleButton.setChecked(selected);
		choosedBt.setVisibility(selected ? View.VISIBLE : View.GONE);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// The listener gets the toggle's state after the tap, plus the marker button,
					// so it can show or hide the marker itself. With no listener set, the toggle
					// still flips but nothing else changes.
					mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), choosedBt);
				}
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}
}
