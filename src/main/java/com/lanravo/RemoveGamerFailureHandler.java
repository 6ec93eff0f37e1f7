package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Closes the dialog and shows the error for a failed remove-gamer request.
 */
final class RemoveGamerFailureHandler implements Handler.Callback
{
	private RemoveGamerClickListener owner;
	private ProgressDialog dialog;

	RemoveGamerFailureHandler(RemoveGamerClickListener argOwner, ProgressDialog argDialog) {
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
		// msg.obj is null on the no-user path, so an empty message is passed then.
		AppUtils.createErrorDialog(this.owner.activity, msg.obj == null ? "" : msg.obj.toString(), msg.what).show();

		return true;
	}
}
