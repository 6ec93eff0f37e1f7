/*
 * Starts removing the viewed gamer from the signed-in user's list. It shows a cancellable progress
 * dialog, builds the remove parameters and sends the request with success and failure handlers
 * that share the dialog. It then stores the request id on the activity for the cancel listener.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanravo.android.client.ui.ProfileActivity;
import com.lanravo.android.core.User;
import com.lanravo.android.io.NetworkTaskManager;

import java.util.HashMap;
import java.util.Map;

public final class RemoveGamerClickListener implements View.OnClickListener
{
	final ProfileActivity activity;
	public RemoveGamerClickListener(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onClick(View v)
	{
		// Stays 0 when no request is sent, and that 0 is what gets stored on the activity.
		int removeRequestId = 0;
		ProfileActivity.trackEvent(this.activity, "Profile: Click Remove Gamer");
		ProgressDialog dialog = ProgressDialog.show(activity, null, FormatUtils.formatString(activity,
				ResourceIds.getStringId(activity, "lanravo_i10_gamers_remove"), new Object[] { ProfileActivity.getUser(activity).username }));
		dialog.setCancelable(true);
		Handler.Callback success = new RemoveGamerSuccessHandler(this, dialog);
		Handler.Callback failure = new RemoveGamerFailureHandler(this, dialog);
		NetworkTaskManager manager = activity.getNetworkManager();
		User user = activity.getCurrentUser();
		String gamerId = ProfileActivity.getUser(activity).username;
		// This is checked before the parameters are built, because the request needs the signed-in
		// user's username.
		if (user == null)
		{
			// No signed-in user: report as unauthorized
			Message message = new Message();
			// 401 is the code the failure handler passes on to the error dialog.
			message.what = 401;
			// Called directly on this thread with obj left null.
			failure.handleMessage(message);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("cmd", "remove");
			params.put("username", user.username);
			params.put("gamerId", gamerId);
			removeRequestId = AppUtils.sendRequest(NetworkTaskManager.RequestType.GAMERS_REMOVE, manager, params, success, failure);
		}
		ProfileActivity.setRemoveRequestId(activity, removeRequestId);
		dialog.setOnCancelListener(new RemoveGamerCancelListener(this));
		dialog.show();
	}
}
