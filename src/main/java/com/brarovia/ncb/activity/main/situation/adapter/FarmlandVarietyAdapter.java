/*
 * Shows plain strings in a ListView, one row per list entry, and can tint part of each row.
 * getView inflates the row layout only when no recycled view is given and keeps the TextView in a
 * ViewHolder tag. The static colorText is read at draw time and is shared by every instance of the
 * class. It decides whether a row is set as plain text or as a styled builder, so it must be set
 * before the list is redrawn.
 */
package com.brarovia.ncb.activity.main.situation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovia.ncb.R;

import java.util.List;

public class FarmlandVarietyAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	/**
	 * Null or empty turns highlighting off. Any other value tints the first place where this text
	 * occurs in each row.
	 */
	public static String colorText = "";

	public FarmlandVarietyAdapter(Context context, List<String> list) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only new rows are inflated and looked up. Recycled rows get their holder back from the
		// tag, which avoids calling findViewById again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.select_variety_list_item2, null);
			viewHolder = new ViewHolder();
			viewHolder.txtView = (TextView) convertView
					.findViewById(R.id.variety_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (colorText != null && colorText.length() > 0) {
			String txtString = mList.get(position);
			SpannableStringBuilder builder = new SpannableStringBuilder(
					txtString);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(
					Color.parseColor("#ff8c32"));
			// The tint covers the first match. For row "Zea 335" and colorText "335", indexOf
			// gives 4, so characters 4 to 7 are colored with the fixed color above.
			builder.setSpan(redSpan, txtString.indexOf(colorText),
					txtString.indexOf(colorText) + colorText.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
				}
			};
			// Adds a zero-length clickable span at the start. Its onClick has an empty body.
			builder.setSpan(clickableSpan, 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			viewHolder.txtView.setText(builder);
		} else {
			// Setting plain text here also clears any spans a recycled row kept from an earlier
			// highlighted draw.
			viewHolder.txtView.setText(mList.get(position));
		}

		return convertView;
	}

	class ViewHolder {

		TextView txtView;

	}
}
