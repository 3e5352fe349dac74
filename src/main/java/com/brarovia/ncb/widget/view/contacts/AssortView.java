/*
 * Draws 27 labels in equal rows that fill the view and maps a touch's y position to one of them. A
 * letter is reported only when the row under the finger changes, and that row is redrawn
 * highlighted. UP or CANCEL clears the highlight and reports the release.
 */
package com.brarovia.ncb.widget.view.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖排的A-Z索引条：按下或滑到某个字母时回调该字母，抬起时回调onTouchAssortUP
 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String letter);

		void onTouchAssortUP();
	}

	private static final String[] ASSORT = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchAssortListener onTouch;
	/**
	 * -1 means no row is selected and nothing is highlighted; reset on release so the same letter
	 * reports again on the next touch.
	 */
	private int selectIndex = -1;

	public AssortView(Context context) {
		super(context);
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener onTouch) {
		this.onTouch = onTouch;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = (float) getHeight() / ASSORT.length;
		paint.setTextSize(itemHeight * 0.7f);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < ASSORT.length; i++) {
			paint.setColor(i == selectIndex ? Color.parseColor("#51d25c") : Color.parseColor("#848484"));
			// The baseline sits a fifth of a row above the row's bottom, and the text is 0.7 of
			// the row height.
			canvas.drawText(ASSORT[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With height 540, y = 100 gives 100 / 540 * 27 = 5, "F"; the clamp keeps drags past
		// either end on "A" or "#".
		int index = (int) (event.getY() / getHeight() * ASSORT.length);
		index = Math.max(0, Math.min(ASSORT.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (index != selectIndex) {
				selectIndex = index;
				if (onTouch != null) {
					onTouch.onTouchAssortListener(ASSORT[index]);
				}
				invalidate();
			}
			// Returning true on DOWN makes this view receive the gesture's MOVE and UP events.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectIndex = -1;
			if (onTouch != null) {
				onTouch.onTouchAssortUP();
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
