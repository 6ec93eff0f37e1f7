/*
 * Shows the profile drawer when run; it holds only the activity it acts on.
 */
package com.lanravo;

import com.lanravo.android.client.ui.ProfileActivity;

public final class ProfileRefreshRunnable implements Runnable
{
	private ProfileActivity activity;

	public ProfileRefreshRunnable(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void run()
	{
		ProfileActivity.showDrawer(activity);
	}
}
