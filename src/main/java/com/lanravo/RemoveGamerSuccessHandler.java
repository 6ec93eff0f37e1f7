/*
 * Handles a successful remove-gamer request. It clears the friend flag on the activity, closes the
 * progress dialog, shows a toast naming the removed user and refreshes the action buttons.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanravo.android.client.ui.ProfileActivity;

final class RemoveGamerSuccessHandler implements Handler.Callback
{
	private RemoveGamerClickListener owner;
	private ProgressDialog dialog;

	RemoveGamerSuccessHandler(RemoveGamerClickListener argOwner, ProgressDialog argDialog) {
		owner = argOwner;
		dialog = argDialog;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		// The flag is cleared first, so the button refresh at the end runs after it has changed.
		ProfileActivity.setFriend(this.owner.activity, false);
		try
		{
			this.dialog.dismiss();
		}
		catch (Exception localException)
		{
		}
		Toast.makeText(this.owner.activity, FormatUtils.formatString(this.owner.activity,
				ResourceIds.getStringId(this.owner.activity, "lanravo_i10_gamers_removed"), new Object[] { ProfileActivity.getUser(this.owner.activity).username }),
				Toast.LENGTH_SHORT).show();
		this.owner.activity.updateActionButtons();

		return true;
	}
}
