/*
 * Submits the username change when the keyboard's Go action fires and ignores other actions.
 * Returning false leaves the event unconsumed, so the default editor handling still runs.
 */
package com.lanravo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanravo.android.client.ui.ProfileActivity;

public final class UsernameEditorActionListener implements TextView.OnEditorActionListener
{
	private ProfileActivity activity;

	public UsernameEditorActionListener(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_GO) {
			ProfileActivity.submitUsernameChange(activity);
		}
		return false;
	}
}
