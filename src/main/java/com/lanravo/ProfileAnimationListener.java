/*
 * Makes the avatar container visible as soon as the animation it listens to starts, so the
 * container is drawn while it animates. The end and cancel callbacks do nothing.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lanravo.android.client.ui.ProfileActivity;

public final class ProfileAnimationListener extends AnimatorListenerAdapter
{
	private ProfileActivity activity;

	public ProfileAnimationListener(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onAnimationStart(Animator animation)
	{
		ProfileActivity.getAvatarSection(activity).avatarContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animator animation)
	{
	}

	@Override
	public final void onAnimationCancel(Animator animation)
	{
	}
}
