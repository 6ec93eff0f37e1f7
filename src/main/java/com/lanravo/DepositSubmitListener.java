package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.DepositActivity;

/**
 * Handles the deposit submit tap, routing it either to the PIN screen or straight to submission.
 */
public final class DepositSubmitListener implements View.OnClickListener {
	private DepositActivity activity;
	
	public DepositSubmitListener(DepositActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Disabled at once so a double tap cannot send two deposits; the flows this starts must
		// re-enable it.
		v.setEnabled(false);
		
		// build the deposit request (amount, offer, card) before submitting
		DepositActivity.prepareDepositParams(activity);
		
		// check to see whether we need to display the pin activity or go 
		// ahead with the request.
		boolean pinIsRequired = PreferenceStore.getInstance(activity).getBoolean(activity.getCurrentUser(), "PIN_REQ_STORED_DEPOSIT", true);
		if (DepositActivity.isUsingStoredPaymentInfo(activity) && pinIsRequired)
			DepositActivity.launchPinActivity(activity);
		else
			activity.submitDeposit();
	}
}
