/*
 * Decodes a GIF resource into an android.graphics.Movie and redraws it in a loop. setMovieResource
 * replaces the movie and resets the start time, and onMeasure sizes the view to the movie. onDraw
 * picks the frame from the time since the first draw and schedules the next frame while visible.
 */
package com.brarovia.ncb.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 动画的视图：setMovieResource 设置 GIF 资源，循环播放
 */
public class GifView extends View {
	private Movie movie;
	private long movieStart;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie drawing needs a software layer; it does not render on a hardware-accelerated
		// canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int movieResourceId) {
		InputStream is = getResources().openRawResource(movieResourceId);
		try {
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		// A duration of 0 would make the modulo divide by zero, so 1000 ms is used; with duration
		// 1000 and 2500 ms elapsed, the frame time is 500.
		int duration = movie.duration() == 0 ? 1000 : movie.duration();
		movie.setTime((int) ((now - movieStart) % duration));
		movie.draw(canvas, 0, 0);
		if (getVisibility() == View.VISIBLE) {
			postInvalidateOnAnimation();
		}
	}
}
