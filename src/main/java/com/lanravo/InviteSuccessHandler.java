/*
 * Handles a successful single invite. It tracks the success, closes the progress dialog and shows
 * a toast, then opens the gamers list and finishes the invite screen so that back does not return
 * to it.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanravo.android.client.ui.GamersActivity;

final class InviteSuccessHandler implements Handler.Callback
{
	private GamersEmailInviteClickListener owner;
	private ProgressDialog dialog;

	InviteSuccessHandler(GamersEmailInviteClickListener argOwner, ProgressDialog argDialog) {
		owner = argOwner;
		dialog = argDialog;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		AppUtils.trackEvent(this.owner.activity, "Invite Gamer Success", null);
		try
		{
			this.dialog.dismiss();
		}
		catch (Exception localException)
		{
		}
		// The toast reuses the same string resource as the progress dialog text.
		Toast.makeText(
				this.owner.activity,
				this.owner.activity.getString(ResourceIds.getStringId(this.owner.activity, "lanravo_i10_gamers_invite_success_single")),
				Toast.LENGTH_SHORT).show();
		Intent result = new Intent(this.owner.activity, GamersActivity.class);
		// An existing GamersActivity is brought forward instead of stacking a new one.
		result.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.owner.activity.startActivity(result);
		// Finishing after the start call keeps the invite screen from staying behind the reordered
		// list.
		this.owner.activity.finish();
		return true;
	}
}
