/*
 * Makes the loss modal's medal view visible as soon as the shrink animation starts, so the medal
 * appears during the animation rather than after it; the end and cancel callbacks do nothing.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

import com.lanravo.android.client.ui.CongratsModalActivity;

public final class LossModalShrinkAnimationListener extends AnimatorListenerAdapter {
	private CongratsModalActivity.LossModal modalActivity;
	
	public LossModalShrinkAnimationListener(CongratsModalActivity.LossModal modalActivity) {
		this.modalActivity = modalActivity;
	}
	
	@Override
	public final void onAnimationEnd(Animator handle) {
	}
	
	@Override
	public final void onAnimationCancel(Animator handle) { }
	
	@Override
	public final void onAnimationStart(Animator handle) {
		modalActivity.medalView.setVisibility(View.VISIBLE);
	}
}
