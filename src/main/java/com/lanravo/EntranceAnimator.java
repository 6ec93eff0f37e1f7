package com.lanravo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class EntranceAnimator {
    public final DeclineRematchClickListener view;

    public EntranceAnimator(DeclineRematchClickListener view) {
        this.view = view;
    }

	/** Fades out and collapses the root view, then hands the value on to the animation listener. */
	public void animateIn(long timeoutMillis) {
		AnimatorSet sequence = new AnimatorSet();
		sequence.playTogether(
				ObjectAnimator.ofFloat(view.rootView, "alpha", 1f, 0f),
				ValueAnimator.ofObject(new ViewHeightEvaluator(view.rootView),
						view.rootView.getHeight(), 0)
		);
		sequence.addListener(new DeclineAnimationListener(this, timeoutMillis));
		sequence.start();
	}
}
