/*
 * Accepting the offer to set a PIN logs the choice, disables the action button and replaces the
 * current mode with SET_PIN instead of pushing a new mode onto the stack.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinYesSetClickListener implements View.OnClickListener {
	private CashPinActivity activity;
	
	public CashPinYesSetClickListener(CashPinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		CashPinActivity.logEvent(activity, "PIN Set?: Yes, Set PIN");
		CashPinActivity.getActionButton(activity).setEnabled(false);
		CashPinActivity.replaceMode(activity, CashPinActivity.PinMode.SET_PIN);
	}
}
