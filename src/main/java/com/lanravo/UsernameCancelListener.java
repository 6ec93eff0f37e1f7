package com.lanravo;

import android.content.DialogInterface;

import com.lanravo.android.client.ui.UpdateUsernameActivity;

/**
 * Callback that runs when a user cancels the username submit dialog.
 */
public final class UsernameCancelListener implements DialogInterface.OnCancelListener {
	/** The activity. */
	private UpdateUsernameActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity the activity.
	 */
	public UsernameCancelListener(UpdateUsernameActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Dismiss may throw if the dialog is already gone; this is ignored so the request is still
		// cancelled.
		try {
			dialog.dismiss();
		} catch (Exception ignored) {
		}
		activity.getNetworkTaskManager().cancelRequest(UpdateUsernameActivity.getRequestId(activity));
		// The button is enabled again so the user can submit once more after cancelling.
		activity.updateButton.setEnabled(true);
	}
}
