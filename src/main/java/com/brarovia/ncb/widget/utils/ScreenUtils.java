/*
 * Reads the screen width and status bar height in pixels from the context's resources.
 */
package com.brarovia.ncb.widget.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

	/** 屏幕宽度(px) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 状态栏高度(px) */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system dimension is not found, and 0 is returned then.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
