/*
 * Extends WheelMain and changes only how its date text is formatted.
 */
package com.brarovia.ncb.widget.utils;

import android.view.View;

import com.brarovia.ncb.widget.view.wheelview.WheelMain;

/**
 * 服务时间选择：timepicker 布局中的年、月、日滚轮（同 WheelMain），
 * getTime() 补零成定长的 "yyyy-MM-dd"，调用方按字符串比较先后
 */
public class ServiceTime extends WheelMain {

	public ServiceTime(View view) {
		super(view);
	}

	@Override
	public String getTime() {
		String[] date = super.getTime().split("-");
		// Month 3 and day 5 become 03 and 05; the parent's text must split on '-' into at least
		// three parts, the second and third numeric.
		return String.format("%s-%02d-%02d", date[0], Integer.parseInt(date[1]), Integer.parseInt(date[2]));
	}
}
