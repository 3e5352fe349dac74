/*
 * Drives three WheelViews found by id in the given view. initDateTimePicker fills the year (1990
 * to 2100) and month wheels, builds days for the chosen month, selects the start date and rebuilds
 * the days on year or month changes. It must run before getTime, which reads back unpadded
 * numbers.
 */
package com.brarovia.ncb.widget.view.wheelview;

import android.view.View;

import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.view.wheel.OnWheelChangedListener;
import com.brarovia.ncb.widget.view.wheel.WheelView;
import com.brarovia.ncb.widget.view.wheel.adapters.ArrayWheelAdapter;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮（布局 timepicker）；getTime() 返回 "yyyy-M-d"
 */
public class WheelMain {
	private static final int START_YEAR = 1990, END_YEAR = 2100;
	private View view;
	private WheelView wv_year, wv_month, wv_day;
	/**
	 * Set before initDateTimePicker, because it decides how many rows each wheel shows.
	 */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
	}

	/** month 从 0 开始（同 Calendar.MONTH） */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_year.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), numbers(START_YEAR, END_YEAR)));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(), numbers(1, 12)));
		wv_month.setCurrentItem(month);
		// Days are built before the day is selected, so the index is clamped to that month's
		// length.
		updateDays();
		wv_day.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
		// Example: a 1400 px screen gives 7 rows, 500 px gives 3 (raised from 2), and an unset 0
		// gives 5.
		int visible = screenheight > 0 ? Math.max(3, Math.min(7, screenheight / 200)) : 5;
		wv_year.setVisibleItems(visible);
		wv_month.setVisibleItems(visible);
		wv_day.setVisibleItems(visible);
	}

	/** 按所选年月更新日的个数 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(), 1);
		// The new adapter keeps the day index but clamps it, so day 31 becomes 30 in a 30-day
		// month and no listener is called.
		wv_day.setViewAdapter(new ArrayWheelAdapter<String>(view.getContext(),
				numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))));
	}

	private static String[] numbers(int from, int to) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = String.valueOf(i);
		}
		return items;
	}

	public String getTime() {
		return (wv_year.getCurrentItem() + START_YEAR) + "-" + (wv_month.getCurrentItem() + 1) + "-"
				+ (wv_day.getCurrentItem() + 1);
	}
}
