package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CongratsModalActivity;

/**
 * Shows the win modal's medal on animation start and completes the handle on end.
 */
public final class CongratsModalCAnimationListener implements AnimationHandle.AnimationCallback {
	private CongratsModalActivity.WinModal modalActivity;
	
	public CongratsModalCAnimationListener(CongratsModalActivity.WinModal modalActivity) {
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
