/*
 * On click, shows a message dialog explaining the SSN field. The title and body come from string
 * resources, and a new dialog is built and shown on every click.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.WithdrawActivity;

public final class WithdrawSsnHelpListener implements View.OnClickListener
{
	private WithdrawActivity withdrawActivity;
	
	public WithdrawSsnHelpListener(WithdrawActivity withdrawActivity)
	{
		this.withdrawActivity = withdrawActivity;
	}

	@Override
	public final void onClick(View view)
	{
		DialogBuilder dialogBuilder = AppUtils.createMessageDialog(this.withdrawActivity, ResourceIds.getString(withdrawActivity, "lanravo_withdraw_ssn_title"), ResourceIds.getString(withdrawActivity, "lanravo_withdraw_ssn_help"));
		dialogBuilder.show();
	}
}
