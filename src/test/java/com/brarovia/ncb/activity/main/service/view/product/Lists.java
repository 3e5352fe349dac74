package com.brarovia.ncb.activity.main.service.view.product;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.time.Duration;

/** List gestures for this part's tests. */
public class Lists {

	/** Scrolls to the last row and drags up from it: a pull for the next page. */
	public static void pullUpFromEnd(View refresh) {
		ListView list = ((PullToRefreshListView) refresh).getRefreshableView();
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		float bottom = refresh.getHeight() - 5;
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, bottom, 0));
		for (int i = 1; i <= 4; i++) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, bottom - i * 80, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, bottom - 320, 0));
	}

	/** The row the list's adapter draws at this position. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
