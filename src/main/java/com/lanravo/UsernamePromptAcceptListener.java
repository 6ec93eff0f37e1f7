package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.UpdateUsernamePromptActivity;

/**
 * Listener that runs when a user taps on the accept button of the username update prompt.
 */
public final class UsernamePromptAcceptListener implements View.OnClickListener {

	/** The activity. */
	private UpdateUsernamePromptActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity the activity.
	 */
	public UsernamePromptAcceptListener(UpdateUsernamePromptActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// An unchanged username is not submitted; the text is selected to prompt the user to edit
		// it.
		if (activity.usernameInput.getText().toString().equals(UpdateUsernamePromptActivity.getInitialUsername(activity))) {
			activity.usernameInput.requestFocus();
			activity.usernameInput.setSelection(0, activity.usernameInput.getText().length());
			AppUtils.trackEvent(activity, "Change Username Prompt Accept: Same Username", null);
		} else {
			AppUtils.trackEvent(activity, "Change Username Prompt Accept", null);
			activity.submitUsername();
		}
	}
}
