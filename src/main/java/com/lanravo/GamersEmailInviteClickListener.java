/*
 * Sends a single email invite for the address typed in the To field. It shows a non-cancellable
 * progress dialog and wraps the one address in a list. It then sends the list with success and
 * failure handlers that share the dialog and gives the returned request id to a cancel listener.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.lanravo.android.client.ui.GamersEmailActivity;

import java.util.ArrayList;
import java.util.List;

public final class GamersEmailInviteClickListener implements View.OnClickListener
{
	final GamersEmailActivity activity;
	public GamersEmailInviteClickListener(GamersEmailActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onClick(View v)
	{
		ProgressDialog dialog = ProgressDialog.show(activity, null, activity.getString(ResourceIds.getStringId(activity,
				"lanravo_i10_gamers_invite_success_single")));
		// The dialog is not cancellable, so a back press does not run the cancel listener attached
		// below.
		dialog.setCancelable(false);
		Handler.Callback success = new InviteSuccessHandler(this, dialog);
		Handler.Callback failure = new InviteFailureHandler(this, dialog);
		AppUtils.trackEvent(activity, "Invite Gamer Submit", null);
		List<String> emails = new ArrayList<String>();
		emails.add(GamersEmailActivity.getToField(activity).getText().toString());
		int request = LanravoEnabledCheck.inviteByEmail(activity.getNetworkTaskManager(), activity.getCurrentUser(), emails,
				success, failure);
		dialog.setOnCancelListener(new InviteCancelListener(this, request));
	}
}
