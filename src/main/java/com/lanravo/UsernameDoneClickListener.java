/*
 * Closes the username editor without submitting. It hides the keyboard for the edit field, pops
 * the username section and flips the switcher back, undoing the steps the edit listener took to
 * open the editor.
 */
package com.lanravo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanravo.android.client.ui.ProfileActivity;

public final class UsernameDoneClickListener implements View.OnClickListener
{
	private ProfileActivity activity;

	public UsernameDoneClickListener(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onClick(View v)
	{
		((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(ProfileActivity.getUsernameSection(this.activity).usernameEdit.getWindowToken(), 0);
		this.activity.popSection(ProfileActivity.ProfileSection.USERNAME);
		ProfileActivity.getUsernameSection(this.activity).switcher.showNext();
	}
}
