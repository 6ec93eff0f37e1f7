/*
 * Handles a back click on the PIN screen by either returning to an earlier mode or cancelling and
 * closing the activity.
 */
package com.lanravo;

import android.app.Activity;
import android.view.View;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinBackClickListener implements View.OnClickListener {
	private CashPinActivity activity;
	
	public CashPinBackClickListener(CashPinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// A depth of 2 goes back one mode, while a depth of 1 or less cancels.
		if (CashPinActivity.getModeStackDepth(activity) > 1) {
			CashPinActivity.goBack(activity);
		} else {
			activity.setResult(Activity.RESULT_CANCELED);
			CashPinActivity.hideKeyboard(activity);
			activity.finish();
		}
	}
}
