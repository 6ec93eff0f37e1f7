/*
 * Handles a failed add-gamer request by closing the shared progress dialog, ignoring any failure
 * to close it, and then showing an error dialog built from the message text and what-code.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

final class AddGamerFailureHandler implements Handler.Callback
{
	private AddGamerClickListener owner;
	private ProgressDialog dialog;

	AddGamerFailureHandler(AddGamerClickListener argOwner, ProgressDialog argDialog) {
		owner = argOwner;
		dialog = argDialog;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		try
		{
			this.dialog.dismiss();
		}
		catch (Exception localException) {}
		AppUtils.createErrorDialog(this.owner.activity, msg.obj.toString(), msg.what).show();

		return true;
	}
}
