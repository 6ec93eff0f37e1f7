/*
 * Watches the new-PIN field and enables the action button only while the field holds exactly four
 * characters, hiding the soft keyboard once that length is reached.
 */
package com.lanravo;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanravo.android.client.ui.CashPinActivity;

public final class CashPinConfirmWatcher implements TextWatcher {
	private CashPinActivity activity;
	
	public CashPinConfirmWatcher(CashPinActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		// The length comes from the new-PIN field, not from the Editable passed in, and both 3 and
		// 5 characters disable the button.
		if (CashPinActivity.getNewPinField(activity).getText().length() == 4) {
			CashPinActivity.getActionButton(activity).setEnabled(true);
			CashPinActivity.hideSoftInput(activity, CashPinActivity.getNewPinField(activity));
		} else {
			CashPinActivity.getActionButton(activity).setEnabled(false);
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) { }
}
