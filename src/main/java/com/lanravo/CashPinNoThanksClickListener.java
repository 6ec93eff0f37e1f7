/*
 * Declining the offer to set a PIN logs the choice and finishes the activity with RESULT_CANCELED;
 * unlike the cancel button, this handler does not hide the keyboard.
 */
package com.lanravo;

import android.app.Activity;
import android.view.View;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinNoThanksClickListener implements View.OnClickListener {
	private CashPinActivity activity;
	
	public CashPinNoThanksClickListener(CashPinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		CashPinActivity.logEvent(activity, "PIN Set?: No Thanks");
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
