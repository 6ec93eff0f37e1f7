/*
 * Cancels the single-invite network request whose id was captured when it was sent, then closes
 * the dialog and ignores any failure to dismiss it.
 */
package com.lanravo;

import android.content.DialogInterface;

final class InviteCancelListener implements DialogInterface.OnCancelListener
{
	private GamersEmailInviteClickListener owner;
	private int requestId;

	InviteCancelListener(GamersEmailInviteClickListener argOwner, int argRequestId) {
		owner = argOwner;
		requestId = argRequestId;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		this.owner.activity.getNetworkTaskManager().cancelRequest(this.requestId);

		try
		{
			dialog.dismiss();
		}
		catch (Exception localException)
		{
		}
	}
}
