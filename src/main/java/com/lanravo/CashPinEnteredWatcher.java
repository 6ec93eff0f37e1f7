package com.lanravo;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lanravo.android.client.ui.CashPinActivity;

/**
 * Checks the current PIN before the PIN settings; a match unlocks the settings check boxes.
 */
public final class CashPinEnteredWatcher implements TextWatcher {
	private CashPinActivity activity;
	
	public CashPinEnteredWatcher(CashPinActivity activity) {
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
				// hide the keyboard
				CashPinActivity.hideSoftInput(activity, CashPinActivity.getPinField(activity));

				// lock the pin field
				CashPinActivity.getPinField(activity).setEnabled(false);

				CashPinActivity.getPinContainer(activity).setVisibility(View.INVISIBLE);
				CashPinActivity.getConfigParamContainer(activity).setVisibility(View.VISIBLE);
				// The three requirement boxes stay disabled until the current PIN matches.
				CashPinActivity.getRequireCashTournamentBox(activity).setEnabled(true);
				CashPinActivity.getRequireStoredDepositBox(activity).setEnabled(true);
				CashPinActivity.getRequireWithdrawBox(activity).setEnabled(true);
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
