/*
 * Clicking the view flips the deposit activity's remember-payment checkbox by reading its current
 * state and setting the opposite.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

public final class DepositSaveCardToggleListener implements View.OnClickListener {
	private DepositActivity activity;
	
	public DepositSaveCardToggleListener(DepositActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		DepositActivity.getRememberPaymentCheckBox(activity).setChecked(!DepositActivity.getRememberPaymentCheckBox(activity).isChecked());
	}
}
