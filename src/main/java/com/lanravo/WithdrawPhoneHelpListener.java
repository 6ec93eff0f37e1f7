/*
 * On click, shows a message dialog explaining the phone field. The title and body are read from
 * string resources on each click, and a new dialog is built and shown each time.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.WithdrawActivity;

public final class WithdrawPhoneHelpListener implements View.OnClickListener
{
	private WithdrawActivity withdrawActivity;
	
	public WithdrawPhoneHelpListener(WithdrawActivity withdrawActivity)
	{
		this.withdrawActivity = withdrawActivity;
	}

	@Override
	public final void onClick(View view)
	{
		DialogBuilder dialogBuilder = AppUtils.createMessageDialog(this.withdrawActivity, ResourceIds.getString(withdrawActivity, "lanravo_i10_create_account_phone"), ResourceIds.getString(withdrawActivity, "lanravo_i10_create_account_phone_help"));
		dialogBuilder.show();
	}
}
