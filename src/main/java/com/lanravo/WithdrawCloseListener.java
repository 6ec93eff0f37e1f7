/*
 * Click handler that sets the withdraw activity's result code to 34056 and finishes it, so the
 * activity that started it receives that code.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.WithdrawActivity;

public final class WithdrawCloseListener implements View.OnClickListener
{
	private WithdrawActivity withdrawActivity;
	
	public WithdrawCloseListener(WithdrawActivity withdrawActivity)
	{
		this.withdrawActivity = withdrawActivity;
	}

	@Override
	public final void onClick(View view)
	{
        this.withdrawActivity.setResult(34056);
        this.withdrawActivity.finish();
	}
}
