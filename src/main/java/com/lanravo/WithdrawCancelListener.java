package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.WithdrawActivity;

/**
 * Cancels the withdrawal request should it exist when the dialog is cancelled from the 
 * withdrawal screen.
 */
public final class WithdrawCancelListener implements DialogInterface.OnCancelListener {	
	/** Activity this was launched from. */
	private WithdrawActivity activity;
	
	public WithdrawCancelListener(WithdrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		try {
			// Dismiss may throw, for instance when the window is already gone; that must not stop
			// the request cancel below.
			dialog.dismiss();
		} catch (Exception e) { }
		
		// The pending request is cancelled whether or not the dismiss succeeded.
		this.activity.getNetworkTaskManager().cancelRequest(WithdrawActivity.getRequestId(this.activity));
	}
}
