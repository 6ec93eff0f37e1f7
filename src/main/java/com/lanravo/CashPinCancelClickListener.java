/*
 * Cancel button handler that logs the event, hides the keyboard and finishes the PIN activity with
 * RESULT_CANCELED, so the caller gets a cancelled result.
 */
package com.lanravo;

import android.app.Activity;
import android.view.View;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinCancelClickListener implements View.OnClickListener {
	private CashPinActivity activity;
	
	public CashPinCancelClickListener(CashPinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		CashPinActivity.logEvent(activity, "PIN Set: Cancel Button");
		CashPinActivity.hideKeyboard(activity);
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
