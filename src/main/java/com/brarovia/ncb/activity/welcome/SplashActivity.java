/*
 * Shows a splash image chosen by the current month, animates it, and after two seconds opens
 * MainActivity and finishes. The delayed step runs through a Handler that is emptied in onDestroy,
 * so closing the screen early cancels the jump.
 */
package com.brarovia.ncb.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.MainActivity;

import java.util.Calendar;

/**
 * 启动画面：按月份显示一张图片，稍后进入主界面
 */
public class SplashActivity extends Activity {

	/**
	 * Indexed by Calendar.MONTH, which runs from 0 to 11, so January shows splash_1 and December
	 * shows splash_12; the array needs exactly twelve entries.
	 */
	private static final int[] MONTH_IMAGES = {R.drawable.splash_1, R.drawable.splash_2, R.drawable.splash_3,
			R.drawable.splash_4, R.drawable.splash_5, R.drawable.splash_6, R.drawable.splash_7, R.drawable.splash_8,
			R.drawable.splash_9, R.drawable.splash_10, R.drawable.splash_11, R.drawable.splash_12};
	/**
	 * In milliseconds.
	 */
	private static final long DELAY = 2000;
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ImageView splashImage = (ImageView) findViewById(R.id.splash_image);
		splashImage.setImageResource(MONTH_IMAGES[Calendar.getInstance().get(Calendar.MONTH)]);
		splashImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.splash_anim));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		}, DELAY);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending start so a splash closed within the delay does not launch
		// MainActivity afterwards.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
