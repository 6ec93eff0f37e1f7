/*
 * Cancels the remove-gamer request using the id stored on the activity, then closes the dialog.
 * When no user was signed in, that stored id is 0.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.ProfileActivity;

final class RemoveGamerCancelListener implements DialogInterface.OnCancelListener
{
	private RemoveGamerClickListener owner;

	RemoveGamerCancelListener(RemoveGamerClickListener argOwner) {
		owner = argOwner;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		this.owner.activity.getNetworkManager().cancelRequest(ProfileActivity.getRemoveRequestId(this.owner.activity));

		try
		{
			dialog.dismiss();
		}
		catch (Exception localException)
		{
		}
	}
}
