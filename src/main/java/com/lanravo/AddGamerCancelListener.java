/*
 * Cancels the pending add-gamer request when its progress dialog is cancelled, using the id the
 * click listener stored on the activity, then closes the dialog and ignores any failure to dismiss
 * it.
 */
package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.ProfileActivity;

final class AddGamerCancelListener implements DialogInterface.OnCancelListener
{
	private AddGamerClickListener owner;

	AddGamerCancelListener(AddGamerClickListener argOwner) {
		owner = argOwner;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		this.owner.activity.getNetworkManager().cancelRequest(ProfileActivity.getAddRequestId(this.owner.activity));
		try
		{
			dialog.dismiss();
		}
		catch (Exception localException)
		{
		}
	}
}
