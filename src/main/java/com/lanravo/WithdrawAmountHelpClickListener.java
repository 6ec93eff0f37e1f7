/*
 * Shows the withdraw-amount help dialog, choosing its text from the fee and balance read from
 * WithdrawActivity. No fee gives plain help with the balance. A balance above the fee gives fee
 * help with balance, minimum and fee. Otherwise a no-funds message shows the minimum and fee.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.WithdrawActivity;

/**
 * Listens for clicks on the amount field label.
 */
public final class WithdrawAmountHelpClickListener implements View.OnClickListener {
	/** Responsible activity. */
	private WithdrawActivity activity;
	
	/** Constructor. */
	public WithdrawAmountHelpClickListener(WithdrawActivity activity) {
		this.activity = activity;
	}
	
	/* 
	 * Handles the click by bringing up the help dialog.
	 */
	@Override
	public final void onClick(View v) {
		// All three amounts are formatted up front; each branch passes only the ones its string
		// resource takes, in that order.
		String balanceVal = FormatUtils.formatCurrency(WithdrawActivity.getBalance(this.activity));
		String minAmount = FormatUtils.formatCurrency(WithdrawActivity.getMinAmount(this.activity));
		String feeAmount = FormatUtils.formatCurrency(WithdrawActivity.getFeeAmount(this.activity));
		
		// For example, a fee of 0 takes this branch whatever the balance. A balance of 10 with a
		// fee of 2 takes the next branch. A balance of 2 with a fee of 2 falls to the last, since
		// the test is strictly greater.
		if (WithdrawActivity.getFeeAmount(this.activity) == 0) {
			AppUtils.createMessageDialog(
				this.activity, 
				ResourceIds.getString(this.activity, "lanravo_withdraw_amount"), 
				String.format(ResourceIds.getString(this.activity, "lanravo_withdraw_amount_help"), balanceVal)
			).show();
		} else if (WithdrawActivity.getBalance(this.activity) > WithdrawActivity.getFeeAmount(this.activity)) {
			AppUtils.createMessageDialog(	
				this.activity, 
				ResourceIds.getString(this.activity, "lanravo_withdraw_amount"), 
				String.format(
					ResourceIds.getString(this.activity, "lanravo_withdraw_amount_help_fee"), 
					balanceVal,
					minAmount,
					feeAmount
				)
			).show();
		} else {
			AppUtils.createMessageDialog(
				this.activity, 
				ResourceIds.getString(this.activity, "lanravo_withdraw_amount"), 
				String.format(
					ResourceIds.getString(this.activity, "lanravo_withdraw_amount_no_funds"), 
					minAmount,
					feeAmount
				)			
			).show();
		}
	}
}
