/*
 * Sends one invite request that covers every selected contact, using each contact's nickname field
 * as an email address. It shows a non-cancellable progress dialog and builds the list. It then
 * sends the list with success and failure handlers that share the dialog and passes the request id
 * to a cancel listener.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.lanravo.android.client.ui.GamersEmailMultiActivity;

import java.util.ArrayList;
import java.util.List;

public final class GamersEmailMultiInviteClickListener implements View.OnClickListener
{
	final GamersEmailMultiActivity activity;
	public GamersEmailMultiInviteClickListener(GamersEmailMultiActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onClick(View v)
	{
		ProgressDialog dialog = ProgressDialog.show(activity, null, activity.getString(ResourceIds.getStringId(activity, "lanravo_i10_gamers_invite_success_multi")));
		dialog.setCancelable(false);
		List<String> emails = new ArrayList<String>();
		// An empty contact list still sends a request, with no addresses in it.
		for (PlayerSummary contact : GamersEmailMultiActivity.getContacts(activity))
		{
			emails.add(contact.nickname);
		}
		Handler.Callback success = new MultiInviteSuccessHandler(this, dialog);
		Handler.Callback failure = new MultiInviteFailureHandler(this, dialog);
		AppUtils.trackEvent(activity, "Invite Gamers Submit", null);
		int request = LanravoEnabledCheck.inviteByEmail(activity.getNetworkTaskManager(), activity.getCurrentUser(), emails, success, failure);
		dialog.setOnCancelListener(new DialogCancelListener(this, request));
	}
}
