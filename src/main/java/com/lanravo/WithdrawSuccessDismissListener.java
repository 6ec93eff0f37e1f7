package com.lanravo;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity when the confirmation dialog is dismissed.
 */
final class WithdrawSuccessDismissListener implements DialogInterface.OnDismissListener {
	private WithdrawResponseCallback owner;

	/** Constructor. */
	WithdrawSuccessDismissListener(WithdrawResponseCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// close the activity out
		AppUtils.trackEvent(owner.activity, "Withdraw Request Success", null);
		// The result is set before finish so the caller receives RESULT_OK.
		owner.activity.setResult(Activity.RESULT_OK);
		owner.activity.finish();
	}
}
