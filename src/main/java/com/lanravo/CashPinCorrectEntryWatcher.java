package com.lanravo;

import android.app.Activity;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.lanravo.android.client.ui.CashPinActivity;

/**
 * Checks the PIN typed on the PIN-required screen and reports a match to the calling activity.
 */
public final class CashPinCorrectEntryWatcher implements TextWatcher {
	private CashPinActivity activity;
	
	public CashPinCorrectEntryWatcher(CashPinActivity activity) {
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
				// add an event
				CashPinActivity.logEvent(activity, "PIN Required: Correct PIN Entered");
				
				// hide the keyboard
				CashPinActivity.hideSoftInput(activity, CashPinActivity.getPinField(activity));
	
				// tell the parent activity of our verfication
				activity.setResult(Activity.RESULT_FIRST_USER);
				activity.finish();
			} else {
				// add an event
				CashPinActivity.logEvent(activity, "PIN Required: Incorrect PIN Entered");
				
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
