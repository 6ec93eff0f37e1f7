package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.WithdrawActivity;

/**
 * Handles help on balance button for the withdrawal screen.
 */
public final class WithdrawBalanceHelpClickListener implements View.OnClickListener {
	/** The activity instance we own. */
	private WithdrawActivity activity;
	
	/** Constructor. */
	public WithdrawBalanceHelpClickListener(WithdrawActivity activity) {
		this.activity = activity;
	}
	
	/* 
	 * Handles the click of the help button.
	 */
	@Override
	public final void onClick(View v) {
		// Static help text only; no balance is formatted into it.
		AppUtils.createMessageDialog(
			activity, 
			ResourceIds.getString(activity, "lanravo_withdraw_account_balance"), 
			ResourceIds.getString(activity, "lanravo_i4_withdraw_balance_help")
		).show();
	}
}
