/*
 * Handles a failed single invite: it tracks the failure, closes the progress dialog and shows an
 * error dialog through the dialog activity, using the message's what-code and text.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.LanravoDialogActivity;

final class InviteFailureHandler implements Handler.Callback
{
	private GamersEmailInviteClickListener owner;
	private ProgressDialog dialog;

	InviteFailureHandler(GamersEmailInviteClickListener argOwner, ProgressDialog argDialog) {
		owner = argOwner;
		dialog = argDialog;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		AppUtils.trackEvent(this.owner.activity, "Invite Gamer Failed", null);
		try
		{
			// A failed dismiss is ignored so the error is still shown.
			this.dialog.dismiss();
		}
		catch (Exception localException)
		{
		}
		LanravoDialogActivity.showErrorDialog(this.owner.activity, msg.what, msg.obj.toString());

		return true;
	}
}
