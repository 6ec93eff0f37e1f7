/*
 * Acts as a back control for the avatar section. It forwards to the activity's back handling only
 * while the avatar section is the current one, so clicks in other sections do nothing.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.ProfileActivity;

public final class AvatarBackClickListener implements View.OnClickListener
{
	private ProfileActivity.AvatarSection avatarSection;

	public AvatarBackClickListener(ProfileActivity.AvatarSection argAvatarSection)
	{
		avatarSection = argAvatarSection;
	}

	@Override
	public final void onClick(View v)
	{
		if (avatarSection.activity.currentSection() == ProfileActivity.ProfileSection.AVATAR)
		{
			avatarSection.activity.onBackPressed();
		}
	}
}
