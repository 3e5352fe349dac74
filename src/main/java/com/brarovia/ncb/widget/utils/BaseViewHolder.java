/*
 * Caches a list item's child views by id, so each child is looked up with findViewById at most
 * once while found.
 */
package com.brarovia.ncb.widget.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：控件保存在 convertView 的 tag 中
 */
public class BaseViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The tag must be unset or a SparseArray stored here; any other tag object makes this cast
		// fail.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
