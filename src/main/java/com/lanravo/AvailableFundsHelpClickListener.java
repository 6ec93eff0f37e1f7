package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.WithdrawActivity;

/**
 * Listens for available funds help clicks.
 */
public final class AvailableFundsHelpClickListener implements View.OnClickListener {
	/** The withdraw activity instance. */
	private WithdrawActivity activity;
	
	public AvailableFundsHelpClickListener(WithdrawActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// format the locked balance
		String lockedBalance = FormatUtils.formatCurrency(this.activity.getCurrentUser().lockedBalance);
		
		// launch the help screen
		AppUtils.createMessageDialog(
			this.activity, 
			ResourceIds.getString(this.activity, "lanravo_withdraw_available_funds"), 
			String.format(ResourceIds.getString(this.activity, "lanravo_withdraw_available_funds_help"), lockedBalance)
		).show();
	}
}
