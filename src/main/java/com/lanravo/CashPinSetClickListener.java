/*
 * Set button handler that logs the click, disables the action button so the new PIN is not
 * submitted twice, and then submits it.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinSetClickListener implements View.OnClickListener {
	private CashPinActivity activity;
	
	public CashPinSetClickListener(CashPinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		CashPinActivity.logEvent(activity, "PIN Set: Set Button");
		CashPinActivity.getActionButton(activity).setEnabled(false);
		CashPinActivity.submitNewPin(activity);
	}
}
