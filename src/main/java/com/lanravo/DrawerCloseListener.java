/*
 * Hides the profile's sliding drawer when it finishes closing, so a closed drawer is not drawn
 * until it is made visible again.
 */
package com.lanravo;

import android.view.View;
import android.widget.SlidingDrawer;

import com.lanravo.android.client.ui.ProfileActivity;

public final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener
{
	private ProfileActivity activity;

	public DrawerCloseListener(ProfileActivity argActivity)
	{
		activity = argActivity;
	}

	@Override
	public final void onDrawerClosed()
	{
		// The drawer keeps its layout space.
		ProfileActivity.getDrawer(activity).setVisibility(View.INVISIBLE);
	}
}
