package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.UpdateUsernamePromptActivity;

/**
 * Listener that runs when a user taps on the cancel button of the username update prompt.
 */
public final class UsernamePromptCancelListener implements View.OnClickListener {
	private UpdateUsernamePromptActivity activity;

	public UsernamePromptCancelListener(UpdateUsernamePromptActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Cancelling only tracks the event and closes; no result code is set.
		AppUtils.trackEvent(activity, "Change Username Prompt Cancel", null);
		activity.finish();
	}
}
