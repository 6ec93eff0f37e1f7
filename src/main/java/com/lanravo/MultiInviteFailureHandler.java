/*
 * Handles a failed multi-contact invite: it tracks the failure, closes the progress dialog and
 * shows an error dialog through the dialog activity with the message's what-code and text.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.LanravoDialogActivity;

final class MultiInviteFailureHandler implements Handler.Callback
{
	private GamersEmailMultiInviteClickListener owner;
	private ProgressDialog dialog;

	MultiInviteFailureHandler(GamersEmailMultiInviteClickListener argOwner, ProgressDialog argDialog) {
		owner = argOwner;
		dialog = argDialog;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		AppUtils.trackEvent(this.owner.activity, "Invite Gamers Failed", null);
		try
		{
			// Any exception from dismiss is swallowed so the error dialog still appears.
			this.dialog.dismiss();
		}
		catch (Exception e)
		{
		}
		LanravoDialogActivity.showErrorDialog(this.owner.activity, msg.what, msg.obj.toString());

		return true;
	}
}
