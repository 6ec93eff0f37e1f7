/*
 * Opens the username editor. It pushes the username section, passes the shown username to the
 * section's setUsername and flips the switcher to the editor. It then focuses and selects the text
 * and forces the soft keyboard open.
 */
package com.lanravo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanravo.android.client.ui.ProfileActivity;

public final class UsernameEditClickListener implements View.OnClickListener
{
	private ProfileActivity activity;

	public UsernameEditClickListener(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.pushSection(ProfileActivity.ProfileSection.USERNAME);
		ProfileActivity.getUsernameSection(activity).setUsername(ProfileActivity.getUsernameSection(activity).usernameView.getText().toString());
		ProfileActivity.getUsernameSection(activity).switcher.showNext();
		// Focus and select-all come before the keyboard toggle, so typing replaces the whole old
		// name.
		ProfileActivity.getUsernameSection(activity).usernameEdit.requestFocus();
		ProfileActivity.getUsernameSection(activity).usernameEdit.selectAll();
		((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
