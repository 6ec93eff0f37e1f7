/*
 * Handles a successful add-gamer request. It marks the viewed user as a friend on the activity,
 * closes the progress dialog, shows a toast naming the user and refreshes the action buttons.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanravo.android.client.ui.ProfileActivity;

final class AddGamerSuccessHandler implements Handler.Callback
{
	private AddGamerClickListener owner;
	private ProgressDialog dialog;

	AddGamerSuccessHandler(AddGamerClickListener argOwner, ProgressDialog argDialog) {
		owner = argOwner;
		dialog = argDialog;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		// The flag is set first, so the action button refresh at the end runs after it has
		// changed.
		ProfileActivity.setFriend(this.owner.activity, true);
		try
		{
			this.dialog.dismiss();
		}
		catch (Exception localException)
		{
		}
		Toast.makeText(this.owner.activity, FormatUtils.formatString(this.owner.activity, ResourceIds.getStringId(this.owner.activity, "lanravo_i10_gamers_added"), new Object[] { ProfileActivity.getUser(this.owner.activity).username }), Toast.LENGTH_SHORT).show();
		this.owner.activity.updateActionButtons();

		return true;
	}
}
