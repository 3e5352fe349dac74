/*
 * Draws up to visibleItems labels from an ArrayWheelAdapter, centred on currentItem, and changes
 * the index by touch. A drag moves one item per itemHeight of travel, and a tap away from the
 * centre jumps by the tapped offset. Every change passes through setCurrentItem, which clamps the
 * index and notifies the listeners in the order they were added.
 */
package com.brarovia.ncb.widget.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.brarovia.ncb.widget.view.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动换项，当前项居中显示为绿色，换项时通知 OnWheelChangedListener
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private float lastY;
	private boolean moved;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (textSize * 2);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Clamps the index to the new count without notifying listeners. With an empty adapter,
		// min gives -1 and max brings it back to 0.
		currentItem = Math.max(0, Math.min(currentItem, getCount() - 1));
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (getCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, getCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			invalidate();
			// Runs only on a real change, after the new index is stored.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = getHeight() / 2;
		// visibleItems / 2 rows are drawn on each side, and indices outside the adapter are
		// skipped, which leaves blank rows near the ends.
		for (int i = currentItem - visibleItems / 2; i <= currentItem + visibleItems / 2; i++) {
			if (i < 0 || i >= getCount()) {
				continue;
			}
			paint.setColor(i == currentItem ? Color.parseColor("#51d25c") : Color.parseColor("#898b8e"));
			// Subtracting half of descent plus ascent centres the text vertically on the row's
			// middle.
			float y = center + (i - currentItem) * itemHeight - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				moved = false;
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				// Truncates toward zero. With 64 px rows, a 130 px upward drag gives 2 steps and
				// carries 2 px in lastY, while a 63 px drag gives none.
				int steps = (int) ((lastY - event.getY()) / itemHeight);
				if (steps != 0) {
					lastY -= steps * itemHeight;
					moved = true;
					setCurrentItem(currentItem + steps);
				}
				return true;
			case MotionEvent.ACTION_UP:
				// 点上下的项直接选中
				int offset = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				if (!moved && Math.abs(lastY - event.getY()) < itemHeight / 4f && offset != 0) {
					setCurrentItem(currentItem + offset);
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
