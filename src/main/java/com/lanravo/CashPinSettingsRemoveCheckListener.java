/*
 * Any checked-state change on its box, whether on or off, pushes the PIN settings remove mode. The
 * isChecked value is ignored, so toggling twice pushes the mode twice.
 */
package com.lanravo;

import android.widget.CompoundButton;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinSettingsRemoveCheckListener implements CompoundButton.OnCheckedChangeListener {
	private CashPinActivity activity;

	public CashPinSettingsRemoveCheckListener(CashPinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CashPinActivity.pushMode(activity, CashPinActivity.PinMode.PIN_SETTINGS_REMOVE);
	}
}
