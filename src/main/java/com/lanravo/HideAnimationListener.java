/*
 * Finishes the avatar hide animation. Once the animator ends, it takes the avatar container out of
 * the layout and clears its animation; the start and cancel callbacks are left empty.
 */
package com.lanravo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.lanravo.android.client.ui.ProfileActivity;

public final class HideAnimationListener extends AnimatorListenerAdapter
{
	private ProfileActivity activity;

	public HideAnimationListener(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onAnimationStart(Animator animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animator animation)
	{
		// The container also stops taking layout space.
		ProfileActivity.getAvatarSection(activity).avatarContainer.setVisibility(View.GONE);
		// Clears any view animation still attached to the container.
		ProfileActivity.getAvatarSection(activity).avatarContainer.clearAnimation();
	}

	@Override
	public final void onAnimationCancel(Animator animation)
	{
	}
}
