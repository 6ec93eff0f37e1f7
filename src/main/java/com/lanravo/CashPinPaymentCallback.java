package com.lanravo;

import com.lanravo.android.client.ui.CashPinActivity;

/**
 * Runs after a mode transition animation: re-enables transitions and shows the target mode.
 */
public final class CashPinPaymentCallback implements AnimationHandle.AnimationCallback {
	private CashPinActivity activity;
	private CashPinActivity.PinMode mode;
	
	public CashPinPaymentCallback(CashPinActivity activity, CashPinActivity.PinMode mode) {
		this.activity = activity;
		this.mode = mode;
	}
	
	@Override
	public final void onEnd(AnimationHandle handle) {
		// Transitions are re-enabled before showing the new mode, so that mode's own actions can
		// start another transition.
		CashPinActivity.disableTransitions(activity, false);
		CashPinActivity.showMode(activity, mode);
	}
	
	@Override
	public final void onCancel(AnimationHandle handle) { }
	
	@Override
	public final void onStart(AnimationHandle handle) { }
}
