/*
 * Re-formats the base's unpadded text with zero-padded month and day, so a month of 3 and a day of
 * 7 become 03 and 07.
 */
package com.brarovia.ncb.widget.view.wheelview;

import android.view.View;

/**
 * 种植时间：年、月、日三个滚轮（布局 timepicker）；getTime() 返回 "yyyy-MM-dd"，与农田的种植日期格式一致
 */
public class FarmlandTime extends WheelMain {

	public FarmlandTime(View view) {
		super(view);
	}

	@Override
	public String getTime() {
		String[] ymd = super.getTime().split("-");
		return String.format("%s-%02d-%02d", ymd[0], Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
	}
}
