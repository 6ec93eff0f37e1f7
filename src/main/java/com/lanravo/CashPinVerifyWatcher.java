package com.lanravo;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanravo.android.client.ui.CashPinActivity;

/**
 * Checks the current PIN before a PIN change, revealing the new-PIN entry on a match.
 */
public final class CashPinVerifyWatcher implements TextWatcher {
	private CashPinActivity activity;
	
	public CashPinVerifyWatcher(CashPinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		// if the pin was entered incorrectly, go back to black text
		// before evaluating the new box.
		if (CashPinActivity.isPinVerified(activity)) {
			CashPinActivity.getPinField(activity).setTextColor(Color.BLACK);
			CashPinActivity.setPinVerified(activity, false);
		}
		
		// once four digits are entered, check the pin
		if (CashPinActivity.getPinField(activity).getText().length() == 4) {
			// compare the entered text with the stored pin
			if (activity.getCurrentUser().pin.equals(CashPinActivity.getPinField(activity).getText().toString())) {
				// hide the pin and display the new pin container
				CashPinActivity.getPinContainer(activity).setVisibility(View.INVISIBLE);
				// The new-PIN field is enabled only after the current PIN matches, so it cannot be
				// filled first.
				CashPinActivity.getNewPinContainer(activity).setVisibility(View.VISIBLE);
				CashPinActivity.getNewPinField(activity).setEnabled(true);
				CashPinActivity.getNewPinField(activity).requestFocus();

				// start in keyboard entry mode
				CashPinActivity.showSoftInput(activity, CashPinActivity.getNewPinField(activity));
			} else {
				// mark the pin as incorrect and show it in red
				CashPinActivity.setPinVerified(activity, true);
				CashPinActivity.getPinField(activity).setTextColor(Color.RED);				
			}
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) { }
}
