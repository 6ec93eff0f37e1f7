/*
 * When a transition animation ends, this listener turns transition disabling off and shows the PIN
 * mode it was built with; its start and cancel callbacks do nothing.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinPaymentCallback extends AnimatorListenerAdapter {
	private CashPinActivity activity;
	private CashPinActivity.PinMode mode;
	
	public CashPinPaymentCallback(CashPinActivity activity, CashPinActivity.PinMode mode) {
		this.activity = activity;
		this.mode = mode;
	}
	
	@Override
	public final void onAnimationEnd(Animator handle) {
		// Animator also calls onAnimationEnd after a cancel, so the mode is shown whether the
		// animation finishes or is cancelled.
		CashPinActivity.disableTransitions(activity, false);
		CashPinActivity.showMode(activity, mode);
	}
	
	@Override
	public final void onAnimationCancel(Animator handle) { }
	
	@Override
	public final void onAnimationStart(Animator handle) { }
}
