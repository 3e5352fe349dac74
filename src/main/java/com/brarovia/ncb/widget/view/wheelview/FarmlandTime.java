package com.brarovia.ncb.widget.view.wheelview;

import android.view.View;
import android.widget.NumberPicker;

import com.brarovia.ncb.R;

import java.util.Calendar;

/**
 * 种植时间选择：timepicker 布局中的年、月、日滚轮
 */
public class FarmlandTime {

	public int screenheight;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;

	public FarmlandTime(View view) {
		yearPicker = (NumberPicker) view.findViewById(R.id.year);
		monthPicker = (NumberPicker) view.findViewById(R.id.month);
		dayPicker = (NumberPicker) view.findViewById(R.id.day);
	}

	/**
	 * month 从 0 开始（与 Calendar.MONTH 相同）
	 */
	public void initDateTimePicker(int year, int month, int day) {
		yearPicker.setMinValue(year - 10);
		yearPicker.setMaxValue(year + 10);
		yearPicker.setValue(year);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(month + 1);
		dayPicker.setMinValue(1);
		updateDays();
		dayPicker.setValue(day);
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		yearPicker.setOnValueChangedListener(listener);
		monthPicker.setOnValueChangedListener(listener);
	}

	/** 当月天数随年、月变化 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 选中的日期，格式 yyyy-MM-dd
	 */
	public String getTime() {
		return String.format("%04d-%02d-%02d", yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
	}
}
