/*
 * Next-button handler that advances the withdrawal flow according to the activity's current state.
 * DEFAULT validates the amount, INFORMATION validates the entered details, and CONFIRM calls
 * initUserTypeHelper. Any other state does nothing, but the fee disclaimer is still refreshed
 * after every click.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.WithdrawActivity;

public final class WithdrawNextClickListener implements View.OnClickListener
{
	private WithdrawActivity withdrawActivity;
	
	public WithdrawNextClickListener(WithdrawActivity withdrawActivity)
	{
		this.withdrawActivity = withdrawActivity;
	}

	@Override
	public final void onClick(View view)
	{
        switch (WithdrawActivity.getState(withdrawActivity)) {
            case DEFAULT:
                WithdrawActivity.validateAmount(withdrawActivity);
                break;
            case INFORMATION:
                WithdrawActivity.validateInformation(withdrawActivity);
                break;
            case CONFIRM:
                withdrawActivity.initUserTypeHelper();
                break;
        }
        WithdrawActivity.refreshFeeDisclaimer(withdrawActivity);
	}
}
