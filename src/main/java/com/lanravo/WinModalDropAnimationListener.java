/*
 * Reveals the win modal's medal view when the drop animation starts, so the medal is shown
 * throughout the animation; the end and cancel callbacks are left empty.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import android.view.View;

import com.lanravo.android.client.ui.CongratsModalActivity;

public final class WinModalDropAnimationListener extends AnimatorListenerAdapter {
	private CongratsModalActivity.WinModal modalActivity;
	
	public WinModalDropAnimationListener(CongratsModalActivity.WinModal modalActivity) {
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
