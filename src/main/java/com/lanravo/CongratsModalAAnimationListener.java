package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CongratsModalActivity;

/**
 * Makes the medal visible when its animation starts and marks the handle complete when it ends.
 */
public final class CongratsModalAAnimationListener implements AnimationHandle.AnimationCallback {
	private CongratsModalActivity.LossModal modalActivity;
	
	public CongratsModalAAnimationListener(CongratsModalActivity.LossModal modalActivity) {
		this.modalActivity = modalActivity;
	}
	
	@Override
	public final void onEnd(AnimationHandle handle) {
		// Completing the handle lets whatever waits on this animation continue.
		handle.complete();
	}
	
	@Override
	public final void onCancel(AnimationHandle handle) { }
	
	@Override
	public final void onStart(AnimationHandle handle) {
		modalActivity.medalView.setVisibility(View.VISIBLE);
	}
}
