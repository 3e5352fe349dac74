/*
 * Array-backed labels for the wheel. A null array has zero items, and an out-of-range index or a
 * null element yields an empty label instead of throwing.
 */
package com.brarovia.ncb.widget.view.wheel.adapters;

import android.content.Context;

/**
 * 数组滚轮适配器；数组为 null 时没有项
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return "";
		}
		return items[index].toString();
	}
}
