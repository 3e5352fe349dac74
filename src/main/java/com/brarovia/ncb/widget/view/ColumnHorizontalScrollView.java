/*
 * Keeps two shade views in step with the scroll position. setParam stores the content row and both
 * shades, and showShades runs after each layout and each scroll change. Before setParam nothing is
 * updated.
 */
package com.brarovia.ncb.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 栏目横向滚动条：左右还有栏目未显示时显示对应一侧的阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

	/** 栏目内容 */
	private LinearLayout content;
	/** 左阴影 */
	private ImageView shadeLeft;
	/** 右阴影 */
	private ImageView shadeRight;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置栏目内容及左右阴影控件 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft, ImageView shadeRight, RelativeLayout column) {
		this.content = content;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		showShades();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rechecking after layout picks up a changed content or view width without waiting for a
		// scroll.
		showShades();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showShades();
	}

	/** 左边有被遮住的栏目显示左阴影，右边有则显示右阴影 */
	private void showShades() {
		if (content == null) {
			return;
		}
		shadeLeft.setVisibility(getScrollX() > 0 ? View.VISIBLE : View.GONE);
		// With width 720 and content 1200, scrollX 480 reaches the end (480 + 720 = 1200), so the
		// right shade hides and the left one shows.
		shadeRight.setVisibility(getScrollX() + getWidth() < content.getWidth() ? View.VISIBLE : View.GONE);
	}
}
