package com.lanravo;

import android.graphics.drawable.AnimationDrawable;

import com.lanravo.android.client.ui.CongratsModalActivity;

/**
 * Swaps the medal's static image for a frame animation when the animation starts.
 */
public final class CongratsModalBAnimationListener implements AnimationHandle.AnimationCallback {
	private CongratsModalActivity.LossModal modalActivity;
	private AnimationDrawable animation;
	
	public CongratsModalBAnimationListener(CongratsModalActivity.LossModal modalActivity, AnimationDrawable animation) {
		this.modalActivity = modalActivity;
		this.animation = animation;
	}
	
	@Override
	public final void onEnd(AnimationHandle handle) {
		handle.complete();
	}
	
	@Override
	public final void onCancel(AnimationHandle handle) { }
	
	@Override
	public final void onStart(AnimationHandle handle) {
		// The bitmap is cleared so it does not draw over the animation set as background.
		modalActivity.medalView.setImageBitmap(null);
		modalActivity.medalView.setBackgroundDrawable(animation);
		animation.start();
	}
}
