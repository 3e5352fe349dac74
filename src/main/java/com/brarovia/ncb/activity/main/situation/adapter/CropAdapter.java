/*
 * Lists crop names in a ListView, taking list storage and counting from PopupAdapter and replacing
 * only how rows look. Each row's background and text colour follow the ListView's checked state:
 * white with green text when checked.
 */
package com.brarovia.ncb.activity.main.situation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;

import java.util.List;

/**
 * 选择作物左侧的作物种类列表，选中的一行高亮
 */
public class CropAdapter extends PopupAdapter {

	public CropAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_variety_list_item, null);
		}
		TextView cropTxt = (TextView) convertView.findViewById(R.id.crop_txt);
		cropTxt.setText(mList.get(position));
		// The parent must be a ListView. Both colours are set on every call, so a recycled row
		// loses any old highlight.
		boolean checked = ((ListView) parent).isItemChecked(position);
		convertView.setBackgroundColor(checked ? Color.WHITE : Color.parseColor("#ECECEC"));
		cropTxt.setTextColor(checked ? Color.parseColor("#51d25c") : Color.parseColor("#2a2a2a"));
		return convertView;
	}
}
