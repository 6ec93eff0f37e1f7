package com.lanravo;

import com.lanravo.android.client.ui.ProfileActivity;

/**
 * Hides the avatar container once its hide animation ends.
 */
public final class HideAnimationListener implements TweenAnimator.TweenListener
{
	private ProfileActivity activity;

	public HideAnimationListener(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onStart(TweenAnimator animation)
	{
	}

	@Override
	public final void onEnd(TweenAnimator animation)
	{
		// 8 is View.GONE, so the container also stops taking layout space.
		ProfileActivity.getAvatarSection(activity).avatarContainer.setVisibility(8);
		ProfileActivity.getAvatarSection(activity).avatarContainer.clearAnimation();
	}

	@Override
	public final void onCancel(TweenAnimator animation)
	{
	}
}
