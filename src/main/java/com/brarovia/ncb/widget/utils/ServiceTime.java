package com.brarovia.ncb.widget.utils;

import android.view.View;
import android.widget.NumberPicker;

import com.brarovia.ncb.R;

import java.util.Calendar;

/**
 * 服务时间选择：驱动 timepicker 布局中的年、月、日、时、分滚轮，
 * getTime() 返回定长的 "yyyy-MM-dd HH:mm"，调用方按字符串比较先后
 */
public class ServiceTime {

	private static final int START_YEAR = 1990, END_YEAR = 2100;

	public int screenheight;

	private NumberPicker wvYear, wvMonth, wvDay, wvHour, wvMin;

	public ServiceTime(View view) {
		wvYear = (NumberPicker) view.findViewById(R.id.year);
		wvMonth = (NumberPicker) view.findViewById(R.id.month);
		wvDay = (NumberPicker) view.findViewById(R.id.day);
		wvHour = (NumberPicker) view.findViewById(R.id.hour);
		wvMin = (NumberPicker) view.findViewById(R.id.min);
	}

	/** month 从 0 开始（Calendar.MONTH） */
	public void initDateTimePicker(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		wvYear.setMinValue(START_YEAR);
		wvYear.setMaxValue(END_YEAR);
		wvYear.setValue(year);
		wvMonth.setMinValue(1);
		wvMonth.setMaxValue(12);
		wvMonth.setValue(month + 1);
		wvDay.setMinValue(1);
		updateDays();
		wvDay.setValue(day);
		wvHour.setMinValue(0);
		wvHour.setMaxValue(23);
		wvHour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		wvMin.setMinValue(0);
		wvMin.setMaxValue(59);
		wvMin.setValue(calendar.get(Calendar.MINUTE));
		// 年、月变化时，日的范围随当月天数变化
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wvYear.setOnValueChangedListener(listener);
		wvMonth.setOnValueChangedListener(listener);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
		wvDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public String getTime() {
		return String.format("%04d-%02d-%02d %02d:%02d", wvYear.getValue(), wvMonth.getValue(),
				wvDay.getValue(), wvHour.getValue(), wvMin.getValue());
	}
}
