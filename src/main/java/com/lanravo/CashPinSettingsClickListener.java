/*
 * Settings button handler that logs the click, hides the keyboard, disables the action button and
 * pushes the PIN settings mode onto the activity's mode stack.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinSettingsClickListener implements View.OnClickListener {
	private CashPinActivity activity;
	
	public CashPinSettingsClickListener(CashPinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		CashPinActivity.logEvent(activity, "PIN Required: Settings Button");
		CashPinActivity.hideKeyboard(activity);
		CashPinActivity.getActionButton(activity).setEnabled(false);
		CashPinActivity.pushMode(activity, CashPinActivity.PinMode.PIN_SETTINGS);
	}
}
