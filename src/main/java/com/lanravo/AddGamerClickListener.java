/*
 * Starts an add-gamer request for the profile being viewed. It shows a cancellable progress dialog
 * and sends the request with success and failure handlers that share that dialog. It then stores
 * the returned request id on the activity and attaches a cancel listener that reads that id back
 * to cancel the request.
 */
package com.lanravo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import com.lanravo.android.client.ui.ProfileActivity;

public final class AddGamerClickListener implements View.OnClickListener
{
	final ProfileActivity activity;
	public AddGamerClickListener(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onClick(View v)
	{
		ProfileActivity.trackEvent(this.activity, "Profile: Click Add Gamer");
		ProgressDialog dialog = ProgressDialog.show(activity, null, FormatUtils.formatString(activity,
				ResourceIds.getStringId(activity, "lanravo_i10_gamers_add"), new Object[] { ProfileActivity.getUser(activity).username }));
		// A back press cancels the dialog, which runs the cancel listener attached below.
		dialog.setCancelable(true);
		Handler.Callback success = new AddGamerSuccessHandler(this, dialog);
		Handler.Callback failure = new AddGamerFailureHandler(this, dialog);
		int addRequestId = AppUtils.addGamer(activity.getNetworkManager(), activity.getCurrentUser(), ProfileActivity.getUser(activity).username, success, failure);
		ProfileActivity.setAddRequestId(activity, addRequestId);
		dialog.setOnCancelListener(new AddGamerCancelListener(this));
		dialog.show();
	}
}
