package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * Stand-in for FlycoAnimation (a small working replacement): a set of property animations
 * played on a view.
 */
public abstract class BaseAnimatorSet {
	protected long duration = 500;
	protected AnimatorSet animatorSet = new AnimatorSet();

	/** Fills animatorSet with the animations for the view. */
	public abstract void setAnimation(View view);

	/** Plays the animations on the view, then runs the action, if any. */
	public void playOn(View view, final Runnable onEnd) {
		animatorSet = new AnimatorSet();
		setAnimation(view);
		animatorSet.setDuration(duration);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (onEnd != null) {
					onEnd.run();
				}
			}
		});
		animatorSet.start();
	}
}
