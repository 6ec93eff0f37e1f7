package com.lanravo;

public class EntranceAnimator {
    public final DeclineRematchClickListener view;

    public EntranceAnimator(DeclineRematchClickListener view) {
        this.view = view;
    }

	/** Fades out and collapses the root view, then hands the value on to the animation listener. */
	public void animateIn(long timeoutMillis) {
		AnimationSequence sequence = new AnimationSequence();
		sequence.playTogether(
				PropertyAnimator.ofFloat(view.rootView, "alpha", 1f, 0f),
				FloatAnimator.ofObject(new ViewHeightEvaluator(view.rootView),
						view.rootView.getHeight(), 0)
		);
		sequence.addListener(new DeclineAnimationListener(this, timeoutMillis));
		sequence.start();
	}
}
