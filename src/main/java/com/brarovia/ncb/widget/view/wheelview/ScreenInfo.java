/*
 * Copies the default display's metrics once in the constructor, so getHeight returns that stored
 * pixel height rather than a live value.
 */
package com.brarovia.ncb.widget.view.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息，用于按屏幕高度设置滚轮的字号
 */
public class ScreenInfo {

	private DisplayMetrics dm = new DisplayMetrics();

	public ScreenInfo(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public int getHeight() {
		return dm.heightPixels;
	}
}
