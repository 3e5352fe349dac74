package com.flyco.animation.FadeExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/** Stand-in for FlycoAnimation: fades the view out. */
public class FadeExit extends BaseAnimatorSet {
	public FadeExit() {
		duration = 200;
	}

	@Override
	public void setAnimation(View view) {
		animatorSet.play(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
	}
}
