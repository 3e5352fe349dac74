/*
 * Adds one plain view to the activity's decor view when constructed and lets the caller color it
 * and show or hide it. The view stays GONE until setStatusBarTintEnabled(true).
 */
package com.brarovia.ncb.widget.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏时，在状态栏下面垫一块指定颜色的视图
 */
public class SystemBarTintManager {
	private View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarTintView = new View(activity);
		// Top-aligned and as tall as the status bar, so it covers only that strip; it is 0 tall
		// when the height resource is missing.
		statusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				ScreenUtils.getStatusHeight(activity), android.view.Gravity.TOP));
		statusBarTintView.setVisibility(View.GONE);
		decorView.addView(statusBarTintView);
	}

	public void setStatusBarTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
}
