package com.lanravo;

import com.lanravo.android.client.ui.ProfileActivity;

/**
 * Makes the avatar container visible when its show animation starts.
 */
public final class ProfileAnimationListener implements TweenAnimator.TweenListener
{
	private ProfileActivity activity;

	public ProfileAnimationListener(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onStart(TweenAnimator animation)
	{
		// 0 is View.VISIBLE.
		ProfileActivity.getAvatarSection(activity).avatarContainer.setVisibility(0);
	}

	@Override
	public final void onEnd(TweenAnimator animation)
	{
	}

	@Override
	public final void onCancel(TweenAnimator animation)
	{
	}
}
