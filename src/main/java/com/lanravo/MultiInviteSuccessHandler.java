/*
 * Handles a successful multi-contact invite. It tracks the success, closes the progress dialog and
 * shows a toast, then brings the gamers list forward and finishes the invite screen.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanravo.android.client.ui.GamersActivity;

final class MultiInviteSuccessHandler implements Handler.Callback
{
	private GamersEmailMultiInviteClickListener owner;
	private ProgressDialog dialog;

	MultiInviteSuccessHandler(GamersEmailMultiInviteClickListener argOwner, ProgressDialog argDialog) {
		owner = argOwner;
		dialog = argDialog;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		AppUtils.trackEvent(this.owner.activity, "Invite Gamers Success", null);
		try
		{
			this.dialog.dismiss();
		}
		catch (Exception e)
		{
		}
		// The toast reuses the progress dialog's string resource.
		Toast.makeText(this.owner.activity, this.owner.activity.getString(ResourceIds.getStringId(this.owner.activity,
				"lanravo_i10_gamers_invite_success_multi")), Toast.LENGTH_SHORT).show();
		Intent result = new Intent(this.owner.activity, GamersActivity.class);
		// Reuses an existing GamersActivity.
		result.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.owner.activity.startActivity(result);
		// The screen is finished after the list is started, so the invite screen does not stay on
		// the back stack.
		this.owner.activity.finish();
		return true;
	}
}
