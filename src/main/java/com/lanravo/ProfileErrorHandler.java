/*
 * Shows an error dialog for a failed request on the profile screen and refreshes the action
 * buttons. A null message object becomes an empty message instead of throwing.
 */
package com.lanravo;

import android.os.Handler;
import android.os.Message;

import com.lanravo.android.client.ui.ProfileActivity;

public final class ProfileErrorHandler implements Handler.Callback
{
	private ProfileActivity activity;

	public ProfileErrorHandler(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final boolean handleMessage(Message msg)
	{
		AppUtils.createErrorDialog(activity, msg.obj == null ? "" : msg.obj.toString(), msg.what).show();
		activity.updateActionButtons();

		return true;
	}
}
