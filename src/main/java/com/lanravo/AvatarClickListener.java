/*
 * Records an avatar click for analytics. Only on the user's own profile does it also open the
 * avatar section; on another user's profile the click is tracked but changes nothing.
 */
package com.lanravo;

import android.view.View;

import com.lanravo.android.client.ui.ProfileActivity;

public final class AvatarClickListener implements View.OnClickListener
{
	private ProfileActivity.AvatarSection avatarSection;

	public AvatarClickListener(ProfileActivity.AvatarSection argAvatarSection)
	{
		avatarSection = argAvatarSection;
	}

	@Override
	public final void onClick(View v)
	{
		ProfileActivity.trackEvent(avatarSection.activity, "Profile: Click Avatar");
		if (avatarSection.activity.isOwnProfile())
		{
			avatarSection.activity.pushSection(ProfileActivity.ProfileSection.AVATAR);
		}
	}
}
