/*
 * When the peel animation starts, this listener clears the medal image and plays the frame
 * animation as the medal view's background instead; its end and cancel callbacks do nothing.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.graphics.drawable.AnimationDrawable;

import com.lanravo.android.client.ui.CongratsModalActivity;

public final class LossModalPeelAnimationListener extends AnimatorListenerAdapter {
	private CongratsModalActivity.LossModal modalActivity;
	private AnimationDrawable animation;
	
	public LossModalPeelAnimationListener(CongratsModalActivity.LossModal modalActivity, AnimationDrawable animation) {
		this.modalActivity = modalActivity;
		this.animation = animation;
	}
	
	@Override
	public final void onAnimationEnd(Animator handle) {
	}
	
	@Override
	public final void onAnimationCancel(Animator handle) { }
	
	@Override
	public final void onAnimationStart(Animator handle) {
		// The bitmap is cleared first because an image would otherwise be drawn over the
		// background drawable being animated.
		modalActivity.medalView.setImageBitmap(null);
		modalActivity.medalView.setBackgroundDrawable(animation);
		animation.start();
	}
}
