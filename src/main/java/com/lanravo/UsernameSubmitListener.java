package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.UpdateUsernameActivity;

/**
 * Callback that runs when a user's updated username is submitted.
 */
public final class UsernameSubmitListener implements View.OnClickListener {
	private UpdateUsernameActivity activity;

	public UsernameSubmitListener(UpdateUsernameActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The submit is tracked before the request is made, so it counts even if submission fails.
		AppUtils.trackEvent(activity, "Change Username Submit", null);
		activity.submitUsername();
	}
}
